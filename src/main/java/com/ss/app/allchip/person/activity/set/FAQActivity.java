/*
 * Shows three help rows and opens WebViewActivity for the one tapped. The activity is the click
 * listener for all three rows. onClick builds one Intent, fills in the page address and title for
 * that row and starts it, while the top bar's back image finishes the activity.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;

public class FAQActivity extends Activity implements OnClickListener {

    Activity mActivity;
    private TopBarManager mTopBarManager;

    private RelativeLayout rela_my_set_fqz;
    private RelativeLayout rela_my_set_zcz;
    private RelativeLayout rela_my_set_rsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allchip_activity_person_set_faq);
        mActivity = this;

        initUI();
        initTopBar();
    }

    private void initUI() {
        rela_my_set_fqz = (RelativeLayout) findViewById(R.id.rela_my_set_fqz);
        rela_my_set_fqz.setOnClickListener(this);
        rela_my_set_zcz = (RelativeLayout) findViewById(R.id.rela_my_set_zcz);
        rela_my_set_zcz.setOnClickListener(this);
        rela_my_set_rsg = (RelativeLayout) findViewById(R.id.rela_my_set_rsg);
        rela_my_set_rsg.setOnClickListener(this);

        // Called from initUI on the UI thread, so the runnable runs at once and applies the shared
        // typeface to the three row labels.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TextView faq_tv1 = (TextView) findViewById(R.id.faq_tv1);
                faq_tv1.setTypeface(SSApplication.tvtype);
                TextView faq_tv2 = (TextView) findViewById(R.id.faq_tv2);
                faq_tv2.setTypeface(SSApplication.tvtype);
                TextView faq_tv3 = (TextView) findViewById(R.id.faq_tv3);
                faq_tv3.setTypeface(SSApplication.tvtype);
            }
        });

    }

    private void initTopBar() {
        View view = findViewById(R.id.topbar);
        mTopBarManager = new TopBarManager(view, this);

        mTopBarManager.setLeftImgBg(R.drawable.img_back);
        mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mTopBarManager.setChannelText("常见问题");
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every row. Only the three rows registered in initUI use this listener,
        // so one case always fills two extras before the start. "kindUrl" is HttpUtil.BASE_URL
        // followed by the page name, and "kindName" is the title for the web screen.
        Intent wjlh_intent = new Intent(mActivity, WebViewActivity.class);
        switch (v.getId()) {
        case R.id.rela_my_set_fqz:
            wjlh_intent.putExtra("kindUrl",
                    HttpUtil.BASE_URL + "publishQuestion.html");
            wjlh_intent.putExtra("kindName", "发起者常见问题");
            break;
        case R.id.rela_my_set_zcz:
            wjlh_intent.putExtra("kindUrl",
                    HttpUtil.BASE_URL + "supporterQuestion.html");
            wjlh_intent.putExtra("kindName", "支持者常见问题");
            break;
        case R.id.rela_my_set_rsg:
            wjlh_intent.putExtra("kindUrl",
                    HttpUtil.BASE_URL + "loginAndRegistProblem.html");
            wjlh_intent.putExtra("kindName", "注册登录常见问题");
            break;
        }
        startActivity(wjlh_intent);
    }
}
