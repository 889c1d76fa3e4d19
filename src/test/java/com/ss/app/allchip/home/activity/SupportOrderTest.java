/*
 * Drives the support-order screens under Robolectric against a stub server, from the detail
 * screen's support button to the tier list, the order screen and finally payment. Each test seeds
 * data through fixtures and server.store, takes every next screen from the Intent the previous one
 * started, and polls views until the asynchronous server replies have landed. The address screens
 * are reached from the order screen or launched on their own. Their list reloads only when the
 * controller is paused before a child screen opens and resumed after that screen closes, so those
 * two calls must bracket every child screen. The helpers at the end add addresses, build the order
 * screen for a tier and tap rows of the address popup through reflection.
 */
package com.ss.app.allchip.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDateTime;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.allchip.payutil.PayActivity;
import com.ss.app.allchip.person.activity.set.SelectDisCollectAddress;
import com.ss.app.allchip.person.activity.set.SelectProCollectAddress;
import com.ss.app.utils.UserInfoContext;

import stubserver.Store;

/** Backing a project: the tiers, the order and its delivery addresses. */
public class SupportOrderTest extends AppTestBase {

	/**
	 * The project from fixtures.project() is expected to have two tiers. The second tier's price
	 * of 50.00 and its reward text must reach the order screen, and the tier screen finishes once
	 * it has handed off.
	 */
	@Test
	public void detailsSupportButtonListsTheTiersAndOpensTheChosenOnesOrder() {
		String cfid = fixtures.project();
		fixtures.signIn();
		AllchipKindListDetailActivity detail = detail(cfid);
		click(detail, R.id.pl_support_btn);
		SupporterGoActivity tiers = next(detail, SupporterGoActivity.class);
		ListView list = tiers.findViewById(R.id.allchip_activity_support_lv);
		// The rows are filled after an asynchronous load, so the child count is polled rather than
		// read at once.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("￥20.00", text(list.getChildAt(0), R.id.kindlist_support_tv_price));
		assertEquals("回报：大号", text(list.getChildAt(1), R.id.kindlist_support_tv_content));

		// It is the second row's button, not the row itself, that starts SureOrderActivity.
		list.getChildAt(1).findViewById(R.id.kindlist_support_btn_gosup).performClick();
		SureOrderActivity order = next(tiers, SureOrderActivity.class);
		// The tier list closes itself after starting the order, so going back does not return to
		// it.
		assertTrue(tiers.isFinishing());
		assertEquals("50.00", text(order, R.id.fukuan_money));
		assertEquals("回报：大号", text(order, R.id.order_con));
	}

	/**
	 * With two addresses added, the first one (王五) is filled in as the default. The typed remark
	 * and the user are stored with the order, which is saved with paystatus 0 before PayActivity
	 * opens for tier 0's 20.00.
	 */
	@Test
	public void orderFillsTheDefaultAddressAndOpensPaymentForANewUnpaidOrder() {
		String cfid = fixtures.project();
		String me = fixtures.signIn();
		address(me, "王五");
		address(me, "赵六");
		SureOrderActivity order = sureOrder(cfid, 0);
		// The default address comes from a server reply after setup, so an empty recipient text
		// means that reply has not arrived yet.
		waitFor(() -> text(order, R.id.order_person).length() > 0);
		assertEquals("收件人：王五", text(order, R.id.order_person));
		assertEquals("详细地址：北京市 北京市 东城区长安街1号", text(order, R.id.order_address));

		((EditText) order.findViewById(R.id.order_beizhu_edit)).setText("请尽快发货");
		click(order, R.id.commit_order);
		// Committing posts the order, and PayActivity starts only once the server answers, hence
		// the wait.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		PayActivity pay = next(order, PayActivity.class);
		// PayActivity carries the new order_id, which is used to read the saved order straight
		// from the stub store.
		Store.Order saved = server.store.orders.get(pay.getIntent().getStringExtra("order_id"));
		assertEquals("0", saved.paystatus);
		assertEquals("请尽快发货", saved.remark);
		assertEquals(me, saved.userid);
		assertEquals("支付金额：￥20.00", text(pay, R.id.order_cache));
		assertEquals("收货地址：北京市 北京市 东城区长安街1号", text(pay, R.id.order_address));
	}

