/*
 * End-to-end Robolectric tests of the account area, run against an in-process server whose Store
 * the tests both seed and inspect. Fixtures register users, sign them in and call server actions
 * directly. This lets each test set up a balance, cards or transactions without the UI, then drive
 * the screens and check both what they show and what the store holds afterwards. The helpers at
 * the end open screens the way the app does, bind cards through the SMS step and read list
 * contents out of adapter maps. Checks that follow a request wait with waitFor, because the
 * replies arrive later.
 */
package com.ss.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.payutil.PayCzActivity;
import com.ss.app.allchip.person.activity.AccountPayActivity;
import com.ss.app.allchip.person.activity.AddBankCardActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.AnewAccountDetailActivity;
import com.ss.app.allchip.person.activity.BalanceTiXianActivity;
import com.ss.app.allchip.person.activity.MessageVerifyActivity;
import com.ss.app.allchip.person.activity.MyAccountActivity;
import com.ss.app.allchip.person.activity.MyAccountInfoActivity;
import com.ss.app.allchip.person.activity.MyBankCardActivity;
import com.ss.app.allchip.person.activity.password.SetPayPasswordActivity;
import com.ss.app.customviews.pullable.PullToRefreshLayout;
import com.ss.app.wxapi.WXPayEntryActivity;

import stubserver.Store;

/** My account: balance and statuses, recharge, bank cards, withdrawal, pay password, transactions. */
public class AccountTest extends AppTestBase {

	/**
	 * The shared sign-up password for tests that register their own user.
	 */
	private static final String PWD = "password1";

	@Test
	public void myAccountShowsTheBalanceAndBothVerificationStatuses() {
		String mobile = Fixtures.newMobile();
		String uid = fixtures.register(mobile, PWD);
		fixtures.verifyPerson(uid);
		// The company form is submitted but never approved, so that status should read 审核中, while
		// verifyPerson leads to 已认证.
		fixtures.multipart("companyAuth", "userid", uid, "real_name", "张三", "card_id", "110101199003078515",
				"company_mobile", mobile, "company_name", "某某公司", "company_province", "北京市",
				"company_city", "北京市", "company_address", "某路1号", "businesslicense_img", null,
				"organization_img", null);
		// The 88.5 recharged here is shown with two decimals, as 88.50.
		recharge(uid, "88.5");
		fixtures.signIn(mobile, PWD);

		MyAccountActivity account = openMyAccount();
		// The balance comes from a server reply, so the test waits for the formatted value instead
		// of reading it at once.
		waitFor(() -> text(account, R.id.myaccount_tv3).equals("88.50"));
		assertEquals("已认证", text(account, R.id.btn_anth_status));
		assertEquals("审核中", text(account, R.id.company_auth_status_btn));
		// The mobile is masked by keeping the first three digits, putting four asterisks in place
		// of indexes 3 to 6 and keeping the rest. For example, 13912345678 shows as 139****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(account, R.id.myaccount_tv2));
		click(account, R.id.relativelayout);
		MyAccountInfoActivity menu = next(account, MyAccountInfoActivity.class);
		// A user with no pay password sees 设置支付密码 on the menu.
		waitFor(() -> text(menu, R.id.myaccountinfo_tv4).equals("设置支付密码"));
	}

