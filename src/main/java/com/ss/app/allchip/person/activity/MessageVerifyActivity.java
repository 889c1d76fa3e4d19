/*
 * Runs the SMS step of binding a bank card. The card id, holder name and mobile come in through
 * the launching intent. A code is requested as soon as the screen opens, and a countdown label
 * blocks resending until it runs out. When the user submits the typed code, it goes to the server
 * together with the card details. The countdown state (time, timer, task) is shared between
 * sentMsm, the click listener and onDestroy, and the SMS request and the bind request each parse a
 * JSON reply in which code 200 means success.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.ToastUtil;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessageVerifyActivity extends Activity {
	private TopBarManager mTopBarManager;
	private Activity mActivity;
	private String bankcardid,band_name,band_mobile;
	/**
	 * Seconds left on the resend countdown; sentMsm resets it to 60 before every run, so this
	 * initial value is never shown.
	 */
	private int time = 30;
	/**
	 * One Timer serves every countdown; each resend schedules a fresh TimerTask on it, and
	 * onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	TimerTask task;
	private TextView message_verify_tv,textView1;
	private Button message_verify_btn;
	private EditText message_verify_edt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_message_verify);
		mActivity = this;	
		Intent intent = getIntent();
		bankcardid = intent.getStringExtra("bankcardid");
		band_name = intent.getStringExtra("band_name");
		band_mobile = intent.getStringExtra("band_mobile");		
		// The SMS request may go out before the views exist, but initView must run before sentMsm,
		// because the countdown starts by disabling message_verify_tv.
		sendSmsCode(band_mobile);
	    initView();
		initTopbar();
		sentMsm();
	}
	
	/**
	 * Disables the label at once, then schedules a tick with no delay that repeats every second
	 * and posts its work to the UI thread. The ticks show 重新获取(60) down to 重新获取(1); the tick that
	 * finds time at 0 re-enables the label, writes the exact text the click listener checks for,
	 * and cancels the task.
	 */
	private void sentMsm(){
		message_verify_tv.setEnabled(false);
		task = new TimerTask() {
				public void run() {				
				runOnUiThread(new Runnable() {
					@Override
					public void run(){						
						if(time <= 0){
							message_verify_tv.setEnabled(true);
							message_verify_tv.setText("重新获取验证码");
							task.cancel();
						}else{
							message_verify_tv.setText("重新获取("+ time + ")");
						}						
						// The decrement comes after the check: with time at 1 the label shows 1,
						// and the next tick sees 0 and ends the countdown about 60 seconds after
						// it began.
						time--;	
		              
					}
				});
			}
		};	
		// Set after the task is built but before scheduling, so the first tick, which runs
		// immediately, shows 60.
		time = 60;
		timer.schedule(task, 0, 1000); 
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){			
		message_verify_tv = (TextView)findViewById(R.id.message_verify_tv);
		textView1 = (TextView)findViewById(R.id.textView1);
		// Keeps the first three characters and everything from index 7 on: for 13812345678 the
		// head is substring(0, 11 - 8) = 138, giving 138****5678. The number must have at least 7
		// characters, or substring throws.
		textView1.setText("短信验证码已发送至"+band_mobile.substring(0,band_mobile.length()-band_mobile.substring(3).length())+"****"+band_mobile.substring(7));
		message_verify_edt = (EditText)findViewById(R.id.message_verify_edt);
		message_verify_tv.setOnClickListener(listener);	
		message_verify_btn  = (Button)findViewById(R.id.message_verify_btn);
		message_verify_btn.setOnClickListener(listener);

		// Called from onCreate on the UI thread, so runOnUiThread runs this block immediately and
		// the shared typeface is set before the first draw.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				message_verify_tv.setTypeface(SSApplication.tvtype);
				message_verify_edt.setTypeface(SSApplication.tvtype);
				textView1.setTypeface(SSApplication.tvtype);
				message_verify_btn.setTypeface(SSApplication.tvtype);				
			}
		});		
	}	 
	
	/**
	 * 初始化titlebar
	 */
	private void initTopbar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});		
		mTopBarManager.setChannelText("短信验证码");
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.message_verify_tv:
				// Resending is only possible once the countdown has written its finishing text;
				// while it is still counting, the label shows 重新获取(n) and a click does nothing.
				if(message_verify_tv.getText().toString().equals("重新获取验证码")){
					message_verify_tv.setEnabled(true);
					sentMsm();	
					sendSmsCode(band_mobile);	
				}
				
				break;		
			case R.id.message_verify_btn:
				// Empty input is rejected locally; any non-empty text is sent as typed, and the
				// server's reply decides the outcome.
				if(message_verify_edt.getText().toString().equals("")){
					ToastUtil.showToast(mActivity, "请填写验证码！");
					return;
				}
				bandBank();
				break;
			default:					
				break;
			}
		}
	};
	
	
	/**
	 * 获取验证码
	 * @param moblie
	 */
	private void sendSmsCode(final String moblie) {
		// The service call is made inside the NetTask; the UiTask handles the returned string by
		// parsing it into a map.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {			
				return PersonService.getInstance().sendSmsCode(moblie);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {					
					// A result that isNull reports as empty shows nothing. A parse failure, or a
					// reply missing code or msg, throws into the catch and shows the generic
					// connection-failure toast.
					if (!SSContant.getInstance().isNull(result)) {						
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);												
						if("200".equals(result_map.get("code").toString())){	
							// the code comes by SMS only; bandBank sends the one typed
							                		
						}else{					
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}	
					}	
					
				} catch (Exception e) {
					e.printStackTrace();	
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();			
				}
			}
		},true);
	}	
	
	/**
	 * The EditText is read here, before the request, into a final map that the NetTask captures.
	 * On code 200 the server's msg is shown and the screen closes; any other code shows the msg
	 * and keeps the screen open for another try.
	 */
	private void bandBank() {
		final Map<String,Object> postValue = new HashMap<String,Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("bankcardid", bankcardid);
		postValue.put("band_name", band_name);
		postValue.put("band_mobile", band_mobile);		
		postValue.put("smscode", message_verify_edt.getText().toString());
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {				
				return PersonService.getInstance().bandBank(postValue);			
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception exception) {
				try {				
					if (!SSContant.getInstance().isNull(result)) {						
						Map<String, Object> result_map = SSContant.getInstance().getMap(result);												
						if("200".equals(result_map.get("code").toString())){														                		
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();	
							mActivity.finish();
						}else{					
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}	
					}						
				} catch (Exception e) {
					e.printStackTrace();	
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();			
				}
			}
		},true);
	}		

	@Override
	protected void onDestroy() {
		// Stops any pending countdown ticks, so none posts work for an activity that has finished.
		timer.cancel();
		super.onDestroy();
	}
}
