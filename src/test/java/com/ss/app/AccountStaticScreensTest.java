/*
 * Robolectric tests for account screens that no in-app path opens. They check the screens' titles,
 * the gift list with its points-range popup and its self-paging detail screen, and the entries
 * that still answer with a not-open toast. Each test drives screens through the AppTestBase
 * helpers launch, click and next. It moves the clock with idleFor so that delayed paging can fire.
 */
package com.ss.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AddBankCardActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.BankCardInfoActivity;
import com.ss.app.allchip.person.activity.BillDetailActivity;
import com.ss.app.allchip.person.activity.GiftActivity;
import com.ss.app.allchip.person.activity.GiftDetailActivity;
import com.ss.app.allchip.person.activity.JifenActivity;
import com.ss.app.allchip.person.activity.MyAccountActivity;
import com.ss.app.allchip.person.activity.PrerogativeActivity;
import com.ss.app.allchip.person.activity.SelectorPayBankCardActivity;
import com.ss.app.allchip.person.activity.SetPayPasswordActivity;

/** The account area's screens that nothing in the app opens yet, and the entries that stay closed. */
public class AccountStaticScreensTest extends AppTestBase {

	@Test
	public void screensNothingOpensOpenWithTheirTitles() {
		// Each screen is launched directly, and its title is read from header_title in the top
		// bar.
		assertEquals("银行卡信息", text(launch(BankCardInfoActivity.class), R.id.header_title));
		assertEquals("账户明细", text(launch(BillDetailActivity.class), R.id.header_title));
		assertEquals("积分", text(launch(JifenActivity.class), R.id.header_title));
		assertEquals("特权", text(launch(PrerogativeActivity.class), R.id.header_title));
		assertEquals("设置支付密码", text(launch(SetPayPasswordActivity.class), R.id.header_title));

		SelectorPayBankCardActivity select = launch(SelectorPayBankCardActivity.class);
		assertEquals("选择充值银行卡", text(select, R.id.header_title));
		// The add-card row on the bank-card chooser is expected to lead to AddBankCardActivity.
		click(select, R.id.add_bankcard_rel);
		next(select, AddBankCardActivity.class);
	}

	@Test
	public void giftsListEveryPointsRangeAndOpenAPagingDetail() {
		GiftActivity gifts = launch(GiftActivity.class);
		ListView list = gifts.findViewById(R.id.gift_listview);
		// The gift list shows five rows before any range is picked.
		assertEquals(5, list.getAdapter().getCount());
		click(gifts, R.id.selector_rel);
		// The range chooser is a PopupWindow, so it is found through the application shadow's
		// latest popup, not among the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListAdapter ranges = ((ListView) popup.getContentView().findViewById(R.id.gift_listview)).getAdapter();
		assertEquals(7, ranges.getCount());
		// Each range row is a map whose "str" entry is its label. The seven ranges run from
		// "1-999" at index 0 to "6000以上" at index 6.
		assertEquals("1-999", ((Map) ranges.getItem(0)).get("str"));
		assertEquals("6000以上", ((Map) ranges.getItem(6)).get("str"));

		// Clicking the second row, at position 1, opens that gift's detail screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		GiftDetailActivity detail = next(gifts, GiftDetailActivity.class);
		ViewPager pager = detail.findViewById(R.id.gift_detail_vp);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Moving the clock 3000 ms takes the four-page pager from page 0 to page 1, which shows it
		// pages on its own after that delay.
		idleFor(3000);
		assertEquals(1, pager.getCurrentItem());
		detail.finish();
	}

	@Test
	public void giftDetailStopsPagingOnceClosed() {
		ActivityController<GiftDetailActivity> controller = Robolectric.buildActivity(GiftDetailActivity.class).setup();
		ViewPager pager = controller.get().findViewById(R.id.gift_detail_vp);
		// After destroy, the same 3000 ms pass and the pager stays on page 0, so the paging
		// callback stops once the screen closes.
		controller.pause().stop().destroy();
		idleFor(3000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void privilegesGiftsAndPointsStillSayNotOpenYet() {
		// The person tab is reached by clicking the third bottom-bar child. Its activity is
		// fetched from the tab host's local activity manager under the id "2".
		fixtures.signIn();
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(10);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		// Grid positions 4 and 5 must only toast and must start no activity. The toast shadow is
		// reset before each click, so the check sees that click's own text.
		for (int position : new int[] { 4, 5 }) {
			ShadowToast.reset();
			grid.performItemClick(grid.getChildAt(position), position, position);
			assertEquals("该模块暂未开放，敬请期待。。。", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(person).getNextStartedActivity());
		}
		// The points row on 我的账户 answers the same way.
		MyAccountActivity account = launch(MyAccountActivity.class);
		click(account, R.id.jifen_rel);
		assertEquals("该模块暂未开放，敬请期待。。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(account).getNextStartedActivity());
	}
}
