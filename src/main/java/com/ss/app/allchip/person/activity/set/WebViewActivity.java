/*
 * Shows a web page whose address and title come from the "kindUrl" and "kindName" extras. Links
 * open inside the same WebView. A progress dialog shows while the page loads and hides at 100
 * percent. Downloads are handed to another app through an ACTION_VIEW intent, and onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

/**
 * 网页页面
 */
public class WebViewActivity extends Activity {
	private Activity mActivity;
	private WebView micro_media_webView;
	private TopBarManager mTopBarManager;
	private String kindUrl;
	private String kindName;
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_web);
		mActivity=this;
		kindUrl = getIntent().getStringExtra("kindUrl");
		kindName = getIntent().getStringExtra("kindName");
		// Built before initView because the chrome client shows it on the first progress event.
		// Turning off cancel-on-touch-outside keeps taps outside the dialog from closing it.
		progressDialog = new Dialog(mActivity, R.style.myDialogTheme);
		progressDialog.setContentView(R.layout.activity_com_progressbar);
		progressDialog.setCanceledOnTouchOutside(false);
		initView();
		initTopBar();
		
	}
	/**
	 * 初始化标题
	 */
	private void initTopBar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTopBarManager.setChannelText(kindName);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		micro_media_webView = (WebView) findViewById(R.id.webView);
		micro_media_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 解决Canvas报错问题
		WebSettings webSettings = micro_media_webView.getSettings();
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		micro_media_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 浏览器内加载链接而不是系统默认的浏览器
				return true;
			}
		});
		// 根据加载进度显示或关闭进度框
		micro_media_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				try {
					// Any progress below 100 shows the dialog, and 100 hides it. The isShowing
					// checks keep repeated events from showing or dismissing it twice. An
					// exception here closes the activity.
					if (newProgress == 100) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else {
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}

		});

		// 用webview下载文件
		micro_media_webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,

			long contentLength) {
				// If no app can handle the address, the ActivityNotFoundException is only printed
				// and nothing changes on screen.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Loaded last so the clients and the download listener above are in place for the first
		// request.
		micro_media_webView.loadUrl(kindUrl);

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
