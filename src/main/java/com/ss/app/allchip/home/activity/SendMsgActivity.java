/*
 * Sends a private message to the user named by the userid extra and closes this screen on success.
 * The status extra only chooses the title: "1" shows the reply title and anything else shows the
 * send title. Tapping the send label checks the text, builds the request parameters and passes
 * them to HttpUtil.postTask. The UI callback then shows the server's msg and finishes only when
 * code is "200".
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.home.service.AllchipHomeService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

/** 发送私信 */
public class SendMsgActivity extends Activity implements OnClickListener{
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private EditText edit_msg;
	private TextView tv_send_msg;
	/**
	 * Either extra may be null; a null status falls through to the send title.
	 */
	private String userid,status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_sendmsg);
		mActivity=this;
		Intent intent=getIntent();
		userid=intent.getStringExtra("userid");
		status=intent.getStringExtra("status");
		initTopbar();
		initView();
	}
	
	//初始化控件
	private void initView() {
		edit_msg=(EditText) findViewById(R.id.edit_msg);
		tv_send_msg=(TextView) this.findViewById(R.id.tv_send_msg);
		tv_send_msg.setOnClickListener(this);
	}
	
	/** 初始化顶部导航条 */
	private void initTopbar() {
		View view = this.findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if("1".equals(status)){
			mTopBarManager.setChannelText("回复私信");
		}else{
			mTopBarManager.setChannelText("发送私信");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_msg:
			String content=edit_msg.getText().toString();
			// Only an exactly empty string is rejected, so whitespace-only text is sent as it is.
			if("".equals(content)){
				Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_LONG).show();
			}else{
				sendMessage(content);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * content is the message text. The sender comes from the stored login, and the recipient
	 * comes from the intent extra.
	 */
	private void sendMessage(final String content) {
		final Map<String, Object> params = new HashMap<String, Object>();
		// The sender id is read from UserInfoContext at send time, so it reflects the current
		// login.
		params.put("from_userid", UserInfoContext.getUser_ID(mActivity));
		params.put("to_userid", userid);
		params.put("content", content);
		
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return AllchipHomeService.getInstance().sendMessage(params);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String result, Exception error) {
				try {
					// A result that isNull judges null or empty leaves the screen unchanged and
					// shows no toast.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// The reply must carry both code and msg. If either is missing, toString
						// throws, the catch prints the trace and the user sees nothing.
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						    finish();
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

}