	/**
	 * Address management reached from the order screen: an address is added and then renamed from
	 * its row's popup. Picking that address returns to the order screen, and it is the address
	 * sent with the order.
	 */
	@Test
	public void addressesAreAddedEditedAndPickedInsideTheOrderFlow() {
		String cfid = fixtures.project();
		String me = fixtures.signIn();
		address(me, "王五");
		SureOrderActivity order = sureOrder(cfid, 0);
		waitFor(() -> text(order, R.id.order_person).length() > 0);
		click(order, R.id.address_info);
		ActivityController<OrderAddressActivity> listCtl = nextController(order, OrderAddressActivity.class);
		OrderAddressActivity list = listCtl.get();
		ListView rows = list.findViewById(R.id.ly_my_set_address);
		// The adapter count includes a trailing add-address row after the real addresses.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2); // one address + footer

		// add: a wrong mobile is refused first
		rows.getChildAt(1).performClick();
		// The add row comes right after the last address, here position 1. Pausing the list before
		// the child screen and resuming it afterwards makes it reload its addresses, as it would
		// on a device.
		listCtl.pause();
		OrderAddAddressActivity add = next(list, OrderAddAddressActivity.class);
		((EditText) add.findViewById(R.id.et_recv_name)).setText("孙七");
		((EditText) add.findViewById(R.id.et_tel)).setText("1380000");
		// The header's right button is the save action. A 7-digit mobile is refused with a toast
		// before anything is sent.
		click(add, R.id.header_title_right_linear);
		assertEquals("请填写正确的手机号格式", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_tel)).setText("13800000001");
		// Province position 2 with city position 0, then district position 1, are the picks that
		// the next assertions read back as 广东省 广州市 and 越秀区.
		pickProvinceAndDistrict(add, 2, 0, 1);
		assertEquals("广东省 广州市", text(add, R.id.tv_select_province));
		assertEquals("越秀区", text(add, R.id.tv_select_city));
		((EditText) add.findViewById(R.id.tv_select_address)).setText("中山路8号");
		click(add, R.id.header_title_right_linear);
		// On success the add screen finishes itself and starts nothing else, so the list sees only
		// its own reload.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
		listCtl.resume();
		// Two addresses plus the add row; the new address is listed first, at position 1 after the
		// default.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("孙七", text(rows.getChildAt(1), R.id.tv_recv_name));

		// edit the new one from the row's popup
		rows.getChildAt(1).findViewById(R.id.tv_arrows).performClick();
		// The arrow opens a popup whose first row is 编辑, and choosing it opens the same add screen
		// prefilled with the row's data.
		popupRow(list, 0);
		listCtl.pause();
		OrderAddAddressActivity edit = next(list, OrderAddAddressActivity.class);
		assertEquals("孙七", text(edit, R.id.et_recv_name));
		((EditText) edit.findViewById(R.id.et_recv_name)).setText("孙八");
		click(edit, R.id.header_title_right_linear);
		waitFor(edit::isFinishing);
		assertNull(shadowOf(edit).getNextStartedActivity());
		listCtl.resume();
		// Both conditions are polled together because the list redraws only after the reload
		// completes.
		waitFor(() -> rows.getChildCount() == 3 && "孙八".equals(text(rows.getChildAt(1), R.id.tv_recv_name)));

