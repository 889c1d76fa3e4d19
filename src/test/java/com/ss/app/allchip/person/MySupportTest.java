/*
 * Tests the supports screen's three tabs (all, unpaid and paid orders) and the order detail
 * against the stub server. Setup signs in, adds a receiving address and creates orders through
 * fixtures. An order is paid from the balance only after the test has set a pay password and
 * completed a recharge. The screen is opened from the person grid's third entry. Lists page ten
 * rows at a time, and taps are checked by the order_id the started intent carries, including while
 * a refresh is held back by the store's lock.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.MySupportActivity;
import com.ss.app.allchip.person.activity.SupportInfoActivity;
import com.ss.app.customviews.pullable.PullToRefreshLayout;

/** My supports: all, unpaid and paid orders, paging, refresh and the order detail. */
public class MySupportTest extends AppTestBase {

	/**
	 * Shared by the helpers; signInWithAnAddress must run before order, which uses both fields.
	 */
	private String me;
	private String receivingId;

	private MySupportActivity mySupports() {
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(100);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		return next(person, MySupportActivity.class);
	}

	/** An order of the project's first reward, paid from the balance when pay is set. */
	private String order(String cfid, boolean pay) throws Exception {
		// Orders the project's first reward tier (the response spells its key "retur_id"). is_pay
		// "0" leaves the order unpaid. Paying from the balance needs the pay password and a
		// balance the test set up earlier.
		JSONObject tier = fixtures.call("getProjectReturn", "cfid", cfid).getJSONArray("data").getJSONObject(0);
		String orderId = fixtures.ok("supportProject", "cfid", cfid, "remark", "尽快发货", "support_userid", me,
				"return_id", tier.getString("retur_id"), "receiving_id", receivingId, "is_pay", "0")
				.getString("order_id");
		if (pay) {
			fixtures.ok("owerPay", "userid", me, "order_id", orderId, "pay_pwd", "123456");
		}
		return orderId;
	}

	/** Signs in a user with one receiving address, which the orders use. */
	private void signInWithAnAddress() throws Exception {
		me = fixtures.signIn();
		fixtures.ok("addReceivingAddress", "userid", me, "receiving_name", "张三", "receiving_mobile", "13800138000",
				"province", "北京市 北京市", "city", "东城区", "address", "长安街1号");
		// The address id is read back from the server, since adding the address does not return it
		// here.
		receivingId = fixtures.call("getReceivingAddress", "userid", me).getJSONArray("data").getJSONObject(0)
				.getString("receiving_id");
	}

	private static String orderId(ListView list, int i) {
		return ((Map) list.getAdapter().getItem(i)).get("order_id").toString();
	}

	@Test
	public void ordersAreListedByPaymentAndOpenTheirDetail() throws Exception {
		signInWithAnAddress();
		// The recharge is completed directly in the store so the balance can pay the two paid
		// orders.
		fixtures.ok("setPayPwd", "userid", me, "pay_pwd", "123456");
		assertTrue(server.store.completeRecharge(fixtures.ok("recharge", "userid", me, "recharge_cash", "100")
				.getString("order_id")));
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		String books = fixtures.publishProject(owner, "书店", "10");
		String farm = fixtures.publishProject(owner, "农场", "20");
		// Two paid and eleven unpaid orders make 13. The unpaid farm order is created last, so it
		// heads the list.
		order(books, true);
		order(farm, true);
		for (int i = 0; i < 10; i++) {
			order(books, false);
		}
		String unpaid = order(farm, false);

		MySupportActivity supports = mySupports();
		ListView all = supports.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
		View first = all.getAdapter().getView(0, null, all);
		assertEquals("农场", text(first, R.id.project_name_tv));
		assertEquals("待支付", text(first, R.id.state_tv2));
		PullToRefreshLayout refresh = supports.findViewById(R.id.refresh_view1);
		pullList(refresh, -600);
		// The pull-up loads the last three, all distinct; row 12 is the oldest order, one of the
		// paid ones.
		waitFor(() -> all.getAdapter().getCount() == 13);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 13; i++) {
			ids.add(orderId(all, i));
		}
		assertEquals(13, ids.size());
		assertEquals("已支付", text(all.getAdapter().getView(12, null, all), R.id.state_tv2));
		String newest = order(books, false);
		pullList(refresh, 600);
		// After the refresh the newest order is row 0, so row 1 is the unpaid farm order.
		waitFor(() -> all.getAdapter().getCount() == 10 && orderId(all, 0).equals(newest));

