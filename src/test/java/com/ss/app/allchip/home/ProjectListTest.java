/*
 * Covers a trade's project list opened from the home grid, and the grid-style
 * AllchipKindListActivity started directly by intent. Projects are published and then moved into a
 * trade with updateProject. The tests check paging, sort, status and kind filters, pull refresh
 * and which cfid a tap starts. Filter options are picked through PopwindowUtil's left list for the
 * activity.
 */
package com.ss.app.allchip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipHomeActivity;
import com.ss.app.allchip.home.activity.AllchipKindListActivity;
import com.ss.app.allchip.home.activity.AllchipKindsListActivity;
import com.ss.app.allchip.home.activity.RecieverAddressActivity;
import com.ss.app.utils.PopwindowUtil;

/** A trade's project list from the home grid, with its filters and paging; the grid screen nothing starts. */
public class ProjectListTest extends AppTestBase {

	@Test
	public void aTradesProjectsLoadPageByPageAndFollowTheFilters() {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		// Of the 11 projects, index 2 (股权3) gets two collections, so it becomes the most followed.
		String liked = publishInTrade(owner, 11, "股权", "6")[2];
		for (int i = 0; i < 2; i++) {
			fixtures.ok("collectProject", "userid", fixtures.register(Fixtures.newMobile(), "password1"),
					"cfid", liked, "status", "1");
		}
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		AllchipHomeActivity home = (AllchipHomeActivity) main.getLocalActivityManager().getActivity("0");
		GridView trades = home.findViewById(R.id.gift_pointchange_grid_gv);
		waitFor(() -> trades.getAdapter() != null);
		// Cell 5 of the home grid is the 股权众筹 trade.
		trades.performItemClick(null, 5, 5);
		AllchipKindsListActivity list = next(home, AllchipKindsListActivity.class);
		assertEquals("股权众筹", text(list.getWindow().getDecorView(), R.id.header_title));
		ListView rows = list.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> rows.getAdapter() != null);
		// The first page shows five rows plus a footer row.
		assertEquals(5 + 1, rows.getCount());
		assertEquals("股权11", text(row(rows, 0), R.id.kind_tv_name));

		idleFor(100);
		// The list scrolls until the footer is visible, at most 20 steps of 200 px, which brings
		// in the rest.
		for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
			rows.scrollListBy(200);
			idleFor(20);
		}
		waitFor(() -> rows.getFooterViewsCount() == 0 && rows.getCount() == 6);
		assertEquals("股权1", text(row(rows, 5), R.id.kind_tv_name));
		// Six rows hold eleven projects, two to a row: ten on the first five rows, and 股权1 alone
		// on the sixth with its second cell invisible.
		assertEquals(View.INVISIBLE, row(rows, 5).findViewById(R.id.linear_kind2).getVisibility());

		click(list, R.id.kindlist_rela_sort);
		// Sort option 2 is "最多关注", so 股权3, with two collections, moves to row 0.
		pick(list, 2);
		assertEquals("最多关注", text(list.getWindow().getDecorView(), R.id.sort_radio_layout));
		waitFor(() -> rows.getAdapter() != null && "股权3".equals(text(row(rows, 0), R.id.kind_tv_name)));
		row(rows, 0).findViewById(R.id.linear_kind).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(liked, detail.getStringExtra("cfid"));
		assertEquals("股权众筹", detail.getStringExtra("sort_name"));

		click(list, R.id.kindlist_rela_status);
		// Status option 2 is "已成功". No project matches it, so the empty view replaces the list and
		// the sort label resets to "默认排序".
		pick(list, 2);
		waitFor(() -> list.findViewById(R.id.layout_null).isShown());
		assertFalse(rows.isShown());
		assertEquals("已成功", text(list.getWindow().getDecorView(), R.id.status_radio_layout));
		assertEquals("默认排序", text(list.getWindow().getDecorView(), R.id.sort_radio_layout));

		click(list, R.id.kindlist_rela_kind);
		ListView kinds = PopwindowUtil.getInstance(list).getLeftListView();
		waitFor(() -> kinds.getAdapter() != null);
		assertEquals(8, kinds.getAdapter().getCount());
		// Kind option 2 renames both the header and the kind label to "科技".
		kinds.performItemClick(null, 2, 2);
		assertEquals("科技", text(list.getWindow().getDecorView(), R.id.header_title));
		assertEquals("科技", text(list.getWindow().getDecorView(), R.id.kind_radio_layout));
	}

	@Test
	public void theTradeGridAndTheAddressFormOpenWhenStarted() {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		publishInTrade(owner, 11, "股票", "7");
		// tradeid is passed as an int extra, not as a string.
		Intent intent = new Intent().putExtra("tradeid", 7).putExtra("trade_name", "股票");
		AllchipKindListActivity grid = Robolectric.buildActivity(AllchipKindListActivity.class, intent).setup().get();
		GridView cells = grid.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> cells.getAdapter() != null);
		assertEquals("股票", text(grid.getWindow().getDecorView(), R.id.header_title));
		// Only 10 of the 11 projects load on the first page, newest first.
		assertEquals(10, cells.getAdapter().getCount());
		assertEquals("股票11", text(cells.getAdapter().getView(0, null, cells), R.id.kind_tv_name));
		idleFor(100);
		// Selecting the last cell puts the grid at its end, so the upward drag below loads the
		// 11th project.
		cells.setSelection(9);
		idleFor(100);
		drag(grid.findViewById(R.id.refresh_view), 100, 200, 0, -400);
		idleFor(200);
		waitFor(() -> cells.getAdapter().getCount() == 11);
		idleFor(1500);
		cells.setSelection(0);
		idleFor(100);
		// The refresh drag and the tap both happen while the test holds server.store. The tap
		// therefore reads the grid as it stood before any refresh reply, where cell 1 is 股票10, and
		// after the refresh the grid shrinks back to one page of 10.
		synchronized (server.store) {
			drag(grid.findViewById(R.id.refresh_view), 100, 200, 0, 400);
			idleFor(200);
			cells.performItemClick(null, 1, 1);
		}
		assertEquals("股票10", nameOf(shadowOf(grid).getNextStartedActivity()));
		waitFor(() -> cells.getAdapter().getCount() == 10);
		cells.performItemClick(null, 1, 1);
		assertEquals("股票10", nameOf(shadowOf(grid).getNextStartedActivity()));
		// The address form is only launched here; the test checks that it starts.
		launch(RecieverAddressActivity.class);
	}

	/** Publishes count projects named prefix1..count and moves them to trade; returns their cfids. */
	private String[] publishInTrade(String owner, int count, String prefix, String trade) {
		String[] cfids = new String[count];
		for (int i = 0; i < count; i++) {
			cfids[i] = fixtures.publishProject(owner, prefix + (i + 1), "10");
			fixtures.multipart("updateProject", "cfid", cfids[i], "userid", owner, "tradeid", trade);
		}
		return cfids;
	}

	private String nameOf(Intent intent) {
		// Looks up the name of the project whose cfid the intent carries, reading the store under
		// its lock.
		synchronized (server.store) {
			return server.store.projects.get(intent.getStringExtra("cfid")).name;
		}
	}

	/** Taps the row at position in the filter popup that was opened last. */
	private static void pick(android.app.Activity activity, int position) {
		ListView options = PopwindowUtil.getInstance(activity).getLeftListView();
		// The id argument is given the same value as the position.
		options.performItemClick(null, position, position);
	}

	private static View row(ListView rows, int position) {
		return rows.getAdapter().getView(position, null, rows);
	}
}
