/*
 * Drives receiving addresses through the address list, the address editor, and the province/city
 * and district pickers reached from the settings screen, against the stub server. Addresses are
 * seeded straight on the server with saveAddress, and the UI is then reached through the welcome
 * screen, the main screen, the person tab and settings by openSettings. openSettings sets the set
 * and userid fields, so every test calls it first, and openList and saveAddress depend on it.
 * Saving from the editor finishes it and starts a fresh list, so tests follow on with next and
 * wait for the new list's adapter. Server-side results are counted with addressCount under the
 * store's lock.
 */
package com.ss.app.allchip.person.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.WelcomeActivity;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;

/** Receiving addresses, from the settings screen, against the stub server. */
public class AddressTest extends AppTestBase {

	/**
	 * Settings screen opened by openSettings; openList taps from it.
	 */
	private SetActivity set;
	/**
	 * Signed-in user. saveAddress stores addresses under it, and addressCount counts only its
	 * addresses.
	 */
	private String userid;

	// ---------------------------------------------------------------- what a user does

	@Test
	public void addAnAddressWithTheProvinceAndDistrictPickers() {
		openSettings();
		// Seeded directly on the server, so the list already holds one row when it opens.
		saveAddress("李四", "13800000001", "北京市", "东城区", "王府井大街1号");
		CollectAddressActivity list = openList(1);
		assertEquals("北京市 东城区 王府井大街1号", row(list, 0, R.id.tv_address));
		// The footer opens a new-address editor and finishes the list.
		list.footerView.performClick();
		assertTrue(list.isFinishing());
		AddAddressActivity add = next(list, AddAddressActivity.class);
		// The set-as-default row is hidden for a new address and shown only when editing.
		assertFalse(add.findViewById(R.id.rl_set_nomal_address).isShown());

		type(add, R.id.et_recv_name, "张三");
		type(add, R.id.et_tel, "13800000002");
		click(add, R.id.collect_rela_select_pro);
		SelectProCollectAddress pro = next(add, SelectProCollectAddress.class);
		// Picking a province turns the same picker into a city list, and picking a city finishes
		// it.
		pick(pro, "广东省");
		assertEquals("选择市", text(pro, R.id.header_title));
		pick(pro, "广州市");
		assertTrue(pro.isFinishing());
		// Delivers the picker's result to the editor so that its labels update.
		returnTo(add, pro);
		// The province label holds province and city separated by a space, and the district is
		// chosen in a separate picker.
		assertEquals("广东省 广州市", text(add, R.id.tv_select_province));
		click(add, R.id.collect_rela_select_city);
		SelectDisCollectAddress dis = next(add, SelectDisCollectAddress.class);
		assertEquals("选择区", text(dis, R.id.header_title));
		pick(dis, "天河区");
		returnTo(add, dis);
		assertEquals("天河区", text(add, R.id.tv_select_city));
		click(add, R.id.header_title_right_linear);
		// Save checks the fields in order, so this refusal means every earlier field passed and
		// only the detail is missing.
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());

		type(add, R.id.tv_select_address, "体育西路2号");
		click(add, R.id.header_title_right_linear);
		waitFor(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The editor finishes on save and starts a new list screen.
		CollectAddressActivity again = next(add, CollectAddressActivity.class);
		// The list loads from the server asynchronously. Once the adapter has both rows,
		// idleFor(0) lets the ListView lay out its children so that getChildAt finds them.
		waitFor(() -> again.mAdapter != null && again.mAdapter.getCount() == 2);
		idleFor(0);
		assertEquals("李四", row(again, 0, R.id.tv_recv_name));
		assertEquals("张三", row(again, 1, R.id.tv_recv_name));
		assertEquals("13800000002", row(again, 1, R.id.tv_tel));
		// The row's address joins the province label, district and detail with spaces.
		assertEquals("广东省 广州市 天河区 体育西路2号", row(again, 1, R.id.tv_address));
		// The default marker shows only on the first saved address.
		assertTrue(rowView(again, 0).findViewById(R.id.is_select).isShown());
		assertFalse(rowView(again, 1).findViewById(R.id.is_select).isShown());
	}

	@Test
	public void editFromTheRowMenuKeepsOneListAndTheCityAndDetail() {
		openSettings();
		// The province value already contains a city. The editor later shows it in the province
		// label exactly as stored.
		saveAddress("李四", "13800000001", "广东省 深圳市", "福田区", "深南大道3号");
		CollectAddressActivity list = openList(1);
		// Opening the editor from the row menu finishes the list.
		AddAddressActivity edit = openEditor(list, 0);
		assertTrue(list.isFinishing());
		assertTrue(edit.findViewById(R.id.rl_set_nomal_address).isShown());
		assertEquals("广东省 深圳市", text(edit, R.id.tv_select_province));
		assertEquals("福田区", text(edit, R.id.tv_select_city));
		assertEquals("深南大道3号", text(edit, R.id.tv_select_address));
		click(edit, R.id.collect_rela_select_city);
		// While editing, the district picker refuses until the province has been picked again.
		assertEquals("请编辑省份", ShadowToast.getTextOfLatestToast());

		type(edit, R.id.et_recv_name, "王五");
		type(edit, R.id.et_tel, "13900000009");
		click(edit, R.id.header_title_right_linear);
		waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		CollectAddressActivity again = next(edit, CollectAddressActivity.class);
		// Still one row, so an edit replaces the address and adds none.
		waitFor(() -> again.mAdapter != null && again.mAdapter.getCount() == 1);
		idleFor(0);
		assertEquals("王五", row(again, 0, R.id.tv_recv_name));
		assertEquals("13900000009", row(again, 0, R.id.tv_tel));
		assertEquals("广东省 深圳市 福田区 深南大道3号", row(again, 0, R.id.tv_address));
	}

