/*
 * Shows the signed-in user's delivery addresses and lets them add, edit or delete one. Each
 * onResume drops the adapter and reloads the list from the server, then shows either the list or
 * an empty view. Tapping a row's control opens a small popup with two choices. The first launches
 * AddAddressActivity in edit mode with the row as JSON; the second asks for confirmation and calls
 * delAddress, which removes the row only after the server accepts. Adding, from either the text
 * view or the list footer, opens AddAddressActivity in new mode and finishes this screen, and a
 * receiver registered in onCreate closes the popup when the device is unlocked.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.HttpUtil.NetTask;
import com.ss.app.utils.HttpUtil.UiTask;
import com.ss.app.utils.SSContant;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectAddressActivity extends Activity implements OnClickListener {
    Activity mActivity;
    private TopBarManager mTopBarManager;
    /**
     * Built from data_map in initData and reset to null on each resume, so every load attaches a
     * fresh adapter and item listener.
     */
    protected CollectAddressAdapter mAdapter;
    private RelativeLayout linear_my_set_address_null;
    private ListView ly_my_set_address;
    TextView tv_my_set_address_newdz;
    private PopupWindow popupwindow;
    /**
     * Rows parsed from the server's "data" entry. Positions passed by the adapter and the popup
     * index into this list, and delAddress removes from it after a successful delete.
     */
    private List<Map> data_map;
    /**
     * Reused menu list for the popup, refilled by getData every time a popup is built.
     */
    private List<Map> pop_list = new ArrayList<Map>();
    private SelectAddressPopoupAdapter popupwindowAdapter;
    private ListView lv_pop_left;

    protected Dialog dialog;
    View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allchip_activity_person_set_collectaddress);
        mActivity = this;

        initUI();
        initTopBar();
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the adapter sends initData down the branch that builds a new adapter. Returning
        // from another screen therefore shows the freshly fetched list instead of refreshing an
        // adapter bound to the old one.
        mAdapter = null;
        initData();
    }

    private void initUI() {
        ly_my_set_address = (ListView) findViewById(R.id.ly_my_set_address);
        linear_my_set_address_null = (RelativeLayout) findViewById(R.id.linear_my_set_address_null);
        tv_my_set_address_newdz = (TextView) findViewById(R.id.tv_my_set_address_newdz);
        tv_my_set_address_newdz.setOnClickListener(this);
        // Inflated with a null parent, so the footer root's own layout parameters are not applied.
        // It is added before the adapter is set, which older ListView versions require and which
        // holds here because the adapter is only set once data arrives.
        footerView = getLayoutInflater().inflate(
                R.layout.activity_tabar_my_set_address_foot_layout, null);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddAddressActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("isEdit", false);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here keeps this list out of the back stack behind the add screen.
                finish();
            }
        });
        ly_my_set_address.addFooterView(footerView);

        // initUI runs on the UI thread from onCreate, so runOnUiThread executes this runnable at
        // once; it applies the shared typeface to the heading texts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tv_my_set_address_newdz.setTypeface(SSApplication.tvtype);
                TextView tv_address = (TextView) findViewById(R.id.tv_address);
                tv_address.setTypeface(SSApplication.tvtype);
                TextView address_tv1 = (TextView) findViewById(R.id.address_tv1);
                address_tv1.setTypeface(SSApplication.tvtype);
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
                CollectAddressActivity.this.finish();
            }
        });
        mTopBarManager.setChannelText("收货地址");
    }

    // 获取收货地址列表
    private void initData() {
        // The user id is read inside the network task, and the UI callback chooses the layout from
        // the response. A "200" code replaces data_map and either builds the adapter with the "2"
        // flag or refreshes the existing one. Any other code hides the list and shows the empty
        // view with the server's "msg". A null result changes nothing, and a parse error shows a
        // generic failure toast.
        HttpUtil.postTask(mActivity, new NetTask<String>() {

            @Override
            public String execute() throws Exception {
                return PersonService.getInstance().getReceivingAddress(
                        UserInfoContext.getUser_ID(mActivity));
            }
        }, new UiTask<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(final String result, Exception ex) {
                try {
                    if (!SSContant.getInstance().isNull(result)) {
                        Map result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            data_map = SSContant.getInstance().getList(
                                    result_map.get("data").toString());
                            if (mAdapter == null) {

                                ly_my_set_address.setVisibility(View.VISIBLE);
                                linear_my_set_address_null
                                        .setVisibility(View.GONE);

                                mAdapter = new CollectAddressAdapter(mActivity,
                                        data_map , "2");
                                ly_my_set_address.setAdapter(mAdapter);
                                mAdapter.setItemListener(new PopWindListener() {

                                    // Works as a toggle: if the previous popup is still showing,
                                    // this tap only closes it. Otherwise a new popup is built for
                                    // this row and shown 5 pixels below the tapped view.
                                    @Override
                                    public void OnClick(View v, int pos) {
                                        if (popupwindow != null
                                                && popupwindow.isShowing()) {
                                            popupwindow.dismiss();
                                        } else {
                                            initmPopupWindowView(pos);
                                            popupwindow.showAsDropDown(v, 0, 5);
                                        }
                                    }
                                });
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {

                            ly_my_set_address.setVisibility(View.GONE);
                            linear_my_set_address_null
                                    .setVisibility(View.VISIBLE);

                            Toast
                                    .makeText(mActivity,
                                            result_map.get("msg").toString(), Toast.LENGTH_SHORT)
                                    .show();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, true);
    }

    /**
     * Sends the row's "receiving_id" with the user id. On a "200" reply the row leaves data_map
     * and the adapter is refreshed, and when the last row goes, the empty view replaces the list.
     * Other codes and exceptions leave the list unchanged and show no message.
     */
    private void delAddress(final int pos) {

        HttpUtil.postTask(mActivity, new NetTask<String>() {

            @Override
            public String execute() throws Exception {
                // pos is read here at send time, so it must still index the same row in data_map
                // as when the dialog was confirmed.
                return PersonService.getInstance().delReceivingAddress(
                        UserInfoContext.getUser_ID(mActivity),
                        data_map.get(pos).get("receiving_id").toString());
            }
        }, new UiTask<String>() {

            @SuppressWarnings("unchecked")
            @Override
            public void execute(String result, Exception ex) {
                try {
                    if (!SSContant.getInstance().isNull(result)) {
                        Map result_map = SSContant.getInstance().getMap(result);
                        if ("200".equals(result_map.get("code").toString())) {
                            data_map.remove(pos);
                            if (data_map.size() == 0) {
                                ly_my_set_address.setVisibility(View.GONE);
                                linear_my_set_address_null
                                        .setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    /**
     * Builds the two menu entries under the "area_name" key the popup adapter reads. Their order
     * sets the positions delOnClick tests: 0 for edit and 1 for delete.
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
        // A new popup is made on every open; its width is a fixed 150 pixels and its height wraps
        // the two-row list.
        popupwindow = new PopupWindow(customView, 150,
                LayoutParams.WRAP_CONTENT);

        // Any touch on the popup's content closes it and nulls the field, so the next row tap
        // builds a new one. Returning false lets the touch continue on to the list items.
        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent paramMotionEvent) {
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
        // 设置item点击事件
        popupwindowAdapter.setListener(new ItemElement3Listener() {

            @Override
            public void delOnClick(int position) {

                // Position 0 is the first entry from getData; every other position takes the
                // delete path.
                if (position == 0) {

                    {
                        Intent intent = new Intent(mActivity,
                                AddAddressActivity.class);
                        intent.putExtra("isEdit", true);
                        System.out.println(pos);

                        System.out.println(data_map.get(pos));
                        // The whole row map is passed as a JSON string under "data_map", and this
                        // screen finishes, as on the add path.
                        intent.putExtra("data_map", SSContant.getInstance()
                                .MapToJsonStr(data_map.get(pos)));
                        startActivity(intent);
                        finish();
                    }

                } else {

                    // The delete is confirmed in a two-button dialog held in the shared dialog
                    // field. Only the commit button calls delAddress, and both buttons close the
                    // dialog.
                    dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
                    View layout = LayoutInflater.from(mActivity).inflate(
                            R.layout.activity_com_dialog_doublekey, null);
                    TextView edit_msg = (TextView) layout
                            .findViewById(R.id.edit_msg);
                    TextView commit = (TextView) layout
                            .findViewById(R.id.commit);
                    TextView dismiss = (TextView) layout
                            .findViewById(R.id.dismiss);
                    edit_msg.setText("是否删除该条收货地址");
                    commit.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            delAddress(pos);
                            dialog.dismiss();
                        }
                    });
                    dismiss.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            dialog.dismiss();

                        }
                    });

                    dialog.setContentView(layout);
                    dialog.show();

                }
                // Closes the menu after either choice, including when the edit path has already
                // started finishing the activity.
                popupwindow.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_my_set_address_newdz:

        {
            Intent intent = new Intent(mActivity, AddAddressActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("isEdit", false);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
            break;

        }
    }

    /**
     * Listens only for ACTION_USER_PRESENT, which is sent once the user unlocks the device.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(android.content.Intent.ACTION_USER_PRESENT);
        // 注册广播
        registerReceiver(myBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Field initializers run before onCreate, so this receiver already exists when
     * registerBoradcastReceiver registers it. On unlock it closes any open popup, so the menu does
     * not stay up after the lock screen.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }
        }
    };
}
