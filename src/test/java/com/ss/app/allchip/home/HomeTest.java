/*
 * Drives the home tab, which is tab "0" in MainALLchipActivity's LocalActivityManager, against the
 * stub server's store. Fixtures first publish projects or register users. The tests then check the
 * trade grid, banners, featured row, city title and the limited, new and most-supported lists,
 * plus what each one starts. Every direct read or write of server.store is wrapped in synchronized
 * (server.store). The located city comes from the ss.location.city system property, which
 * noLocation clears after each test.
 */
package com.ss.app.allchip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipHomeActivity;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.activity.AllchipNewSpecialListActivity;
import com.ss.app.allchip.home.activity.LimitAllChipActivity;
import com.ss.app.allchip.home.activity.SelectAddressActivity;
import com.ss.app.customviews.recycler.MyRecyclerView;

/** The home tab: banners, trades, featured row, city, and the lists opened from it. */
public class HomeTest extends AppTestBase {

	@After
	public void noLocation() {
		// Clearing the property after every test keeps a city from leaking into later tests, which
		// expect the title "未定位" when nothing is set.
		System.clearProperty("ss.location.city");
	}

	@Test
	public void homeShowsBannersTradesFeaturedAndTheCityPicked() throws Exception {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		fixtures.publishProject(owner, "首页甲", "10");
		String b = fixtures.publishProject(owner, "首页乙", "20");
		// The property is set before home(), so the tab sees it when it starts.
		System.setProperty("ss.location.city", "杭州市");
		AllchipHomeActivity home = home();

		GridView grid = home.findViewById(R.id.gift_pointchange_grid_gv);
		// The grid always holds eight trade cells, and cell 5 is 股权众筹; ProjectListTest taps the
		// same cell.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("股权众筹", text(grid.getAdapter().getView(5, null, grid), R.id.gif_exchange_name));
		ViewPager banner = home.findViewById(R.id.headviewpager).findViewById(R.id.viewPager1);
		// The two projects published above give at least two banner pages, and the first page
		// carries b, the one published last.
		assertTrue(banner.getAdapter().getCount() >= 2);
		banner.getChildAt(0).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(b, opened.getStringExtra("cfid"));
		assertEquals("首页乙", opened.getStringExtra("sort_name"));

		// The expected row is the server's own getHome answer for project_type 3, so the count and
		// order follow the server; the contains check only proves b is among them.
		JSONArray featured = fixtures.ok("getHome", "project_type", "3").getJSONArray("project_data");
		MyRecyclerView row = home.findViewById(R.id.home_hori_lv);
		assertEquals(featured.length(), row.getAdapter().getItemCount());
		assertTrue(featured.toString().contains("\"cfid\":\"" + b + "\""));
		row.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(featured.getJSONObject(0).getString("cfid"),
				shadowOf(home).getNextStartedActivity().getStringExtra("cfid"));

		TextView city = home.findViewById(R.id.home_title_left);
		assertEquals("杭州市", city.getText().toString());
		click(home, R.id.home_title_left);
		SelectAddressActivity select = next(home, SelectAddressActivity.class);
		assertEquals("杭州市", ((TextView) select.findViewById(R.id.city_name)).getText().toString());
		GridView hot = select.findViewById(R.id.city_hot_gv);
		// The click picks the hot city at position 1. Robolectric does not hand results back on
		// its own, so the result is passed to the home tab by hand with request code 1.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());
		shadowOf(home).callOnActivityResult(1, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The leading space is part of the text the home tab writes for a picked city.
		assertEquals(" 上海市", city.getText().toString());
	}

	@Test
	public void aServerFailureShowsTheRetryViewWhichReloads() {
		AllchipHomeActivity home;
		// A null trade makes the getHome reply fail, which surfaces as the "服务器错误" toast and the
		// layout_null view. The finally block removes it even if the wait times out, so later
		// tests get a whole store.
		synchronized (server.store) {
			server.store.trades.add(null);
		}
		try {
			// The test launches the host directly instead of calling home(), because home() waits
			// for a grid adapter that never appears on failure.
			home = (AllchipHomeActivity) launch(MainALLchipActivity.class).getLocalActivityManager().getActivity("0");
			waitFor(() -> home.findViewById(R.id.layout_null).isShown());
		} finally {
			synchronized (server.store) {
				server.store.trades.remove(null);
			}
		}
		assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
		assertFalse(home.findViewById(R.id.linear_havedata).isShown());
		assertEquals("未定位", ((TextView) home.findViewById(R.id.home_title_left)).getText().toString());

		// By now the null trade is gone, so the reload that layout_null triggers succeeds and
		// fills all eight cells.
		click(home, R.id.layout_null);
		GridView grid = home.findViewById(R.id.gift_pointchange_grid_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(8, grid.getAdapter().getCount());
		assertFalse(home.findViewById(R.id.layout_null).isShown());
	}

	@Test
	public void limitedNewAndMostSupportedProjectsOpenTheirDetail() {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		String a = fixtures.publishProject(owner, "限时甲", "10");
		String b = fixtures.publishProject(owner, "限时乙", "20");
		AllchipHomeActivity home = home();

		click(home, R.id.market_layout_one);
		LimitAllChipActivity limit = next(home, LimitAllChipActivity.class);
		ListView rows = limit.findViewById(R.id.allchip_activity_limit_lv);
		waitFor(() -> rows.getAdapter() != null);
		assertTrue(rows.getAdapter().getCount() >= 2);
		// The row is found by name, not by position, because its place in the list is not fixed
		// here.
		View row = rows.getAdapter().getView(find(rows, R.id.allchip_limit_item_tv_showname, "限时甲"), null, rows);
		String clock = text(row, R.id.allchip_limit_item_cdig);
		// The countdown runs 30 days from publishing. A few seconds later it reads 29天23时mm分ss秒,
		// or 30天00时00分00秒 if no second has passed, and may have a line break before "抢筹结束".
		assertTrue(clock, clock.matches("(29天23时\\d\\d分\\d\\d秒|30天00时00分00秒)\n?抢筹结束"));
		row.findViewById(R.id.allchip_limit_item_btn).performClick();
		assertEquals(a, shadowOf(limit).getNextStartedActivity().getStringExtra("cfid"));

		click(home, R.id.market_layout_two);
		AllchipNewSpecialListActivity news = next(home, AllchipNewSpecialListActivity.class);
		GridView grid = news.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> grid.getAdapter() != null);
		// The new list puts the newest first, and 限时乙 was published after 限时甲.
		assertEquals("限时乙", text(grid.getAdapter().getView(0, null, grid), R.id.kind_tv_name));
		assertEquals("限时甲", text(grid.getAdapter().getView(1, null, grid), R.id.kind_tv_name));
		grid.performItemClick(null, 1, 1);
		assertEquals(a, shadowOf(news).getNextStartedActivity().getStringExtra("cfid"));

		// The loop runs mostPaidOrders() + 1 times, so b ends up with more paid orders than any
		// project had. For example, if the top project had 3, b gains 4.
		for (int i = mostPaidOrders(); i >= 0; i--) {
			fixtures.paidSupport(b);
		}
		click(home, R.id.market_layout_four);
		// market_layout_four only starts the detail after a server reply, so the test waits for a
		// started intent before calling next().
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		AllchipKindListDetailActivity detail = next(home, AllchipKindListDetailActivity.class);
		assertEquals(b, detail.getIntent().getStringExtra("cfid"));
		waitFor(() -> "限时乙".equals(text(detail.getWindow().getDecorView(), R.id.header_title)));
	}

	@Test
	public void aLimitedProjectsButtonEndsWithItsCountdownAndPullingRefreshesTheNewList() throws Exception {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		String a = fixtures.publishProject(owner, "将结束", "10");
		fixtures.publishProject(owner, "抢筹中", "10");
		synchronized (server.store) {
			// Backdating by 30 days less 600 seconds leaves 10 minutes on the countdown. The
			// idleFor(601000) below then moves the clock one second past the end.
			server.store.projects.get(a).created = java.time.LocalDateTime.now().minusDays(30).plusSeconds(600);
		}
		LimitAllChipActivity limit = launch(LimitAllChipActivity.class);
		ListView rows = limit.findViewById(R.id.allchip_activity_limit_lv);
		waitFor(() -> rows.getAdapter() != null);
		idleFor(100);
		// The idle lets the list lay out children, and the nearly ended project is on the first
		// row.
		assertEquals("将结束", text(rows.getChildAt(0), R.id.allchip_limit_item_tv_showname));
		Button button = rows.getChildAt(0).findViewById(R.id.allchip_limit_item_btn);
		assertTrue(button.isClickable());
		idleFor(601000);
		assertEquals("抢筹结束", button.getText().toString());
		assertFalse(button.isClickable());
		// Handing the ended row back as convertView for position 1 checks that recycling resets
		// the button to "立即抢筹" instead of keeping the ended state.
		View recycled = rows.getAdapter().getView(1, rows.getChildAt(0), rows);
		assertEquals("立即抢筹", text(recycled, R.id.allchip_limit_item_btn));

		AllchipNewSpecialListActivity news = launch(AllchipNewSpecialListActivity.class);
		GridView grid = news.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> grid.getAdapter() != null);
		idleFor(100);
		// The project is published after the grid loaded, so only the pull refresh below can bring
		// it in at position 0.
		String c = fixtures.publishProject(owner, "新上线", "30");
		drag(news.findViewById(R.id.refresh_view), 100, 200, 0, 400);
		idleFor(200);
		waitFor(() -> "新上线".equals(text(grid.getAdapter().getView(0, null, grid), R.id.kind_tv_name)));
		grid.performItemClick(null, 0, 0);
		assertEquals(c, shadowOf(news).getNextStartedActivity().getStringExtra("cfid"));
	}

