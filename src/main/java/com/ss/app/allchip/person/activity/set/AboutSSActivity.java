/*
 * Shows the about screen: a top bar whose back image finishes the activity, four tappable rows,
 * and the app version text. onCreate builds the top bar and then the views, and every row click
 * goes through the one onClick switch. That switch opens the introduction or guide screen, runs an
 * update check, or calls getVideo. getVideo fetches a video address through HttpUtil.postTask and,
 * in its UI callback, either opens the video player or shows a toast.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.customviews.imgloder.AppContext;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.update.UpdateManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;

import java.util.Map;

public class AboutSSActivity extends Activity implements OnClickListener{

	/**
	 * Set to this in onCreate and used as the Context for intents, toasts, the updater and the
	 * network task.
	 */
	Activity mActivity;
	
	private TopBarManager mTopBarManager;
	private RelativeLayout ll_explor_business_wzsq,ll_explor_business_jssq,ll_explor_business_fwsq,advertising_video_rel;//关于点击
	private TextView versioncode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_about);
		mActivity = this;
		initTopBar();
		initUI();
	}
	
	private void initUI(){
		//关于页面入口
		ll_explor_business_wzsq = (RelativeLayout) findViewById(R.id.ll_explor_business_wzsq);
		ll_explor_business_wzsq.setOnClickListener(this);
		ll_explor_business_jssq = (RelativeLayout) findViewById(R.id.ll_explor_business_jssq);
		ll_explor_business_jssq.setOnClickListener(this);
		ll_explor_business_fwsq= (RelativeLayout) findViewById(R.id.ll_explor_business_fwsq);
		ll_explor_business_fwsq.setOnClickListener(this);
		
		//广告视频
		advertising_video_rel =(RelativeLayout)findViewById(R.id.advertising_video_rel);
		advertising_video_rel.setOnClickListener(this);
		//版本号
		versioncode = (TextView)findViewById(R.id.versioncode);
		// The version text comes from SSContant and is not read here from the package.
		versioncode.setText(SSContant.getInstance().getVersion(mActivity));
		
		// This is called from onCreate on the main thread, so Activity.runOnUiThread runs the
		// block at once instead of posting it; the shared typeface goes on the version line and
		// five labels.
		runOnUiThread(new Runnable() {
			public void run() {
				//设置字体样式
				versioncode.setTypeface(SSApplication.tvtype);
				
				((TextView)findViewById(R.id.about_tv1)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.about_tv2)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.about_tv3)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.ss_advertising_video_tv)).setTypeface(SSApplication.tvtype);
				((TextView)findViewById(R.id.tv_company_name)).setTypeface(SSApplication.tvtype);
			}
		});
	}
	
	/**
	 * 顶部
	 */
	private void initTopBar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("关于");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关于SS
		case R.id.ll_explor_business_wzsq:
			Intent a_intent = new Intent(mActivity,IntroduceSSActivity.class);
			startActivity(a_intent);
			break;
		case R.id.ll_explor_business_jssq:
			//检测版本更新
			UpdateManager update = new UpdateManager(mActivity, AppContext.getCachePath(getApplicationContext()).toString());
			update.update();
			break;
		// 使用指导
		case R.id.ll_explor_business_fwsq:
			Intent g_intent = new Intent(mActivity,GuideShowActivity.class);
			startActivity(g_intent);
			break;
		// 广告视频
		case R.id.advertising_video_rel:
			getVideo();
			break;
		default:
			break;
		}
		
	}

	// 获取视频地址并播放，同关于我们的视频介绍
	private void getVideo() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getVideo();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception ex) {
				try {
					// An empty reply falls through with no toast. A reply whose fields can't be
					// read throws and lands in the catch, which shows the failure toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// Only a "code" equal to the string 200 counts as success. Its "data"
						// value is parsed again as a map, and that map's "video" value is the
						// address passed on.
						if ("200".equals(result_map.get("code").toString())) {
							Map map = SSContant.getInstance().getMap(result_map.get("data").toString());
							String video = map.get("video").toString();
							if ("".equals(video)) {
								ToastUtil.showToast(mActivity, "暂无视频敬请期待！");
							} else {
								Intent intent = new Intent(mActivity, AdvertisingVideoActivity.class);
								intent.putExtra("video", video);
								// The fixed integer 2 is sent as "name" alongside the video
								// address.
								intent.putExtra("name", 2);
								startActivity(intent);
							}
						} else {
							// Any other code shows the server's own "msg" text.
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, false);
	}
	
}
