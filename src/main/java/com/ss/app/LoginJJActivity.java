/*
 * Displays the registration agreement in a WebView, loading the address returned by
 * SService.agreement(). The top bar's back image finishes the screen and its right image is
 * hidden. RegistActivity opens this screen when its agreement text is tapped.
 */
package com.ss.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ss.app.service.SService;
import com.ss.app.topbar.TopBarManager;

public class LoginJJActivity extends Activity {
	Activity mActivity ;
	private WebView webview_introduce_jj;
	private TopBarManager mTopBarManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_jj);
		mActivity = this;
		// Here the top bar is set up before the web view; both only need setContentView to have
		// run.
		initTopBar();
		initUI();
	}
	private void initUI(){
		webview_introduce_jj =(WebView)findViewById(R.id.webview_introduce_jj);
		webview_introduce_jj.loadUrl(SService.getInstance().agreement());
	}
	private void initTopBar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgVisibile(View.VISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginJJActivity.this.finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText("注册协议");
	}
}