	@Test
	public void theHomeTabLetsGoOfItsReceiverWhenDestroyed() {
		Robolectric.buildActivity(AllchipHomeActivity.class).setup().destroy();
		// After destroy, no receiver for "action_name" is left registered with the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("action_name")));
	}

	@Test
	public void withoutALocationTheCityPickerReturnsAProvinceOrOneOfItsCities() {
		AllchipHomeActivity home = home();
		assertEquals("未定位", ((TextView) home.findViewById(R.id.home_title_left)).getText().toString());
		click(home, R.id.home_title_left);
		Intent open = shadowOf(home).getNextStartedActivity();
		// The picker is built from the captured intent instead of with next(), so the same intent
		// can build it a second time below.
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, open).setup().get();
		assertEquals("定位失败", ((TextView) select.findViewById(R.id.city_name)).getText().toString());
		assertEquals("请检查网络或者定位权限是否开启", ShadowToast.getTextOfLatestToast());
		ExpandableListView provinces = select.findViewById(R.id.ex_provider);
		// Group 0 returns "北京市" and finishes at once, while group 2 expands to a city grid and
		// keeps the picker open.
		provinces.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		assertEquals("北京市", shadowOf(select).getResultIntent().getStringExtra("city_name"));

		select = Robolectric.buildActivity(SelectAddressActivity.class, open).setup().get();
		provinces = select.findViewById(R.id.ex_provider);
		provinces.performItemClick(null, 2, 2);
		assertFalse(select.isFinishing());
		assertTrue(provinces.isGroupExpanded(2));
		// Child 0 of group 2 holds the city grid, taken straight from the adapter; its item 1
		// returns "深圳市".
		GridView cities = provinces.getExpandableListAdapter().getChildView(2, 0, true, null, provinces)
				.findViewById(R.id.city_item_gv);
		cities.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		shadowOf(home).callOnActivityResult(1, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(" 深圳市", ((TextView) home.findViewById(R.id.home_title_left)).getText().toString());
	}