	@Test
	public void rechargeOpensThePaymentScreenWhichAnswersUnpaid() {
		String uid = fixtures.signIn();
		MyAccountInfoActivity menu = openAccountMenu();
		click(menu, R.id.account_pay_rel);
		AccountPayActivity pay = next(menu, AccountPayActivity.class);
		type(pay, R.id.account_edt, "50");
		click(pay, R.id.account_pay_btn);
		// The payment screen starts only after the recharge order reply, hence the wait for a
		// started activity.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PayCzActivity payCz = next(pay, PayCzActivity.class);
		assertEquals("支付金额：￥50", text(payCz, R.id.order_cache));
		// The order id passed to PayCzActivity must name a stored recharge order that belongs to
		// this user.
		Store.RechargeOrder order = server.store.rechargeOrders.get(payCz.getIntent().getStringExtra("order_id"));
		assertEquals(uid, order.userid);

		// Online banking only toasts. Alipay toasts a failure and opens the result screen with
		// status "1", leaving the order unpaid and the balance at zero.
		click(payCz, R.id.wangyin_layout);
		assertEquals("该功能暂未开放，敬请期待。。。", ShadowToast.getTextOfLatestToast());
		click(payCz, R.id.zhifub_layout);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("1", next(payCz, WXPayEntryActivity.class).getIntent().getStringExtra("status"));
		assertTrue(!order.paid);
		assertEquals(0, server.store.users.get(uid).account.signum());
	}

	@Test
	public void bankCardsAreBoundWithTheSmsCodeAndUnboundFromTheSwipeMenu() {
		String uid = fixtures.signIn();
		MyAccountActivity account = launch(MyAccountActivity.class);
		click(account, R.id.my_bankcard_btn);
		MyBankCardActivity cards = next(account, MyBankCardActivity.class);
		waitFor(() -> "暂无绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));

		// The first card goes through one wrong code before the right one; the second card goes
		// straight through.
		addCard(cards, "6222000011112222", true);
		addCard(cards, "6222000033334444", false);

		click(account, R.id.my_bankcard_btn);
		MyBankCardActivity list = next(account, MyBankCardActivity.class);
		ListView listView = list.findViewById(R.id.listView);
		// The list is reopened from 我的账户 and awaited until both cards load. Each row shows 尾号
		// followed by the card's last four digits.
		waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
		idleFor(10);
		assertEquals("尾号2222", rowText(listView, 0));
		assertEquals("尾号4444", rowText(listView, 1));

		ViewGroup row = (ViewGroup) listView.getChildAt(0);
		// A 400-pixel leftward drag from near the row's right edge slides the front view left and
		// uncovers the unbind button behind it.
		drag(listView, row.getWidth() - 10, row.getHeight() / 2f, -400, 0);
		assertTrue(row.getChildAt(0).getTranslationX() < 0);
		TextView unbind = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("解绑", unbind.getText().toString());
		unbind.performClick();
		waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, listView.getAdapter().getCount());
		// After the first card is unbound, only the second card remains in the store for this
		// user.
		assertEquals("6222000033334444", server.store.bankCards.stream()
				.filter(c -> c.userid.equals(uid)).findFirst().get().bankcardid);
	}

