/*
 * Shows the about page. The body text is read from a raw resource as UTF-8 and set in the
 * application typeface. A video button fetches the introduction video's address from the server
 * and opens AdvertisingVideoActivity with it, and the phone text opens a two-button dialog that
 * places or prepares a call. Both clickable views route through the activity's own onClick, which
 * switches on the view id.
 */
package com.ss.app.allchip.person.activity.set;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;

import java.io.InputStream;
import java.util.Map;

public class IntroduceSSActivity extends Activity implements View.OnClickListener {
	private InputStream inputStream;
	private TextView tv_introduce_js;
	private TopBarManager mTopBarManager;
	private TextView about_phone;
	Activity mActivity;
	private Dialog dialog;
	private String video;
	private Button player_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_introduce);

		mActivity = this;

		initTopBar();
		initUI();
	}

	private void initUI() {
		tv_introduce_js = (TextView) findViewById(R.id.tv_introduce_js);
		about_phone = (TextView) findViewById(R.id.about_phone);
		player_btn = (Button) findViewById(R.id.player_btn);
		
		player_btn.setOnClickListener(this);
		about_phone.setOnClickListener(this);
		// 加载介绍文本并设置字体
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// initUI is called from onCreate on the UI thread, so runOnUiThread runs this at
				// once; the stream is kept in a field and read by SSContant.getString with the
				// utf-8 charset.
				inputStream = getResources().openRawResource(R.raw.about);
				tv_introduce_js.setText(SSContant.getInstance().getString(inputStream, "utf-8"));
				tv_introduce_js.setTypeface(SSApplication.tvtype);
				about_phone.setTypeface(SSApplication.tvtype);
			}
		});
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntroduceSSActivity.this.finish();
			}
		});
		mTopBarManager.setChannelText("关于我们");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_btn: //观看视屏介绍
			getVideo();
			break;
		case R.id.about_phone: // 联系客服电话
			// A new dialog is built on each tap and stored in the field, which the commit and
			// dismiss listeners read when they close it.
			dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View layout = inflater.inflate(R.layout.activity_com_dialog_doublekey, null);
			TextView edit_msg = (TextView) layout.findViewById(R.id.edit_msg);
			TextView commit = (TextView) layout.findViewById(R.id.commit);
			TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
			edit_msg.setText("是否拨打示例公司客服电话");
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials without a confirmation screen. It needs the CALL_PHONE
					// permission, or startActivity throws SecurityException; without it the
					// dialler opens with the number instead.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
					if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						intent.setAction(Intent.ACTION_DIAL);
					}
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			dialog.show();
			break;

		default:
			break;
		}

	}
	
	// 获取介绍视频地址并播放
	private void getVideo(){
		// postTask receives a NetTask that asks AllchipHomeService for the video response and a
		// UiTask that reads the returned string.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>(){
			@Override
			public String execute() throws Exception {
				return AllchipHomeService.getInstance().getVideo();
			}},
				new HttpUtil.UiTask<String>() {
					@Override
					public void execute(String result, Exception ex) {
							try {
								// A result that isNull reports as empty is ignored with no
								// message; otherwise the string is parsed to a map whose code must
								// be the string 200 before the nested data map is read.
								if (!SSContant.getInstance().isNull(result)) {
									// 获取响应的参数
									Map result_map = SSContant.getInstance().getMap(result);
									System.out.println("result_map ============ "+ result_map.toString());
									if ("200".equals(result_map.get("code").toString())) {
										Map map =SSContant.getInstance().getMap(result_map.get("data").toString());
										video = map.get("video").toString();
										// An empty video value shows a toast saying no video is
										// available yet; any other value goes to
										// AdvertisingVideoActivity as the video extra, with name
										// set to 2.
										if("".equals(video)){
											ToastUtil.showToast(mActivity, "暂无视频敬请期待！");
										}else{
											Intent intent = new Intent(mActivity, AdvertisingVideoActivity.class);
											intent.putExtra("video", video);
											intent.putExtra("name", 2);
											startActivity(intent);
										}
									} else {
										Toast.makeText(mActivity, result_map.get("msg").toString(),Toast.LENGTH_SHORT).show();
									}

								}
							} catch (Exception e) {
								// Any failure while parsing, such as an absent code, data, video
								// or msg key making toString throw, lands here and shows a
								// request-failed toast.
								e.printStackTrace();
								Toast.makeText(mActivity, "请求服务器失败",Toast.LENGTH_SHORT).show();
							}

						}
					}, false);
	}

}