	@Test
	public void makeAnotherAddressTheDefault() {
		openSettings();
		saveAddress("李四", "13800000001", "北京市", "东城区", "王府井大街1号");
		saveAddress("张三", "13800000002", "上海市", "黄浦区", "南京东路2号");
		CollectAddressActivity list = openList(2);
		// The first saved address starts as the default.
		assertTrue(rowView(list, 0).findViewById(R.id.is_select).isShown());
		AddAddressActivity edit = openEditor(list, 1);
		// Tapping set-as-default saves at once and finishes the editor.
		click(edit, R.id.rl_set_nomal_address);
		waitFor(() -> edit.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		CollectAddressActivity again = next(edit, CollectAddressActivity.class);
		waitFor(() -> again.mAdapter != null && again.mAdapter.getCount() == 2);
		idleFor(0);
		// The marker moves to the second row, so only one address is the default.
		assertFalse(rowView(again, 0).findViewById(R.id.is_select).isShown());
		assertTrue(rowView(again, 1).findViewById(R.id.is_select).isShown());
	}

	@Test
	public void deleteEachAddressAfterConfirmingThenAddAgain() {
		openSettings();
		saveAddress("李四", "13800000001", "北京市", "东城区", "王府井大街1号");
		saveAddress("张三", "13800000002", "上海市", "黄浦区", "南京东路2号");
		CollectAddressActivity list = openList(2);
		// Item 1 of the row menu is delete, which asks for confirmation first.
		menu(list, 0, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该条收货地址", ((TextView) confirm.findViewById(R.id.edit_msg)).getText().toString());
		// Dismissing the confirmation deletes nothing on the server.
		assertTrue(confirm.findViewById(R.id.dismiss).performClick());
		assertEquals(2, addressCount());

		menu(list, 0, 1);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick());
		// Confirming removes the row from this same list screen, without starting a new one.
		waitFor(() -> list.mAdapter.getCount() == 1);
		idleFor(0);
		assertEquals("张三", row(list, 0, R.id.tv_recv_name));
		menu(list, 0, 1);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick());
		waitFor(() -> list.mAdapter.getCount() == 0);
		assertEquals(0, addressCount());
		// Once the last address is deleted, the list is hidden and the new-address prompt is
		// shown.
		assertFalse(list.findViewById(R.id.ly_my_set_address).isShown());
		assertTrue(list.findViewById(R.id.tv_my_set_address_newdz).isShown());

		click(list, R.id.tv_my_set_address_newdz);
		// The editor is closed without saving.
		next(list, AddAddressActivity.class).finish();
		CollectAddressActivity later = openList(0);
		// A list opened fresh with no addresses shows the empty list and its footer, not the
		// prompt shown after deleting the last one.
		assertTrue(later.findViewById(R.id.ly_my_set_address).isShown());
		assertTrue(later.footerView.isShown());
		later.footerView.performClick();
		next(later, AddAddressActivity.class);
	}

	// ---------------------------------------------------------------- rules and branches

	@Test
	public void newAddressChecksEachFieldInTurnAndASingleCityProvinceSkipsTheCityStep() {
		openSettings();
		CollectAddressActivity list = openList(0);
		list.footerView.performClick();
		AddAddressActivity add = next(list, AddAddressActivity.class);
		// Markup in the name is refused, because the name must be Chinese characters.
		type(add, R.id.et_recv_name, "<b>张三</b>");
		click(add, R.id.header_title_right_linear);
		assertEquals("收货人只能是汉字", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_recv_name, "张三");
		// A seven-digit number fails the mobile format check.
		type(add, R.id.et_tel, "1380000");
		click(add, R.id.header_title_right_linear);
		assertEquals("请填写正确的手机号格式", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_tel, "13800000002");
		click(add, R.id.header_title_right_linear);
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		// The district picker refuses before a province is chosen and starts no screen.
		click(add, R.id.collect_rela_select_city);
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(add).getNextStartedActivity());

