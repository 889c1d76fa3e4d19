/*
 * Lists the user's saved delivery addresses and lets the user pick, edit or delete one. Each
 * onResume refetches the list through initData, so changes made in OrderAddAddressActivity show up
 * when the user comes back. Tapping a row posts a FirstEvent carrying that row's map on the
 * default EventBus and closes the screen. Each row's adapter callback toggles a small popup with
 * edit and delete entries. Edit opens the form in edit mode with the row serialized as a string;
 * delete asks for confirmation in a dialog and then calls delAddress.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.person.adapter.CollectAddressAdapter;
import com.ss.app.allchip.person.adapter.CollectAddressAdapter.PopWindListener;
import com.ss.app.allchip.person.adapter.SelectAddressPopoupAdapter;
import com.ss.app.allchip.person.adapter.SelectAddressPopoupAdapter.ItemElement3Listener;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.eventBus.FirstEvent;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAddressActivity extends Activity implements OnClickListener {

	Activity mActivity;
	protected Dialog dialog;
	TextView tv_my_set_address_newdz;
	private ListView ly_my_set_address;
	private RelativeLayout linear_my_set_address_null;
	protected CollectAddressAdapter mAdapter;
	/**
	 * Rows from the last successful fetch. A list position indexes this list directly, both for
	 * selection and for the popup actions.
	 */
	private List<Map> data_map;
	private PopupWindow popupwindow;
	View footerView;

	private SelectAddressPopoupAdapter popupwindowAdapter;
	private ListView lv_pop_left;
	/**
	 * Reused backing list for the popup entries; getData clears and refills it each time.
	 */
	private List<Map> pop_list = new ArrayList<Map>();
	private TopBarManager mTopBarManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_set_collectaddress);
		mActivity = this;
		initUI();
		initTopBar();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each fetch replaces data_map with a new list, while the old adapter still holds the
		// previous list. Dropping the adapter makes initData build a new one bound to the fresh
		// rows.
		mAdapter = null;
		initData();
	}

	private void initUI() {

		ly_my_set_address = (ListView) findViewById(R.id.ly_my_set_address);
		linear_my_set_address_null = (RelativeLayout) findViewById(R.id.linear_my_set_address_null);
		tv_my_set_address_newdz = (TextView) findViewById(R.id.tv_my_set_address_newdz);
		tv_my_set_address_newdz.setOnClickListener(this);

		// The footer is added once here.
		footerView = getLayoutInflater().inflate(
				R.layout.activity_tabar_my_set_address_foot_layout, null);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the form in add mode. The empty Bundle passed to putExtras adds no extras.
				Intent intent = new Intent(mActivity, OrderAddAddressActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("isEdit", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ly_my_set_address.addFooterView(footerView);
		
		// Called from onCreate, which is already on the UI thread, so Activity.runOnUiThread runs
		// this at once. It applies the shared typeface from SSApplication.tvtype to the header
		// text views.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tv_my_set_address_newdz.setTypeface(SSApplication.tvtype);
				TextView address_tv_ = (TextView) findViewById(R.id.tv_address);
				address_tv_.setTypeface(SSApplication.tvtype);
				TextView address_tv = (TextView) findViewById(R.id.address_tv1);
				address_tv.setTypeface(SSApplication.tvtype);
			}
		});
		
		ly_my_set_address.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
								
				// The picked row's map is handed to whatever subscribes to FirstEvent, and this
				// screen then closes.
				EventBus.getDefault().post(new FirstEvent(data_map.get(position)));
				finish();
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
				finish();
			}
		});
		mTopBarManager.setChannelText("收货地址");
	}

	private void initData() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return PersonService.getInstance().getReceivingAddress(
						UserInfoContext.getUser_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						// On "200" the "data" field becomes the new row list. A first load also
						// creates the adapter and hooks the per-row popup toggle onto it.
						if ("200".equals(result_map.get("code").toString())) {

							data_map = SSContant.getInstance().getList(
									result_map.get("data").toString());

							if (mAdapter == null) {

								ly_my_set_address.setVisibility(View.VISIBLE);
								linear_my_set_address_null
										.setVisibility(View.GONE);

								mAdapter = new CollectAddressAdapter(
										mActivity, data_map, "2");
								ly_my_set_address.setAdapter(mAdapter);
								mAdapter.setItemListener(new PopWindListener() {

									@Override
									public void OnClick(View v, int pos) {

										// A second tap dismisses the open popup. Otherwise a new
										// popup is built for this row and shown 5 pixels below the
										// tapped view.
										if (popupwindow != null
												&& popupwindow.isShowing()) {
											// 隐藏窗口
											popupwindow.dismiss();

										} else {

											// 显示窗口
											initmPopupWindowView(pos);

											popupwindow.showAsDropDown(v, 0, 5); // 设置layout在PopupWindow中显示的位置
										}

									}
								});

							} else {
								mAdapter.notifyDataSetChanged();
							}

						} else {

							// Any other code hides the list, shows the empty view and toasts the
							// server message. A parse failure instead toasts a generic
							// server-failure message.
							ly_my_set_address.setVisibility(View.GONE);
							linear_my_set_address_null
									.setVisibility(View.VISIBLE);

							Toast.makeText(mActivity,
									result_map.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}, true);
	}

	/**
	 * pos is the row index captured when the popup was built. The row's "receiving_id" is read
	 * inside the network task, so data_map must still hold that row at that index when the request
	 * runs.
	 */
	private void delAddress(final int pos) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {

			@Override
			public String execute() throws Exception {

				return PersonService.getInstance().delReceivingAddress(
						UserInfoContext.getUser_ID(mActivity),
						data_map.get(pos).get("receiving_id").toString());
			}
		}, new HttpUtil.UiTask<String>() {

			@Override
			public void execute(String result, Exception e) {

				try {
					if (!SSContant.getInstance().isNull(result)) {

						Map result_map = SSContant.getInstance().getMap(result);
						if ("200".equals(result_map.get("code").toString())) {
							// On success the row is removed locally with no refetch. An empty list
							// then hides the list and shows the empty view.
							data_map.remove(pos);

							if (data_map.size() == 0) {
								ly_my_set_address.setVisibility(View.GONE);
								linear_my_set_address_null
										.setVisibility(View.VISIBLE);
							}

							mAdapter.notifyDataSetChanged();

						}

					}
				} catch (Exception e1) {

					e1.printStackTrace();

				}

			}
		}, true);
	}

	/**
	 * Entry order matters: index 0 is edit and index 1 is delete, and delOnClick branches on these
	 * positions.
	 */
	private List<Map> getData() {

		if (pop_list != null) {
			pop_list.clear();
		}

		Map<String, Object> edit_map = new HashMap<String, Object>();
		edit_map.put("area_name", "编辑");
		pop_list.add(edit_map);

		Map<String, Object> delete_map = new HashMap<String, Object>();
		delete_map.put("area_name", "删除");
		pop_list.add(delete_map);

		return pop_list;
	}

	public void initmPopupWindowView(final int pos) {

		View customView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_com_popuwindow, null, false);
		// The popup is a fixed 150 pixels wide and as tall as its two entries.
		popupwindow = new PopupWindow(customView, 150, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any touch on the popup content dismisses it and clears the field, so the next row tap
		// builds a fresh popup instead of toggling a stale one.
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}

				return false;
			}
		});

		lv_pop_left = (ListView) customView.findViewById(R.id.lv_pop_left);

		popupwindowAdapter = new SelectAddressPopoupAdapter(mActivity,
				getData());
		lv_pop_left.setAdapter(popupwindowAdapter);
		popupwindowAdapter.setListener(new ItemElement3Listener() {

			@Override
			public void delOnClick(int position) {
				// Position 0 opens the edit form, passing the row map serialized with
				// MapToJsonStr. OrderAddAddressActivity reads it back as "data_map". Any other
				// position asks for confirmation before deleting.
				if (position == 0) {
					Intent intent = new Intent(mActivity,
							OrderAddAddressActivity.class);
					intent.putExtra("isEdit", true);

					System.out.println(pos);
					System.out.println(data_map.get(pos));

					intent.putExtra("data_map", SSContant.getInstance()
							.MapToJsonStr(data_map.get(pos)));

					startActivity(intent);

				} else {

					dialog = new Dialog(mActivity, R.style.myYYDialogTheme);

					View layout = LayoutInflater.from(mActivity).inflate(
							R.layout.activity_com_dialog_doublekey, null);
					TextView edit_msg = (TextView) layout
							.findViewById(R.id.edit_msg);
					final TextView commit = (TextView) layout
							.findViewById(R.id.commit);
					TextView dismiss = (TextView) layout
							.findViewById(R.id.dismiss);
					edit_msg.setText("是否删除该条收货地址");
					commit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// The delete request starts first and the dialog then closes. The list
							// updates later, in delAddress's UI task.
							delAddress(pos);
							
							dialog.dismiss();
						}
					});

					dismiss.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(layout);
					dialog.show();

				}
				// Closes the popup after either choice; the edit form or the dialog stays on
				// screen.
				popupwindow.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_my_set_address_newdz:
			// Same add-mode launch as the list footer.
			Intent intent = new Intent(mActivity,	OrderAddAddressActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("isEdit", false);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
