/*
 * Lets the user move money from the account balance out to a bound bank card. The balance comes in
 * as the "myAccount" intent extra and is both shown in a label and used as the upper limit for the
 * amount. Each onResume calls getBank, which fills list_map and selects the first card. The shared
 * click listener switches between up to two cards, opens AddBankCardActivity, or checks the
 * entered amount and then calls withdrawals. withdrawals posts user id, selected card id and
 * amount, and closes the screen when the server answers with code "200".
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import java.util.List;
import java.util.Map;

/**
 * 余额转出功能
 *
 */
public class BalanceTiXianActivity extends Activity {
	private Activity mActivity;
 	private TopBarManager mTopBarManager; //顶部导行条类

	private RelativeLayout tixian_rel,bankcard_rel2;

	private EditText account_edt;
	private Button account_pay_btn;

	private TextView card_name_tv,card_number_tv,balance_tv,account_tv;

	private String bankcardid,amount,myAccount;
	/**
	 * Every successful getBank sets this back to 2, so the first card is selected again after each
	 * resume.
	 */
	private int cardIndex = 2;//2：当前为第一张卡，1：当前为第二张卡

	/**
	 * Fields kept between clicks; each click with non-empty input overwrites both before they are
	 * compared.
	 */
	double money = 0,balance = 0;

	/**
	 * Card entries from the last "200" reply of getBank, each read by the key "bankcardid". It
	 * stays null until such a reply arrives, which is what the submit check tests.
	 */
	private List<Map> list_map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_balance_tixian);
		mActivity = this;
		// Kept as the raw string: the label shows it as is, and it is parsed into balance only on
		// submit.
		myAccount = getIntent().getStringExtra("myAccount");
		initUI();
		initTopbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume rather than onCreate means returning from AddBankCardActivity
		// reloads the card list, so a newly added card shows up.
		getBank();
	}

	private void initUI(){
		bankcard_rel2 = (RelativeLayout)findViewById(R.id.bankcard_rel2);
		tixian_rel = (RelativeLayout)findViewById(R.id.tixian_rel);
		bankcard_rel2.setOnClickListener(listener);
		tixian_rel.setOnClickListener(listener);

		account_edt = (EditText)findViewById(R.id.account_edt);
		card_name_tv = (TextView)findViewById(R.id.card_name_tv);
		card_number_tv = (TextView)findViewById(R.id.card_number_tv);
		balance_tv = (TextView)findViewById(R.id.balance_tv);
		balance_tv.setText("可转出余额：￥" + myAccount + "元");
		account_tv = (TextView)findViewById(R.id.account_tv);
		account_pay_btn = (Button)findViewById(R.id.account_pay_btn);
		account_pay_btn.setOnClickListener(listener);

		// Called from initUI on the main thread, so the Runnable runs at once, before initTopbar.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				account_edt.setTypeface(SSApplication.tvtype);
				card_name_tv.setTypeface(SSApplication.tvtype);
				card_number_tv.setTypeface(SSApplication.tvtype);
				balance_tv.setTypeface(SSApplication.tvtype);

				account_tv.setTypeface(SSApplication.tvtype);
				account_pay_btn.setTypeface(SSApplication.tvtype);
			}
		});

	}

	private void initTopbar(){
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view,this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setChannelText("账户提现");
	}



	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			// Checks in order: a card list is loaded, the input is not empty, the amount is a
			// number above 0, the balance is above 0, and the amount is not above the balance. For
			// example, balance "100" and input "150" give money 150 > balance 100, so "余额不足" is
			// shown and nothing is posted.
			case R.id.account_pay_btn:
				amount = account_edt.getText().toString();
				if(list_map==null){
					ToastUtil.showToast(mActivity, "请绑定银行卡！");
					break;
				}
				// money and balance are parsed only for non-empty input; on empty input the check
				// below stops before they are read. Input that is no number is refused.
				if(!amount.equals("")) {
					try {
						money = Double.valueOf(amount.toString());
					} catch (NumberFormatException ex) {
						ToastUtil.showToast(mActivity, "请输入正确的提现金额");
						break;
					}
					balance = Double.valueOf(myAccount);
				}
				if (amount.equals("")) {
					ToastUtil.showToast(mActivity,"请输入提现金额！");
					break;
				}else if (money<=0){
					ToastUtil.showToast(mActivity, "请输入正确的提现金额");
					break;
				}else if (balance<0||balance==0){
					ToastUtil.showToast(mActivity, "余额不足！");
					break;
				}else if(money>balance){
					ToastUtil.showToast(mActivity, "余额不足！");
					break;
				}else{
					withdrawals();
				}
				break;
			case R.id.tixian_rel:
				intent = new Intent(mActivity,AddBankCardActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.bankcard_rel2:
				// With exactly two cards each click swaps between entry 0 and entry 1, updating
				// the last four digits and the background. Lists of any other size above one
				// change nothing.
				if(list_map.size()==1){
					ToastUtil.showToast(mActivity, "您只添加了一张银行卡！");
				}else if(cardIndex==2&&list_map.size()==2){
					bankcardid = list_map.get(1).get("bankcardid").toString();
					cardIndex = 1;
					card_name_tv.setText("储蓄卡");
					// Shows only the last four characters, e.g. id "6222001234" shows "尾号1234".
					card_number_tv.setText("尾号"+bankcardid.substring(bankcardid.length()-4));
					bankcard_rel2.setBackgroundResource(R.drawable.xmfb1_14);
				}else if(cardIndex==1&&list_map.size()==2){
					bankcardid = list_map.get(0).get("bankcardid").toString();
					cardIndex = 2;
					card_name_tv.setText("储蓄卡");
					card_number_tv.setText("尾号"+bankcardid.substring(bankcardid.length()-4));
					bankcard_rel2.setBackgroundResource(R.drawable.xmfb1_03);
				}
				break;
			default:
				break;
			}
		}
	};

	private void withdrawals(){
		// The entered text is posted as it is, not the parsed money value, so the server receives
		// exactly what the user typed.
		final Map<String, Object> postValue = new HashMap<String, Object>();
		postValue.put("userid", UserInfoContext.getUser_ID(mActivity));
		postValue.put("bankcardid",bankcardid);
		postValue.put("money",amount);

		// The NetTask does the network call and the UiTask gets its result string, or an
		// exception, back to update the screen.
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().withdrawals(
						postValue
				);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						// "200" counts as success: the server message is shown and the screen
						// closes. Any other code shows the message and leaves the form open for
						// another try.
						if ("200".equals(result_map.get("code").toString())) {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							mActivity.finish();
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	private void getBank(){
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getBank(
						UserInfoContext.getUser_ID(mActivity)
				);
			}

		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// When isNull reports the reply as empty, nothing on screen changes.
					if (!SSContant.getInstance().isNull(result)) {
						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// On success the card panel replaces the add-card row, and card 0
							// becomes the one posted by withdrawals.
							list_map = SSContant.getInstance().getList(result_map.get("data").toString());
							bankcard_rel2.setVisibility(View.VISIBLE);
							tixian_rel.setVisibility(View.GONE);
							bankcardid = list_map.get(0).get("bankcardid").toString();
							cardIndex = 2;
							bankcard_rel2.setBackgroundResource(R.drawable.xmfb1_03);
							card_name_tv.setText("储蓄卡");
							String card = list_map.get(0).get("bankcardid").toString();
							card_number_tv.setText("尾号"+card.substring(card.length()-4));
						} else {
							Toast.makeText(mActivity, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
							// On failure the add-card row is shown so a card can be bound, and
							// list_map keeps its earlier value.
							tixian_rel.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mActivity, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
}