		// Detail typed before the province is picked is cleared when the province is set, as the
		// empty label below shows.
		type(add, R.id.tv_select_address, "旧地址");
		click(add, R.id.collect_rela_select_pro);
		SelectProCollectAddress pro = next(add, SelectProCollectAddress.class);
		// This pick finishes the picker at once, without a city step, and the label then holds
		// only the province.
		pick(pro, "上海市");
		assertTrue(pro.isFinishing());
		returnTo(add, pro);
		assertEquals("上海市", text(add, R.id.tv_select_province));
		assertEquals("", text(add, R.id.tv_select_address));
		click(add, R.id.header_title_right_linear);
		// Save still asks for a city, because no district was chosen.
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		// None of the refused saves reached the server.
		assertEquals(0, addressCount());
	}

	@Test
	public void editingToANewProvinceAsksForTheCityAndDetailBeforeSaving() {
		openSettings();
		saveAddress("李四", "13800000001", "北京市", "东城区", "王府井大街1号");
		AddAddressActivity edit = openEditor(openList(1), 0);
		click(edit, R.id.collect_rela_select_pro);
		SelectProCollectAddress pro = next(edit, SelectProCollectAddress.class);
		// Picking a new province clears both the old district and the detail; the next two
		// refusals show each one is missing.
		pick(pro, "上海市");
		returnTo(edit, pro);
		click(edit, R.id.header_title_right_linear);
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		click(edit, R.id.collect_rela_select_city);
		SelectDisCollectAddress dis = next(edit, SelectDisCollectAddress.class);
		pick(dis, "黄浦区");
		returnTo(edit, dis);
		click(edit, R.id.header_title_right_linear);
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open.
		assertFalse(edit.isFinishing());

		type(edit, R.id.tv_select_address, "南京东路2号");
		click(edit, R.id.header_title_right_linear);
		waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	/** The settings screen, opened from the person tab's top bar after the launcher's start. */
	private void openSettings() {
		// Signs in before the welcome screen starts, and stores "first" as false in "prefs"
		// beforehand.
		userid = fixtures.signIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// Advances 3 s of scheduler time before expecting the welcome screen to have started the
		// main screen.
		idleFor(3000);
		MainALLchipActivity main = next(welcome, MainALLchipActivity.class);
		// performClick returns true only when a click listener handled the tap.
		assertTrue(((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick());
		idleFor(0);
		// The person tab's activity is registered under id "2".
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		click(person, R.id.header_title_right_linear);
		set = next(person, SetActivity.class);
	}

	/** The address list, opened from the settings screen, once it shows count addresses. */
	private CollectAddressActivity openList(int count) {
		// Every call starts a new list screen from settings.
		click(set, R.id.rela_my_set_shdz);
		CollectAddressActivity list = next(set, CollectAddressActivity.class);
		// Waits for the asynchronous load to reach the expected count, then idles so the rows are
		// laid out.
		waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() == count);
		idleFor(0);
		return list;
	}

	/** An address of the signed-in user, saved as the address screen sends it. */
	private void saveAddress(String name, String mobile, String province, String city, String address) {
		// Posts the same multipart fields that the address editor sends, as name/value pairs.
		fixtures.multipart("addReceivingAddress", "userid", userid, "receiving_name", name, "receiving_mobile",
				mobile, "province", province, "city", city, "address", address);
	}

	/** Taps the row's arrow, then the item of its pop-up menu (0 edit, 1 delete). */
	private static void menu(CollectAddressActivity list, int row, int item) {
		// The arrow opens a pop-up menu. The pop-up is found through the application shadow's
		// latest one, its item label is checked, and it must close after the tap.
		assertTrue(rowView(list, row).findViewById(R.id.tv_arrows).performClick());
		idleFor(0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = popup.getContentView().findViewById(R.id.lv_pop_left);
		assertEquals(item == 0 ? "编辑" : "删除",
				((TextView) items.getChildAt(item).findViewById(R.id.popuview_tv)).getText().toString());
		assertTrue(items.getChildAt(item).performClick());
		idleFor(0);
		assertFalse(popup.isShowing());
	}

	/**
	 * Opens the editor through menu item 0.
	 */
	private static AddAddressActivity openEditor(CollectAddressActivity list, int row) {
		menu(list, row, 0);
		return next(list, AddAddressActivity.class);
	}

	/** Taps the picker's row that shows name. */
	private static void pick(Activity picker, String name) {
		// Asks the adapter for each position's view instead of using getChildAt, which only covers
		// laid-out rows, so a name further down the list is still found.
		ListView rows = picker.findViewById(R.id.select_lv);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View item = rows.getAdapter().getView(i, null, rows);
			if (name.equals(((TextView) item.findViewById(R.id.popuview_tv)).getText().toString())) {
				assertTrue(rows.performItemClick(item, i, i));
				idleFor(0);
				return;
			}
		}
		// Fails the test when no row shows the name.
		throw new AssertionError("no row " + name);
	}

	private static View rowView(CollectAddressActivity list, int row) {
		// getChildAt counts laid-out children, so a row index matches the adapter position only
		// while the list is scrolled to the top.
		return ((ListView) list.findViewById(R.id.ly_my_set_address)).getChildAt(row);
	}

	private static String row(CollectAddressActivity list, int row, int id) {
		return text(rowView(list, row), id);
	}

	private int addressCount() {
		// Counts only this user's addresses and holds the store lock while iterating.
		synchronized (server.store) {
			int n = 0;
			for (stubserver.Store.Address a : server.store.addresses.values()) {
				n += a.userid.equals(userid) ? 1 : 0;
			}
			return n;
		}
	}
}