		// An unpaid row opens its order.
		all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
		SupportInfoActivity info = next(supports, SupportInfoActivity.class);
		waitFor(() -> text(info, R.id.order_id_tv).equals(unpaid));
		assertEquals("20.00", text(info, R.id.textview7));
		assertEquals("张三", text(info, R.id.textview2));
		assertEquals("13800138000", text(info, R.id.textview3));
		assertEquals("北京市 北京市 东城区长安街1号", text(info, R.id.textview5));
		assertEquals("回报：农场", text(info, R.id.textview10));
		assertEquals("项目成功结束后10天内", text(info, R.id.textview12));
		assertEquals("尽快发货", text(info, R.id.textview17));
		// An unpaid order shows the pay button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.projectinfo_button).getVisibility());

		click(supports, R.id.text2);
		ListView unpaidList = supports.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> unpaidList.getAdapter() != null);
		// Twelve orders are unpaid, but only the first page of ten is loaded, and the count label
		// reads the same 10.
		assertEquals(10, unpaidList.getAdapter().getCount());
		assertEquals("10", text(supports, R.id.number_tv));
		View row = unpaidList.getAdapter().getView(0, null, unpaidList);
		assertEquals("去支付", text(row, R.id.state_tv));
		row.findViewById(R.id.rela_alllayout).performClick();
		// The first unpaid row is the newest order, and its layout starts a screen carrying that
		// order_id.
		assertEquals(newest, shadowOf(supports).getNextStartedActivity().getStringExtra("order_id"));

		click(supports, R.id.text3);
		ListView paid = supports.findViewById(R.id.allchip_activity_kindlist_gv3);
		waitFor(() -> paid.getAdapter() != null);
		// Only the two paid orders are listed, both awaiting delivery.
		assertEquals(2, paid.getAdapter().getCount());
		assertEquals("待收货", text(paid.getAdapter().getView(0, null, paid), R.id.state_tv2));
	}

	@Test
	public void anUnpaidRowOpensItsOrderWhileRefreshingAndAfterTheLastPage() throws Exception {
		signInWithAnAddress();
		String unpaid = order(fixtures.project(), false);
		MySupportActivity supports = mySupports();
		ListView all = supports.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> all.getAdapter() != null);
		// Holding the lock keeps the refresh unanswered, so the tap lands on the old row and must
		// still open its order.
		synchronized (server.store) {
			pullList(supports.findViewById(R.id.refresh_view1), 600);
			all.performItemClick(all.getChildAt(0), 0, 0);
		}
		assertEquals(unpaid, shadowOf(supports).getNextStartedActivity().getStringExtra("order_id"));

		click(supports, R.id.text2);
		ListView unpaidList = supports.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> unpaidList.getAdapter() != null);
		// With a single unpaid order, a pull-up finds no next page, and the row must still open
		// its order afterwards.
		pullList(supports.findViewById(R.id.refresh_view2), -600);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		unpaidList.getAdapter().getView(0, null, unpaidList).findViewById(R.id.rela_alllayout).performClick();
		assertEquals(unpaid, shadowOf(supports).getNextStartedActivity().getStringExtra("order_id"));
	}

	@Test
	public void payTappedBeforeTheOrderHasLoadedOpensNothing() {
		// The lock is held from build onwards, so the order cannot load, and tapping pay must
		// start nothing.
		synchronized (server.store) {
			SupportInfoActivity info = Robolectric.buildActivity(SupportInfoActivity.class,
					new Intent().putExtra("order_id", "1").putExtra("cfid", "1")).setup().get();
			click(info, R.id.projectinfo_button);
			assertNull(shadowOf(info).getNextStartedActivity());
		}
	}
}
