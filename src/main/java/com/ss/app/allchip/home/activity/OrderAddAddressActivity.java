/*
 * Shows a form for adding a new delivery address or editing an existing one, depending on the
 * boolean extra "isEdit". In edit mode, onCreate fills the fields from the string extra "data_map"
 * and shows the row that makes the address the default. Province and city come from two selector
 * activities that are started for a result. onActivityResult stores the province indexes and
 * clears the fields that depended on the old province. The top-bar right button submits the form
 * through addReceivingAddress or editReceivingAddress. Each request, like the default-address
 * request, runs as a HttpUtil network task followed by a UI task, and finishes the screen when the
 * reply code is "200".
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.activity.set.SelectDisCollectAddress;
import com.ss.app.allchip.person.activity.set.SelectProCollectAddress;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.HashMap;
import java.util.Map;

public class OrderAddAddressActivity extends Activity implements
		OnClickListener {

	Activity mActivity;
	private EditText et_recv_name, et_tel, tv_select_address;
	private TextView tv_select_province, tv_select_city;
	private RelativeLayout collect_rela_select_pro, collect_rela_select_city;
	// 是否编辑
	private boolean isEdit;
	private Intent intent;
	/**
	 * Province index returned by the province selector; it is passed on to the city selector so
	 * that selector knows which province's cities to offer.
	 */
	private int pro_position;
	/**
	 * Index returned with the province choice and forwarded to the city selector as "g_pos".
	 */
	private int city_pos;
	private String data_map;
	/**
	 * Set only in edit mode, from the "data_map" extra. Editing and setting the default both read
	 * "receiving_id" from it.
	 */
	private Map pos_data_map;
	/**
	 * Becomes true once a province has been picked in this session. In edit mode the city selector
	 * stays locked until then.
	 */
	private boolean isSelect = false;
	private RelativeLayout rl_my_address_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_addaddress);
		mActivity = this;
		intent = getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		initUI();
		initTopBar();
	}

	private TopBarManager mTopBarManager;

	private void initUI() {
		et_recv_name = (EditText) findViewById(R.id.et_recv_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		tv_select_province = (TextView) findViewById(R.id.tv_select_province);
		tv_select_city = (TextView) findViewById(R.id.tv_select_city);
		tv_select_address = (EditText) findViewById(R.id.tv_select_address);

		tv_select_address.setOnClickListener(this);

		collect_rela_select_pro = (RelativeLayout) findViewById(R.id.collect_rela_select_pro);
		collect_rela_select_pro.setOnClickListener(this);

		collect_rela_select_city = (RelativeLayout) findViewById(R.id.collect_rela_select_city);
		collect_rela_select_city.setOnClickListener(this);

		rl_my_address_save = (RelativeLayout) findViewById(R.id.rl_set_nomal_address);
		rl_my_address_save.setOnClickListener(this);

		if (isEdit) {
			rl_my_address_save.setVisibility(View.VISIBLE);
			// 是否编辑
			data_map = intent.getStringExtra("data_map");

			// The fields below read keys straight from this map. Name, province and city go
			// through toString, so those keys must be present; the "" + form also turns a missing
			// mobile or address into text rather than throwing.
			pos_data_map = SSContant.getInstance().getMap(data_map);

			et_recv_name.setText(pos_data_map.get("receiving_name").toString());
			et_tel.setText("" + pos_data_map.get("receiving_mobile"));
			tv_select_province.setText(pos_data_map.get("province").toString());
			tv_select_city.setText(pos_data_map.get("city").toString());
			tv_select_address.setText("" + pos_data_map.get("address"));

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.collect_rela_select_pro:
			Intent intent = new Intent(mActivity, SelectProCollectAddress.class);
			startActivityForResult(intent, 1);

			break;
		case R.id.collect_rela_select_city:

			// A city can only be chosen after a province shows in the form.
			if (SSContant.getInstance().isNull(
					tv_select_province.getText().toString())) {

				Toast.makeText(mActivity, "请选择省", Toast.LENGTH_SHORT).show();
				return;
			}
			// In edit mode the province text is prefilled, but pro_position is still 0 because it
			// is only set by the selector. Example: editing an address in a later province and
			// tapping city shows this toast until a province is picked again, so the city list
			// cannot come from the wrong province.
			if (isEdit && !isSelect) {
				Toast.makeText(mActivity, "请编辑省份", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent cintent = new Intent(mActivity, SelectDisCollectAddress.class);
			cintent.putExtra("g_pos", city_pos);
			cintent.putExtra("pro_position", pro_position);
			startActivityForResult(cintent, 2);

			break;

		case R.id.rl_set_nomal_address:
			// 做默认收货地址

			setReceivingAddress();

			break;

		default:
			break;
		}

	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_addaddress);
		mTopBarManager = new TopBarManager(view, this);

		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgBg(R.drawable.sz_06);

		mTopBarManager.setRightImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isEdit) {

					editReceivingAddress();

				} else {

					addReceivingAddress();

				}

			}
		});
		mTopBarManager.setChannelText("收货地址");
	}

	/**
	 * Validation runs in order: the name through hasCrossScriptRisk, the phone through isMobileNO,
	 * then province, city and detail must each be non-empty. The first failure shows its toast and
	 * returns without sending anything. The parameter keys are the same ones edit mode reads back
	 * from the "data_map" extra.
	 */
	private void addReceivingAddress() {

		String name = et_recv_name.getText().toString();
		if (SSContant.getInstance().hasCrossScriptRisk(name)) {
			Toast.makeText(mActivity, "收货人只能是汉字", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String phone = et_tel.getText().toString();
		if (!SSContant.getInstance().isMobileNO(phone)) {

			Toast.makeText(mActivity, "请填写正确的手机号格式", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (SSContant.getInstance().isNull(
				tv_select_province.getText().toString())) {

			Toast.makeText(mActivity, "请选择省", Toast.LENGTH_SHORT).show();
			return;

		}

		if (SSContant.getInstance().isNull(tv_select_city.getText().toString())) {

			Toast.makeText(mActivity, "请选择市", Toast.LENGTH_SHORT).show();
			return;

		}

		if (SSContant.getInstance().isNull(
				tv_select_address.getText().toString())) {
			Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();
			return;
		}

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", UserInfoContext.getUser_ID(mActivity));
		params.put("receiving_name", et_recv_name.getText().toString());
		params.put("receiving_mobile", phone);
		params.put("province", tv_select_province.getText().toString());
		params.put("city", tv_select_city.getText().toString());
		params.put("address", tv_select_address.getText().toString());

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return PersonService.getInstance().addReceivingAddress(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				// An empty or null reply does nothing and the form stays open. A reply without
				// "code" or "msg" throws, and the exception is printed and swallowed. Any code
				// other than "200" shows the server message and keeps the form.
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();

							// After a successful add the form closes; the address list below it
							// reloads in onResume.
							finish();

						} else {

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();

						}

					}
				} catch (Exception e1) {

					e1.printStackTrace();

				}

			}
		}, true);
	}

	/**
	 * Only the name and phone are checked here; province, city and detail are sent as they stand.
	 * The record is identified by "receiving_id" from the map passed in, and no user id is sent,
	 * unlike the add request.
	 */
	private void editReceivingAddress() {

		String name = et_recv_name.getText().toString();
		if (SSContant.getInstance().hasCrossScriptRisk(name)) {
			Toast.makeText(mActivity, "收货人只能是汉字", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String phone = et_tel.getText().toString();
		if (!SSContant.getInstance().isMobileNO(phone)) {

			Toast.makeText(mActivity, "请填写正确的手机号格式", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("receiving_id", pos_data_map.get("receiving_id"));
		params.put("receiving_name", et_recv_name.getText().toString());
		params.put("receiving_mobile", phone);
		params.put("province", tv_select_province.getText().toString());
		params.put("city", tv_select_city.getText().toString());
		params.put("address", tv_select_address.getText().toString());

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return PersonService.getInstance()
						.editReceivingAddress(params);
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();

							finish();

						} else {

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();

						}

					}
				} catch (Exception e1) {

					e1.printStackTrace();

				}

			}
		}, true);
	}

	/**
	 * Reachable only from the row that is shown in edit mode, so pos_data_map is set here. The
	 * request sends the user id with this address's "receiving_id". On code "200" it shows the
	 * message and closes; other codes give no feedback.
	 */
	private void setReceivingAddress() {

		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return PersonService.getInstance().setReceivingAddress(
						UserInfoContext.getUser_ID(mActivity),
						pos_data_map.get("receiving_id").toString());
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();

							finish();

						}

					}
				} catch (Exception e1) {

					e1.printStackTrace();

				}

			}
		}, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by the result code the selector sets, not by the request code.
		// Android's RESULT_OK (-1) and RESULT_CANCELED (0) both fall to default and change
		// nothing.
		switch (resultCode) {
		case 1:

			pro_position = data.getIntExtra("pro_position", 0);
			city_pos = data.getIntExtra("city_pos", 0);

			tv_select_province.setText(data.getStringExtra("area_name"));
			// A new province makes the old city and street detail meaningless, so both are cleared
			// and must be entered again.
			tv_select_city.setText("");
			tv_select_address.setText("");

			isSelect = true;
			break;

		case 2:

			// Only the text changes here; the city choice stores no index.
			tv_select_city.setText(data.getStringExtra("area_name"));

			break;

		default:
			break;
		}
	}
}