		// pick it: the order screen shows it and sends it
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals("收件人：孙八", text(order, R.id.order_person));
		assertEquals("详细地址：广东省 广州市 越秀区中山路8号", text(order, R.id.order_address));
		// Committing now sends the picked address, not the default, and supportProject stores it
		// on the order.
		click(order, R.id.commit_order);
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		PayActivity pay = next(order, PayActivity.class);
		assertEquals("广东省 广州市 越秀区中山路8号",
				server.store.orders.get(pay.getIntent().getStringExtra("order_id")).address);
	}

	/**
	 * Launched on its own, without an order screen behind it. One address is made the default and
	 * the default mark follows it. Deletion happens only after a confirming dialog, and deleting
	 * the last address swaps in the empty view.
	 */
	@Test
	public void addressIsMadeTheDefaultAndDeletedOnlyAfterConfirming() {
		String me = fixtures.signIn();
		address(me, "王五");
		address(me, "赵六");
		// setup() runs the activity up to resumed, so its first load starts at once.
		ActivityController<OrderAddressActivity> listCtl = Robolectric.buildActivity(OrderAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderAddressActivity.class)).setup();
		OrderAddressActivity list = listCtl.get();
		ListView rows = list.findViewById(R.id.ly_my_set_address);
		// Three children: two addresses and the add row. is_select marks the default, which is the
		// first address added.
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.is_select).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.is_select).getVisibility());

		rows.getChildAt(1).findViewById(R.id.tv_arrows).performClick();
		popupRow(list, 0);
		listCtl.pause();
		OrderAddAddressActivity edit = next(list, OrderAddAddressActivity.class);
		// rl_set_nomal_address makes the edited address the default and closes the screen with a
		// toast.
		click(edit, R.id.rl_set_nomal_address);
		waitFor(edit::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
		listCtl.resume();
		// After the reload the default mark has moved to the second row, and the first row has
		// lost it.
		waitFor(() -> rows.getChildCount() == 3
				&& rows.getChildAt(1).findViewById(R.id.is_select).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.is_select).getVisibility());

		// delete: cancel keeps the address, commit removes it
		rows.getChildAt(0).findViewById(R.id.tv_arrows).performClick();
		// Popup row 1 is 删除, which asks in a dialog before anything is sent.
		popupRow(list, 1);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该条收货地址", ((TextView) dialog.findViewById(R.id.edit_msg)).getText().toString());
		// dismiss cancels, so the server still holds both addresses.
		dialog.findViewById(R.id.dismiss).performClick();
		assertEquals(2, addresses(me).length());
		rows.getChildAt(0).findViewById(R.id.tv_arrows).performClick();
		popupRow(list, 1);
		// commit sends the delete; the count of 2 is the remaining address plus the add row.
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("赵六", text(rows.getChildAt(0), R.id.tv_recv_name));
		JSONArray left = addresses(me);
		assertEquals(1, left.length());
		assertEquals("赵六", left.optJSONObject(0).optString("receiving_name"));

		// deleting the last one shows the empty view; the add row is back once there are addresses again
		rows.getChildAt(0).findViewById(R.id.tv_arrows).performClick();
		// Deleting the only remaining address hides the list and shows linear_my_set_address_null.
		popupRow(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		waitFor(() -> list.findViewById(R.id.linear_my_set_address_null).isShown());
		address(me, "钱七");
		// The address is added on the server, so a pause and resume is needed for the list to
		// reload and show it again, followed by the add row.
		listCtl.pause().resume();
		waitFor(() -> rows.isShown() && rows.getChildCount() == 2);
		assertEquals("钱七", text(rows.getChildAt(0), R.id.tv_recv_name));
		assertEquals("＋ 新增收货地址", text(rows.getChildAt(1), R.id.tv_address));
	}

	/**
	 * The support button of an ended project passes surplus_time 0, and choosing a tier then only
	 * toasts. For a signed-out user, choosing a tier starts LoginActivity instead of the order
	 * screen.
	 */
	@Test
	public void supportIsRefusedForAnEndedProjectAndAsksASignedOutUserToSignIn() {
		String cfid = fixtures.project();
		fixtures.signIn();
		// The store is changed under its own lock because the stub server's thread reads it too.
		// Moving the creation time back 31 days makes the project count as ended, as the toast
		// below expects.
		synchronized (server.store) {
			server.store.projects.get(cfid).created = LocalDateTime.now().minusDays(31);
		}
		AllchipKindListDetailActivity detail = detail(cfid);
		click(detail, R.id.pl_support_btn);
		SupporterGoActivity tiers = next(detail, SupporterGoActivity.class);
		// The detail screen passes the days left as surplus_time, and it is 0 for this project.
		assertEquals("0", tiers.getIntent().getStringExtra("surplus_time"));
		ListView list = tiers.findViewById(R.id.allchip_activity_support_lv);
		waitFor(() -> list.getChildCount() == 2);
		// The tiers are still listed for the ended project; only the tap is refused, and nothing
		// is started.
		list.getChildAt(0).findViewById(R.id.kindlist_support_btn_gosup).performClick();
		assertEquals("此项目已经结束，不能支持", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tiers).getNextStartedActivity());

		// An empty userid in UserInfoContext is how the signed-out state is set up here.
		UserInfoContext.setUserInfoForm(RuntimeEnvironment.getApplication(), "userid", "");
		// A fresh project with surplus_time 30 keeps the sign-in check apart from the
		// ended-project check.
		SupporterGoActivity signedOut = Robolectric.buildActivity(SupporterGoActivity.class,
				new Intent().putExtra("cfid", fixtures.project()).putExtra("surplus_time", "30")).setup().get();
		ListView list2 = signedOut.findViewById(R.id.allchip_activity_support_lv);
		waitFor(() -> list2.getChildCount() == 2);
		list2.getChildAt(0).findViewById(R.id.kindlist_support_btn_gosup).performClick();
		// The tier screen stays open while LoginActivity runs on top of it.
		next(signedOut, LoginActivity.class);
		assertTrue(!signedOut.isFinishing());
	}

	/**
	 * Without an address, committing only toasts. With an address, an order committed after the
	 * project has ended is refused by the server, and no order is stored for the user.
	 */
	@Test
	public void orderIsNotSentWithoutAnAddressAndIsRefusedOnceTheProjectHasEnded() {
		String cfid = fixtures.project();
		String me = fixtures.signIn();
		SureOrderActivity order = sureOrder(cfid, 0);
		// When the user has no address, the order screen shows addrss_con in place of a recipient.
		waitFor(() -> order.findViewById(R.id.addrss_con).isShown());
		click(order, R.id.commit_order);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());

		address(me, "王五");
		SureOrderActivity late = sureOrder(cfid, 0);
		waitFor(() -> text(late, R.id.order_person).length() > 0);
		// The project is ended only after the order screen has loaded, so the refusal must come
		// from the server's answer to the commit.
		synchronized (server.store) {
			server.store.projects.get(cfid).created = LocalDateTime.now().minusDays(31);
		}
		click(late, R.id.commit_order);
		waitFor(() -> "项目已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(late).getNextStartedActivity());
		assertTrue(server.store.orders.values().stream().noneMatch(o -> o.userid.equals(me)));
	}

	// ---------------------------------------------------------------- helpers

	/** Adds an address in 北京 for userid and returns its receiving_id. */
	private String address(String userid, String name) {
		// Every address has the same mobile and Beijing location, and only the name differs, so
		// tests tell rows apart by name.
		fixtures.multipart("addReceivingAddress", "userid", userid, "receiving_name", name, "receiving_mobile",
				"13900000000", "province", "北京市 北京市", "city", "东城区", "address", "长安街1号");
		JSONArray all = addresses(userid);
		// The newest address is taken to be the last entry of the data array.
		return all.optJSONObject(all.length() - 1).optString("receiving_id");
	}

	private JSONArray addresses(String userid) {
		// The data array of the getReceivingAddress reply is the server's list of the user's
		// addresses.
		return fixtures.call("getReceivingAddress", "userid", userid).optJSONArray("data");
	}

	/** SureOrderActivity as SupporterGoActivity opens it for tier index of cfid. */
	private SureOrderActivity sureOrder(String cfid, int index) {
		// map_data carries the tier object as JSON text, alongside the project's cfid.
		Intent intent = new Intent().putExtra("map_data", fixtures.tier(cfid, index).toString())
				.putExtra("cfid", cfid);
		return Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
	}

	/**
	 * Returns the controller rather than the activity, so the caller can pause and resume it. The
	 * assertion fails if the started Intent names another class.
	 */
	private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Picks a province (and city) and then a district, as the user does in the two pickers. */
	private void pickProvinceAndDistrict(OrderAddAddressActivity add, int province, int city, int district) {
		click(add, R.id.collect_rela_select_pro);
		// The request Intent is kept so the picker's result can be delivered back against the same
		// request.
		Intent request = shadowOf(add).peekNextStartedActivity();
		SelectProCollectAddress pro = next(add, SelectProCollectAddress.class);
		ListView lv = pro.findViewById(R.id.select_lv);
		// Two clicks on the same list: the first picks the province and the second the city.
		lv.performItemClick(null, province, province);
		lv.performItemClick(null, city, city);
		// The picker's result code and Intent are handed to the add screen by hand, as its
		// onActivityResult would receive them.
		shadowOf(add).receiveResult(request, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());
		click(add, R.id.collect_rela_select_city);
		request = shadowOf(add).peekNextStartedActivity();
		SelectDisCollectAddress dis = next(add, SelectDisCollectAddress.class);
		((ListView) dis.findViewById(R.id.select_lv)).performItemClick(null, district, district);
		shadowOf(add).receiveResult(request, shadowOf(dis).getResultCode(), shadowOf(dis).getResultIntent());
	}

	/** Taps row index (0 编辑, 1 删除) of the popup the address row's arrow opened. */
	private static void popupRow(OrderAddressActivity list, int index) {
		// The popup is read from the private popupwindow field by reflection, and any reflection
		// failure is rethrown unchecked.
		try {
			java.lang.reflect.Field f = OrderAddressActivity.class.getDeclaredField("popupwindow");
			f.setAccessible(true);
			PopupWindow popup = (PopupWindow) f.get(list);
			assertTrue(popup.isShowing());
			ListView lv = popup.getContentView().findViewById(R.id.lv_pop_left);
			// The row view is built from the adapter and its list_item is clicked directly. The
			// popup must be showing before the click and closed after it.
			View row = lv.getAdapter().getView(index, null, lv);
			row.findViewById(R.id.list_item).performClick();
			assertTrue(!popup.isShowing());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