	@Test
	public void withdrawalTakesTheAmountFromTheBalanceToTheChosenCard() {
		String uid = fixtures.signIn();
		recharge(uid, "100");
		bindCard(uid, "6222000011111111");
		bindCard(uid, "6222000022222222");
		MyAccountInfoActivity menu = openAccountMenu();
		click(menu, R.id.yue_tixian_rel);
		BalanceTiXianActivity withdraw = next(menu, BalanceTiXianActivity.class);
		// The balance is shown with two decimals, and the first bound card is selected by default.
		assertEquals("可转出余额：￥100.00元", text(withdraw, R.id.balance_tv));
		waitFor(() -> text(withdraw, R.id.card_number_tv).equals("尾号1111"));
		// With two cards, tapping the card row switches to the other one.
		click(withdraw, R.id.bankcard_rel2);
		assertEquals("尾号2222", text(withdraw, R.id.card_number_tv));

		click(withdraw, R.id.account_pay_btn);
		// An empty amount is refused with a toast before anything else happens.
		assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.account_edt, "30");
		click(withdraw, R.id.account_pay_btn);
		waitFor(withdraw::isFinishing);
		assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
		// Taking 30 from 100 leaves 70.00. The newest transaction records item "2" and the chosen
		// card's last four digits.
		assertEquals(new BigDecimal("70.00"), server.store.users.get(uid).account);
		Store.Transaction last = server.store.transactions.get(server.store.transactions.size() - 1);
		assertEquals("提现到尾号2222", last.operate_explain);
		assertEquals("2", last.operate_item);
	}

	@Test
	public void payPasswordIsSetAfterTheSameSixDigitsTwice() {
		String uid = fixtures.signIn();
		MyAccountInfoActivity menu = openAccountMenu();
		click(menu, R.id.set_pwd_rel);
		SetPayPasswordActivity set = next(menu, SetPayPasswordActivity.class);
		assertEquals("设置支付密码", text(set, R.id.header_title));
		View confirm = set.findViewById(R.id.header_title_right_img);
		View grid = set.findViewById(R.id.gpv_passwordType);

		// Six digits fill the grid and move it to the confirm step.
		typePassword(grid, "123456");
		assertEquals("请确认支付密码", text(set, R.id.tv_password_tips));
		View topbar = set.findViewById(R.id.topbar);
		// A drag of zero length near the right end of the top bar acts as a tap on the confirm
		// area. Before a matching pair has been entered, that tap neither closes the screen nor
		// saves anything.
		drag(topbar, topbar.getWidth() - 20, topbar.getHeight() / 2f, 0, 0);
		idleFor(500);
		assertFalse(set.isFinishing());
		assertNull(server.store.users.get(uid).pay_pwd);
		typePassword(grid, "654321");
		// A mismatch starts the flow over with a new first entry and keeps the confirm button
		// hidden, so two more entries are needed.
		assertEquals("两次密码不一致，请重新设置支付密码", text(set, R.id.tv_password_tips));
		assertEquals(View.GONE, confirm.getVisibility());
		typePassword(grid, "123456");
		typePassword(grid, "123456");
		// Only two equal entries make the confirm button visible. Tapping it then saves the
		// password and closes the screen.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		idleFor(100);
		drag(topbar, topbar.getWidth() - 20, topbar.getHeight() / 2f, 0, 0);
		waitFor(set::isFinishing);
		assertEquals("支付密码设置成功，请妥善保管", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.store.users.get(uid).pay_pwd);

		MyAccountInfoActivity again = openAccountMenu();
		// Once a pay password exists, the menu row reads 修改支付密码.
		assertEquals("修改支付密码", text(again, R.id.myaccountinfo_tv4));
	}

	@Test
	public void transactionsAreGroupedByMonthInYearOrderAndPagingAddsTheRest() {
		String uid = fixtures.signIn();
		// Eleven transactions over consecutive months. The item code is i % 3 + 1, so indexes 2, 5
		// and 8 get "3", and the other eight indexes get "1" or "2".
		int[][] months = { { 2024, 8 }, { 2024, 9 }, { 2024, 10 }, { 2024, 10 }, { 2024, 11 }, { 2024, 11 },
				{ 2024, 12 }, { 2024, 12 }, { 2025, 1 }, { 2025, 2 }, { 2025, 2 } };
		for (int i = 0; i < months.length; i++) {
			addTransaction(uid, months[i][0], months[i][1], String.valueOf(i % 3 + 1), "明细" + i);
		}
		MyAccountInfoActivity menu = openAccountMenu();
		click(menu, R.id.account_detail_rel);
		AnewAccountDetailActivity detail = next(menu, AnewAccountDetailActivity.class);
		ListView all = detail.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> all.getAdapter() != null);
		// The first page holds the ten newest entries, newest first: two in month 2, one in month
		// 1, then back across the year boundary from month 12 down to month 9.
		assertEquals(List.of(2, 2, 1, 12, 12, 11, 11, 10, 10, 9), monthsOf(all));

		// The list is scrolled toward its end first, so that the pull-up gesture loads the next
		// page.
		all.setSelection(9);
		idleFor(10);
		assertTrue(all.getFirstVisiblePosition() > 0);
		pullUp(detail.findViewById(R.id.refresh_view1));
		idleFor(200);
		waitFor(() -> all.getAdapter().getCount() == 11);
		idleFor(10);
		// Paging adds the one remaining and oldest entry, from month 8, as the eleventh row.
		assertEquals(8, monthsOf(all).get(10).intValue());

		click(detail, R.id.account_text2);
		ListView income = detail.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> income.getAdapter() != null);
		// The income tab shows only item "3" entries, which are the three from indexes 8, 5 and 2.
		assertEquals(List.of("3", "3", "3"), itemsOf(income));
		click(detail, R.id.account_text3);
		ListView expense = detail.findViewById(R.id.allchip_activity_kindlist_gv3);
		waitFor(() -> expense.getAdapter() != null);
		// The expense tab shows items "1" and "2", newest first. Index 10 gives 2, index 9 gives
		// 1, index 7 gives 2, index 6 gives 1, and so on down to index 0.
		assertEquals(List.of("2", "1", "2", "1", "2", "1", "2", "1"), itemsOf(expense));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void addCardFormChecksNameNumberAndMobileBeforeTheSmsStep() {
		fixtures.signIn();
		AddBankCardActivity form = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		// Each case breaks one field: a one-character name, an empty card number or a ten-digit
		// mobile. Each must toast its own message and start nothing.
		String[][] cases = { { "张", "6222", "13900000000", "请填写真实的姓名！" },
				{ "张三", "", "13900000000", "请填写银行卡号！" },
				{ "张三", "6222", "1390000000", "请填写真实手机号！" } };
		for (String[] c : cases) {
			type(form, R.id.edittext1, c[0]);
			type(form, R.id.edittext2, c[1]);
			type(form, R.id.edittext3, c[2]);
			click(form, R.id.add_bankcard_btn);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(form).getNextStartedActivity());
		}
	}

	@Test
	public void withdrawalWithoutACardOffersAddingOne() {
		String uid = fixtures.signIn();
		recharge(uid, "20");
		BalanceTiXianActivity withdraw = openWithdraw("20.00").get();
		// The add-card row becomes visible once the card list comes back empty.
		waitFor(() -> withdraw.findViewById(R.id.tixian_rel).getVisibility() == View.VISIBLE);
		assertEquals("暂无绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, withdraw.findViewById(R.id.bankcard_rel2).getVisibility());
		// Even a valid amount is refused while no card is bound; the add-card row then leads to
		// the form.
		type(withdraw, R.id.account_edt, "5");
		click(withdraw, R.id.account_pay_btn);
		assertEquals("请绑定银行卡！", ShadowToast.getTextOfLatestToast());
		click(withdraw, R.id.tixian_rel);
		next(withdraw, AddBankCardActivity.class);
	}

	@Test
	public void withdrawalAmountMustBeAPositiveNumberWithinTheBalance() {
		String uid = fixtures.signIn();
		recharge(uid, "20");
		bindCard(uid, "6222000055556666");
		BalanceTiXianActivity withdraw = openWithdraw("20.00").get();
		waitFor(() -> text(withdraw, R.id.card_number_tv).equals("尾号6666"));
		click(withdraw, R.id.bankcard_rel2);
		// With only one card, tapping the card row toasts instead of switching.
		assertEquals("您只添加了一张银行卡！", ShadowToast.getTextOfLatestToast());
		// A lone dot is not a number, 20.01 is above the 20.00 balance, and 0 is not positive.
		// None of these finishes the screen or changes the stored balance.
		type(withdraw, R.id.account_edt, ".");
		click(withdraw, R.id.account_pay_btn);
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		assertFalse(withdraw.isFinishing());
		type(withdraw, R.id.account_edt, "20.01");
		click(withdraw, R.id.account_pay_btn);
		assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.account_edt, "0");
		click(withdraw, R.id.account_pay_btn);
		waitFor(() -> "请输入正确的提现金额".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!withdraw.isFinishing());
		assertEquals(new BigDecimal("20.00"), server.store.users.get(uid).account);
	}

	@Test
	public void withdrawalShowsTheFirstCardAgainWhenItComesBack() {
		String uid = fixtures.signIn();
		bindCard(uid, "6222000011111111");
		bindCard(uid, "6222000022222222");
		ActivityController<BalanceTiXianActivity> controller = openWithdraw("0.00");
		BalanceTiXianActivity withdraw = controller.get();
		waitFor(() -> text(withdraw, R.id.card_number_tv).equals("尾号1111"));
		click(withdraw, R.id.bankcard_rel2);
		assertEquals("尾号2222", text(withdraw, R.id.card_number_tv));
		// Taking the lifecycle through restart makes the screen load its cards again, and the
		// selection goes back to the first card.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> text(withdraw, R.id.card_number_tv).equals("尾号1111"));
		click(withdraw, R.id.bankcard_rel2);
		assertEquals("尾号2222", text(withdraw, R.id.card_number_tv));
	}

	@Test
	public void transactionsTabWithNothingShowsItsPlaceholderAndRefreshReloadsPageOne() {
		String uid = fixtures.signIn();
		addTransaction(uid, 2025, 3, "3", "充值");
		addTransaction(uid, 2025, 4, "3", "充值");
		AnewAccountDetailActivity detail = Robolectric.buildActivity(AnewAccountDetailActivity.class).setup().get();
		ListView all = detail.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
		addTransaction(uid, 2025, 5, "3", "充值");
		pullDown(detail.findViewById(R.id.refresh_view1));
		idleFor(200);
		waitFor(() -> all.getAdapter().getCount() == 3);
		assertEquals(List.of(5, 4, 3), monthsOf(all));

		click(detail, R.id.account_text3);
		waitFor(() -> detail.findViewById(R.id.account_detail_linearlayout3).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.refresh_view3).getVisibility());
	}

	@Test
	public void switchingTabsWhileTheFirstLoadsLeavesNoLoadingDialog() {
		String uid = fixtures.signIn();
		addTransaction(uid, 2025, 3, "3", "充值");
		AnewAccountDetailActivity detail;
		// The launch and the switch to the income tab both happen while this thread holds the
		// store's lock. addTransaction takes the same lock, so the switch happens while the first
		// tab's load is still pending.
		synchronized (server.store) {
			detail = launch(AnewAccountDetailActivity.class);
			click(detail, R.id.account_text2);
		}
		ListView all = detail.findViewById(R.id.allchip_activity_kindlist_gv1);
		ListView income = detail.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> all.getAdapter() != null && income.getAdapter() != null);
		// After both lists have filled, no dialog shown during the overlapping loads may still be
		// showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** From the tab host: the person tab, then its grid's first entry, 我的账户. */
	private MyAccountActivity openMyAccount() {
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(10);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return next(person, MyAccountActivity.class);
	}

	/** The account menu, as 我的账户 opens it; once its account data has loaded. */
	private MyAccountInfoActivity openAccountMenu() {
		// A row text that ends in 支付密码 but is not exactly 支付密码 shows that the account data has
		// loaded and the screen has chosen between 设置 and 修改.
		MyAccountInfoActivity menu = launch(MyAccountInfoActivity.class);
		waitFor(() -> text(menu, R.id.myaccountinfo_tv4).endsWith("支付密码")
				&& !text(menu, R.id.myaccountinfo_tv4).equals("支付密码"));
		return menu;
	}

	/** The withdrawal screen as the account menu opens it, with the balance it passes on. */
	private ActivityController<BalanceTiXianActivity> openWithdraw(String myAccount) {
		// The myAccount extra carries the balance string that the screen shows, as the account
		// menu would pass it.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BalanceTiXianActivity.class)
				.putExtra("myAccount", myAccount);
		return Robolectric.buildActivity(BalanceTiXianActivity.class, intent).setup();
	}

	/** Adds a card from the bank-card list: form, then the SMS screen, first with a wrong code if asked. */
	private void addCard(MyBankCardActivity cards, String number, boolean wrongCodeFirst) {
		click(cards, R.id.add_bankcard_rel);
		AddBankCardActivity form = next(cards, AddBankCardActivity.class);
		String mobile = Fixtures.newMobile();
		type(form, R.id.edittext1, "张三");
		type(form, R.id.edittext2, number);
		type(form, R.id.edittext3, mobile);
		click(form, R.id.add_bankcard_btn);
		assertTrue(form.isFinishing());
		MessageVerifyActivity verify = next(form, MessageVerifyActivity.class);
		assertEquals("短信验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7),
				text(verify, R.id.textView1));
		// The code is read back from the store once it has been sent, and a short idle lets the
		// screen settle before typing.
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		idleFor(10);
		if (wrongCodeFirst) {
			// A code containing a letter is rejected with 验证码输入错误！ before the real code is typed.
			type(verify, R.id.message_verify_edt, "12345x");
			click(verify, R.id.message_verify_btn);
			waitFor(() -> "验证码输入错误！".equals(ShadowToast.getTextOfLatestToast()));
		}
		type(verify, R.id.message_verify_edt, sentCode(mobile));
		click(verify, R.id.message_verify_btn);
		waitFor(verify::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
	}

	private void recharge(String uid, String money) {
		// Creates a recharge order through the server, then marks it complete in the store, so the
		// balance rises without any payment screen.
		String orderId = fixtures.ok("recharge", "userid", uid, "recharge_cash", money).optString("order_id");
		assertTrue(server.store.completeRecharge(orderId));
	}

	private void bindCard(String uid, String number) {
		// Cards are bound with one fixed mobile. A code is requested for that mobile first, so
		// bandBank receives the matching sentCode.
		fixtures.ok("sendSmsCode", "mobile", "13900000000");
		fixtures.ok("bandBank", "userid", uid, "bankcardid", number, "band_name", "张三", "band_mobile",
				"13900000000", "smscode", sentCode("13900000000"));
	}

	private void addTransaction(String uid, int year, int month, String item, String explain) {
		Store.Transaction t = new Store.Transaction();
		t.userid = uid;
		// Every transaction falls on the 15th at 10:00, so entries differ only in year and month.
		t.time = LocalDateTime.of(year, month, 15, 10, 0);
		t.operate_item = item;
		t.operate_explain = explain;
		t.operate_cash = new BigDecimal("10.00");
		// The add is made under the store's lock, so it cannot interleave with other code that
		// holds the same lock.
		synchronized (server.store) {
			server.store.transactions.add(t);
		}
	}

	private static List<Integer> monthsOf(ListView list) {
		List<Integer> months = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map, and its operate_month entry is the month number these
			// checks compare.
			months.add((Integer) ((Map) list.getAdapter().getItem(i)).get("operate_month"));
		}
		return months;
	}

	@SuppressWarnings("unchecked")
	private static List<String> itemsOf(ListView list) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map group = (Map) list.getAdapter().getItem(i);
			// Reads the operate_item of the first transaction in each item's info_list.
			items.add(((List<Map>) group.get("info_list")).get(0).get("operate_item").toString());
		}
		return items;
	}

	private static String rowText(ListView list, int position) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible position.
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.bankcard_number_tv1);
	}

	private static void pullUp(PullToRefreshLayout layout) {
		// Starts 10 px above the bottom edge and drags 600 px up to load more.
		drag(layout, layout.getWidth() / 2f, layout.getHeight() - 10, 0, -600);
	}

	private static void pullDown(PullToRefreshLayout layout) {
		// Starts 10 px below the top edge and drags 600 px down to reload page one.
		drag(layout, layout.getWidth() / 2f, 10, 0, 600);
	}
}