	/** Builds the tab host and returns its home tab once getHome has filled it. */
	private AllchipHomeActivity home() {
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		AllchipHomeActivity home = (AllchipHomeActivity) main.getLocalActivityManager().getActivity("0");
		GridView grid = home.findViewById(R.id.gift_pointchange_grid_gv);
		// The test waits for both adapters, because returning once only the grid is set could
		// leave the featured row still empty.
		waitFor(() -> grid.getAdapter() != null && ((MyRecyclerView) home.findViewById(R.id.home_hori_lv)).getAdapter() != null);
		return home;
	}

	/**
	 * Builds every row view in turn and returns the first index whose view id shows text. If no
	 * row matches, it throws AssertionError naming the text, so the test fails there.
	 */
	private static int find(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(text(list.getAdapter().getView(i, null, list), id))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Counts orders with paystatus "1" per cfid while holding the store lock and returns the
	 * largest count, or 0 when there are none. For example, paid orders for x, x and y give 2.
	 */
	private int mostPaidOrders() {
		java.util.Map<String, Integer> paid = new java.util.HashMap<>();
		synchronized (server.store) {
			for (stubserver.Store.Order o : server.store.orders.values()) {
				if ("1".equals(o.paystatus)) {
					paid.merge(o.cfid, 1, Integer::sum);
				}
			}
		}
		return paid.values().stream().mapToInt(Integer::intValue).max().orElse(0);
	}
}
