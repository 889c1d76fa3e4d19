/*
 * Builds the personal-centre screen: a profile header, a nine-cell menu grid and a settings
 * button, with each tap routed to its matching screen. onCreate creates the image loader before
 * the UI and grid are set up. onResume refreshes the nickname and avatar from UserInfoContext each
 * time the screen returns to the front, so edits made on other screens show up. The screen may run
 * inside a parent activity. It defers keys to that parent, and when settings returns result code 1
 * it switches the parent's bottom bar and page to the first tab.
 */
package com.ss.app.allchip.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.SSApplication;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.hiretime.MainHiretimeActivity;
import com.ss.app.allchip.person.activity.info.PersonInfoActivity;
import com.ss.app.allchip.person.activity.set.SetActivity;
import com.ss.app.allchip.person.adapter.AllchipPersonGvAdapter;
import com.ss.app.customviews.CircleImageView;
import com.ss.app.customviews.NoScrollGridView;
import com.ss.app.customviews.imgloder.ImageLoaderManager;
import com.ss.app.topbar.TopBarManager;
import com.ss.app.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllchipPersonActivity extends Activity implements View.OnClickListener {
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private NoScrollGridView no_gv;
	private AllchipPersonGvAdapter mAdapter;
	private ArrayList<Map> list_map;
	private CircleImageView my_img_touxiang;
	private TextView tv_my_name;
	private RelativeLayout personinfo_rela;
	private ImageLoaderManager imageLoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person);
		mActivity = this;
		// The loader must exist before onResume, which uses it to load the avatar.
		imageLoder = new ImageLoaderManager(mActivity);
		initUI();
		initTopbar();
		initGv();
	}

	private void initUI() {
		personinfo_rela = (RelativeLayout) findViewById(R.id.personinfo_rela);
		personinfo_rela.setOnClickListener(this);

		no_gv = (NoScrollGridView) findViewById(R.id.person_nogv);

		my_img_touxiang = (CircleImageView) findViewById(R.id.my_img_touxiang);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name is set on every resume rather than once in initUI, so it is current after
		// returning from the profile or settings screens.
		tv_my_name.setText(UserInfoContext.GetNICK(mActivity));
		tv_my_name.setTypeface(SSApplication.tvtype);
		// An empty image path skips the loader and shows the default drawable. Otherwise the
		// loader receives the path along with two drawable resources.
		if (!"".equals(UserInfoContext.GetHead_img(mActivity))) {
			imageLoder.setViewImage(my_img_touxiang,
					UserInfoContext.GetHead_img(mActivity),
					R.drawable.grzx_lpkb, R.drawable.slo_165);
		} else {
			my_img_touxiang.setImageResource(R.drawable.slo_165);
		}

	}

	private void initTopbar() {
		View toplayout = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(toplayout, this);
		mTopBarManager.setRightImgBg(R.drawable.grzx_03);
		mTopBarManager.setChannelText("个人中心");
		mTopBarManager.setRightImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SetActivity.class);
				// Request code 1 is passed here, but onActivityResult acts on the result code
				// alone.
				startActivityForResult(intent, 1);
			}
		});
	}

	// 个人中心的gridview list
	private void initGv() {

		// The list is rebuilt on each onCreate. Each entry holds an id, a label and an icon
		// resource for AllchipPersonGvAdapter; the click handler below does not use the id.
		list_map = new ArrayList<Map>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", 1);
		map1.put("name", "我的账户");
		map1.put("img", R.drawable.grzx_20);
		list_map.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", 2);
		map2.put("name", "我的发起");
		map2.put("img", R.drawable.grzx_23);
		list_map.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", 3);
		map3.put("name", "我的支持");
		map3.put("img", R.drawable.grzx_17);
		list_map.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", 4);
		map4.put("name", "资质认证");
		map4.put("img", R.drawable.grzx_31);
		list_map.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("id", 5);
		map5.put("name", "特权");
		map5.put("img", R.drawable.grzx_29);
		list_map.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("id", 6);
		map6.put("name", "礼品");
		map6.put("img", R.drawable.grzx_33);
		list_map.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("id", 7);
		map7.put("name", "消息");
		map7.put("img", R.drawable.grzx_43);
		list_map.add(map7);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("id", 8);
		map8.put("name", "我的喜欢");
		map8.put("img", R.drawable.grzx_46);
		list_map.add(map8);

		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("id", 9);
		map9.put("name", "浏览记录");
		map9.put("img", R.drawable.grzx_49);
		list_map.add(map9);

		mAdapter = new AllchipPersonGvAdapter(mActivity, list_map);
		no_gv.setAdapter(mAdapter);
		no_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routing is by grid position, not by the id stored in each map: position 0 is the
				// entry with id 1, and so on up to position 8 for id 9. Reordering or inserting
				// entries in initGv shifts which screen each case opens.
				switch (position) {
				case 0: // 我的账户

					Intent intent1 = new Intent(mActivity,
							MyAccountActivity.class);
					startActivity(intent1);

					break;
				case 1: // 我的发起
					Intent intent2 = new Intent(mActivity,
							MyInitiateActivity.class);
					startActivity(intent2);
					break;
				case 2: // 我的支持
					Intent intent3 = new Intent(mActivity,
							MySupportActivity.class);
					startActivity(intent3);
					break;
				case 3: // 资质认证
					Intent intent4 = new Intent(mActivity,
							AptitudeApproveActivity.class);
					startActivity(intent4);
					break;
				// Positions 4 and 5 open no screen and only show a toast.
				case 4: // 特权
					Toast.makeText(mActivity, "该模块暂未开放，敬请期待。。。",
							Toast.LENGTH_SHORT).show();
					break;
				case 5: // 礼品
					Toast.makeText(mActivity, "该模块暂未开放，敬请期待。。。",
							Toast.LENGTH_SHORT).show();
					break;
				case 6: // 消息
					Intent intent7 = new Intent(mActivity,
							MessageActivity.class);
					startActivity(intent7);
					break;
				case 7: // 我的喜欢
					Intent intent8 = new Intent(mActivity, MyLoveActivity.class);
					startActivity(intent8);
					break;
				case 8: // 浏览记录
					Intent intent9 = new Intent(mActivity,
							LookHistoryActivity.class);
					startActivity(intent9);
					break;
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a parent activity hosts this screen, returning false leaves the key unconsumed here
		// so the host can handle it. When the screen runs on its own, the default Activity
		// handling applies.
		if (this.getParent() != null) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// requestCode is ignored. A resultCode of 1 (signed out) selects and shows tab 0 of the
		// host, MainALLchipActivity or MainHiretimeActivity.
		switch (resultCode) {
		case 1:
			// The Hiretime host is checked first, and its break skips the cast below, which runs
			// for every other parent.
			if (getParent() instanceof MainHiretimeActivity) {
				((MainHiretimeActivity) getParent()).mBottomBarManager.selectMenu(0);
				((MainHiretimeActivity) getParent()).turnTargetView(0);
				break;
			}
			MainALLchipActivity mAllchipActivity = (MainALLchipActivity) this
					.getParent();
			// Both the bottom-bar selection and the page switch are made, so the highlighted menu
			// item matches the page shown.
			mAllchipActivity.mBottomBarManager.selectMenu(0);
			mAllchipActivity.turnTargetView(0);
			break;

		default:
			break;
		}
	}

	// 需要添加 id 的元素，加 click 事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The profile row is the only view in this class registered with this listener.
		case R.id.personinfo_rela:
			Intent intent = new Intent(mActivity, PersonInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
