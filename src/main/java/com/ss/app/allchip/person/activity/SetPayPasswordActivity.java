/*
 * Sets up the payment-password screen, wiring only its top bar: the back arrow finishes the
 * activity and the layout supplies the rest of the screen.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

public class SetPayPasswordActivity extends Activity {
    
	private TopBarManager mTopBarManager;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.allchip_activity_person_set_pay_password);
    	// The top bar can only be looked up after setContentView has inflated the layout that
    	// holds R.id.topbar.
    	initTopbar();
    }

	/**
	 * 初始化topbar
	 */
    private void initTopbar(){
    	View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setRightImgBg(R.drawable.wdzh_12);
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				
			}
		});
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
					finish();
				}
			});
		mTopBarManager.setChannelText("设置支付密码");
    }
}
