/*
 * Drives PayActivity for support orders against the stub server: paying from the balance with a
 * pay password, the Alipay and WeChat options, and paying later from the user's supports. Orders
 * are created directly through supportProject, and the balance is funded through recharges the
 * store then completes. PayActivity is launched with the extras and SSContant fields that follow a
 * committed order. Every payment attempt ends on WXPayEntryActivity, whose text says whether it
 * worked, and the tests then check the stored order's paystatus and the user's account.
 */
package com.ss.app.allchip.payutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.allchip.person.activity.MySupportActivity;
import com.ss.app.allchip.person.activity.SupportInfoActivity;
import com.ss.app.allchip.person.activity.password.SetPayPasswordActivity;
import com.ss.app.utils.SSContant;
import com.ss.app.wxapi.WXPayEntryActivity;

import stubserver.Store;

/** Paying a support order: from the balance with the pay password, by Alipay or WeChat, and later. */
public class PayTest extends AppTestBase {

	/**
	 * Tier 1 costs 50 plus 8 freight, so paying 58 from 100 leaves 42.00. With no pay password
	 * yet, the balance option first opens the set-password screen, which asks for the six digits
	 * twice.
	 */
	@Test
	public void balancePaymentSetsThePayPasswordFirstAndThenPaysTheOrder() {
		String me = fixtures.signIn();
		String orderId = order(me, 1);
		fund(me, "100");
		PayActivity pay = pay(orderId);
		waitFor(() -> text(pay, R.id.yinlian_tv).length() > 0);
		assertEquals("账户余额 （剩余￥100.00）", text(pay, R.id.yinlian_tv));
		assertEquals("支付金额：￥50.00 + ￥8.00(运费)", text(pay, R.id.order_cache));

		click(pay, R.id.wangyin_layout);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		SetPayPasswordActivity set = next(pay, SetPayPasswordActivity.class);
		assertEquals("设置支付密码", text(set, R.id.header_title));
		// The first entry moves the screen on to confirmation, and the header's confirm button
		// shows only once the second entry matches.
		typePassword(set.findViewById(R.id.gpv_passwordType), "123456");
		assertEquals("请确认支付密码", text(set, R.id.tv_password_tips));
		typePassword(set.findViewById(R.id.gpv_passwordType), "123456");
		assertTrue(set.findViewById(R.id.header_title_right_img).isShown());
		click(set, R.id.header_title_right_linear);
		waitFor(set::isFinishing);
		assertEquals("支付密码设置成功，请妥善保管", ShadowToast.getTextOfLatestToast());

		// With the password now set, the same option opens the password dialog instead.
		click(pay, R.id.wangyin_layout);
		Dialog dialog = passwordDialog();
		typePassword(dialog.findViewById(R.id.gpv_passwordType), "123456");
		dialog.findViewById(R.id.commit).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		// On success PayActivity finishes, the order is marked paid and the result screen reads
		// 支付成功.
		assertTrue(pay.isFinishing());
		assertEquals("支付成功", text(result, R.id.tv_result));
		Store.Order paid = server.store.orders.get(orderId);
		assertEquals("1", paid.paystatus);
		assertEquals("42.00", server.store.users.get(me).account.toPlainString());

		// The result screen leads to the order's details, where projectinfo_button is hidden
		// because the order is paid.
		click(result, R.id.btn_commit_result);
		SupportInfoActivity info = next(result, SupportInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.projectinfo_button).getVisibility());
		waitFor(() -> text(info, R.id.textview15).length() > 0);
		assertEquals(orderId, text(info, R.id.order_id_tv));
	}

	/**
	 * 30 is short of 58, so the balance option only toasts and no dialog opens. After adding 70,
	 * for 100 in total, a 3-digit password is refused before sending and the dialog stays open.
	 * The wrong password fails on the server, and the order stays unpaid with no money taken.
	 */
	@Test
	public void balancePaymentRefusesAShortBalanceAShortPasswordAndAWrongPassword() {
		String me = fixtures.signIn();
		// The pay password is set directly on the server, so the dialog appears without the
		// set-password screen.
		fixtures.ok("setPayPwd", "userid", me, "pay_pwd", "123456");
		String orderId = order(me, 1);
		fund(me, "30");
		PayActivity pay = pay(orderId);
		waitFor(() -> pay.findViewById(R.id.yinlian_tv_tips).isShown());
		assertEquals("余额不足", text(pay, R.id.yinlian_tv_tips));
		click(pay, R.id.wangyin_layout);
		waitFor(() -> "余额不足，请选用其它支付方式".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shownPasswordDialog());

		fund(me, "70");
		click(pay, R.id.wangyin_layout);
		Dialog dialog = passwordDialog();
		typePassword(dialog.findViewById(R.id.gpv_passwordType), "123");
		dialog.findViewById(R.id.commit).performClick();
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		typePassword(dialog.findViewById(R.id.gpv_passwordType), "654321");
		dialog.findViewById(R.id.commit).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", text(result, R.id.tv_result));
		assertFalse(pay.isFinishing());
		assertEquals("0", server.store.orders.get(orderId).paystatus);
		assertEquals("100.00", server.store.users.get(me).account.toPlainString());
	}

	/**
	 * Both options report failure here. Each time, the result screen closes back to PayActivity,
	 * which stays open, and the order remains unpaid.
	 */
	@Test
	public void alipayAndWechatAnswerUnpaidAndTheOrderStaysUnpaid() {
		String me = fixtures.signIn();
		String orderId = order(me, 0);
		PayActivity pay = pay(orderId);
		for (int way : new int[] { R.id.zhifub_layout, R.id.wechat_layout }) {
			click(pay, way);
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
			assertEquals("支付失败", text(result, R.id.tv_result));
			click(result, R.id.btn_commit_result);
			assertTrue(result.isFinishing());
			assertFalse(pay.isFinishing());
		}
		assertEquals("0", server.store.orders.get(orderId).paystatus);
	}

	/**
	 * Two unpaid orders are listed under text2. Row 0 is the later order for the 50-yuan tier, and
	 * its 去支付 opens its details. From there PayActivity shows that order with its freight.
	 */
	@Test
	public void unpaidOrderIsPaidLaterFromMySupportsGoToPay() {
		String me = fixtures.signIn();
		order(me, 0);
		String later = order(me, 1);
		MySupportActivity mine = launch(MySupportActivity.class);
		click(mine, R.id.text2);
		ListView unpaid = mine.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 2);
		TextView goPay = unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.state_tv);
		assertEquals("去支付", goPay.getText().toString());
		goPay.performClick();

		SupportInfoActivity info = next(mine, SupportInfoActivity.class);
		waitFor(() -> text(info, R.id.order_id_tv).length() > 0);
		assertEquals(later, text(info, R.id.order_id_tv));
		assertEquals("50.00", text(info, R.id.textview7));
		click(info, R.id.projectinfo_button);
		PayActivity pay = next(info, PayActivity.class);
		assertEquals("订单号：" + later, text(pay, R.id.order_cn));
		assertEquals("支付金额：￥50.00 + ￥8.00(运费)", text(pay, R.id.order_cache));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * An unpaid order of userid for tier index (0: 20 yuan, 1: 50 yuan + 8 freight) of a new
	 * project, to the user's new address.
	 */
	private String order(String userid, int index) {
		// Each order gets a new project. A further address is added each time, but the first
		// address listed is always the one used. is_pay 0 creates the order unpaid.
		String cfid = fixtures.project();
		fixtures.multipart("addReceivingAddress", "userid", userid, "receiving_name", "王五", "receiving_mobile",
				"13900000000", "province", "北京市 北京市", "city", "东城区", "address", "长安街1号");
		String receivingId = fixtures.call("getReceivingAddress", "userid", userid).optJSONArray("data")
				.optJSONObject(0).optString("receiving_id");
		return fixtures.ok("supportProject", "cfid", cfid, "remark", "", "support_userid", userid, "return_id",
				fixtures.tier(cfid, index).optString("retur_id"), "receiving_id", receivingId, "is_pay", "0")
				.optString("order_id");
	}

	/** Credits the balance through a recharge the payment provider has confirmed. */
	private void fund(String userid, String amount) {
		// recharge returns an order_id, and completeRecharge on the store settles it, which
		// credits the amount.
		server.store.completeRecharge(fixtures.ok("recharge", "userid", userid, "recharge_cash", amount)
				.optString("order_id"));
	}

	/** PayActivity as SureOrderActivity opens it after supportProject, with the order kept in SSContant. */
	private PayActivity pay(String orderId) {
		Store.Order o = server.store.orders.get(orderId);
		// SSContant's static order fields are set alongside the Intent extras, matching the state
		// after an order is committed.
		SSContant.ORDER_ID = orderId;
		SSContant.ORDER_CFID = o.cfid;
		// Amounts go as two-decimal strings, so a freight of 8 is sent as 8.00.
		Intent intent = new Intent().putExtra("cfid", o.cfid).putExtra("order_id", orderId)
				.putExtra("freight", o.freight.setScale(2).toPlainString())
				.putExtra("support_cache", o.support_cache.setScale(2).toPlainString())
				.putExtra("address", o.address).putExtra("return_content", o.return_content);
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/** The pay-password dialog PayActivity shows (HttpUtil's loading dialogs aside), or null. */
	private static Dialog shownPasswordDialog() {
		// Loading dialogs may be shown as well, so the password dialog is picked out by its
		// gpv_passwordType view and must still be showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.gpv_passwordType) != null) {
				return d;
			}
		}
		return null;
	}

	private static Dialog passwordDialog() {
		// The dialog may appear only after a server reply, so it is polled for before its message
		// is checked.
		waitFor(() -> shownPasswordDialog() != null);
		Dialog dialog = shownPasswordDialog();
		assertEquals("请输入支付密码，确认支付", ((TextView) dialog.findViewById(R.id.edit_msg)).getText().toString());
		return dialog;
	}
}
