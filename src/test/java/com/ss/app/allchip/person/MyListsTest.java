/*
 * Tests the favourites list and the three tabs of initiated projects against the stub server. It
 * seeds projects and favourites through fixtures and opens each screen from the person grid. Lists
 * load ten rows a page: pulling up loads the next page or shows a toast when none is left, and
 * pulling down resets to the first page. Row identity is read from each adapter item's map, so
 * paging is checked for repeats and taps for the right cfid. A helper holds the server's store
 * lock during a refresh to test taps made while a reload is pending.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.MyInitiateActivity;
import com.ss.app.allchip.person.activity.MyLoveActivity;
import com.ss.app.allchip.person.activity.MySupportActivity;
import com.ss.app.allchip.publish.activity.ProjectInfoActivity;
import com.ss.app.customviews.pullable.PullToRefreshLayout;

/** My initiated projects and my favourites: tabs, refresh, paging, empty lists. */
public class MyListsTest extends AppTestBase {

	/** Opens the person grid's entry at position, as a tap does. */
	private <T extends Activity> T fromGrid(int position, Class<T> type) {
		// Each call launches a fresh main screen, so a test can open several grid entries in turn.
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(100);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(person, type);
	}

	private static String cfid(ListView list, int i) {
		// Adapter items are maps keyed by field name, so the cfid comes from the row's data rather
		// than its view.
		return ((Map) list.getAdapter().getItem(i)).get("cfid").toString();
	}

	/**
	 * A set drops repeats, so its size equals the row count only when every row is distinct.
	 */
	private static Set<String> cfids(ListView list) {
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(cfid(list, i));
		}
		return ids;
	}

	@Test
	public void favouritesRefreshAndLoadTheNextPageWithoutRepeats() {
		String me = fixtures.signIn();
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		// Eleven favourites is one more than a page of ten.
		for (int i = 1; i <= 11; i++) {
			fixtures.ok("collectProject", "userid", me, "cfid", fixtures.publishProject(owner, "项目" + i, "10"), "status", "1");
		}
		MyLoveActivity love = fromGrid(7, MyLoveActivity.class);
		ListView list = love.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		// The first page is newest first, so the last project favourited heads it.
		assertEquals("项目11", text(first, R.id.project_name_tv));
		assertEquals("众筹中", text(first, R.id.my_love_state_tv));

		PullToRefreshLayout refresh = love.findViewById(R.id.refresh_view);
		// A negative distance pulls up for the next page, which adds the one remaining row without
		// repeating any.
		pullList(refresh, -600);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(11, cfids(list).size());
		pullList(refresh, -600);
		// A second pull-up finds nothing more; the toast says so and the count stays at 11.
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getAdapter().getCount());

		String newest = fixtures.publishProject(owner, "新项目", "10");
		fixtures.ok("collectProject", "userid", me, "cfid", newest, "status", "1");
		// A positive distance pulls down to refresh, which resets to one page of ten headed by the
		// new favourite.
		pullList(refresh, 600);
		waitFor(() -> list.getAdapter().getCount() == 10 && cfid(list, 0).equals(newest));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(love).getNextStartedActivity();
		assertEquals(AllchipKindListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest, detail.getStringExtra("cfid"));
	}

	@Test
	public void initiatedProjectsAreListedByStatus() {
		String me = fixtures.signIn();
		for (int i = 1; i <= 11; i++) {
			fixtures.publishProject(me, "发起" + i, "10");
		}
		// Published with release_type "1" and no cover, this project appears only in the drafts
		// tab.
		String draft = fixtures.multipart("releaseProject", "userid", me, "name", "草稿", "fundraising_amount", "800",
				"fundraising_days", "20", "tradeid", "2", "place", "上海市 上海市", "summary", "草稿简介",
				"release_type", "1", "cover_img", null).optString("cfid");
		MyInitiateActivity initiate = fromGrid(1, MyInitiateActivity.class);
		ListView confirmed = initiate.findViewById(R.id.allchip_activity_kindlist_gv1);
		// The confirmed tab pages like favourites: ten rows first, then all eleven without
		// repeats.
		waitFor(() -> confirmed.getAdapter() != null && confirmed.getAdapter().getCount() == 10);
		View first = confirmed.getAdapter().getView(0, null, confirmed);
		assertEquals("发起11", text(first, R.id.project_name_tv));
		assertEquals("1000.00", text(first, R.id.aim_amount_tv));
		PullToRefreshLayout refresh = initiate.findViewById(R.id.refresh_view1);
		pullList(refresh, -600);
		waitFor(() -> confirmed.getAdapter().getCount() == 11);
		assertEquals(11, cfids(confirmed).size());

		String newest = fixtures.publishProject(me, "发起12", "10");
		pullList(refresh, 600);
		waitFor(() -> confirmed.getAdapter().getCount() == 10 && cfid(confirmed, 0).equals(newest));

		// 已成功: none has reached its target yet.
		click(initiate, R.id.text2);
		// With no successful project, the succeeded tab shows its empty layout.
		waitFor(() -> initiate.findViewById(R.id.initiate_linearlayout2).getVisibility() == View.VISIBLE);

		click(initiate, R.id.text3);
		ListView drafts = initiate.findViewById(R.id.allchip_activity_kindlist_gv3);
		waitFor(() -> drafts.getAdapter() != null);
		assertEquals(1, drafts.getAdapter().getCount());
		View row = drafts.getAdapter().getView(0, null, drafts);
		assertEquals("草稿", text(row, R.id.project_name_tv));
		assertEquals("20", text(row, R.id.days_tv));
		// The draft row's button opens the publish screen to edit that draft, passing its cfid.
		row.findViewById(R.id.company_auth_status_btn).performClick();
		Intent edit = shadowOf(initiate).getNextStartedActivity();
		assertEquals(ProjectInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(draft, edit.getStringExtra("cfid"));
	}

	/** Pulls refresh down and taps list's first row while the server still holds the reply back. */
	private static Intent tapWhileRefreshing(Activity screen, PullToRefreshLayout refresh, ListView list) {
		// While the test holds the store's lock, the server cannot answer the refresh. The tap
		// therefore lands on the old rows with a reload still pending, and it must still start the
		// tapped project.
		synchronized (server.store) {
			pullList(refresh, 600);
			list.performItemClick(list.getChildAt(0), 0, 0);
		}
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aRowTappedWhileItsListRefreshesOpensItsProject() {
		String me = fixtures.signIn();
		String cfid = fixtures.publishProject(me, "成功项目", "500");
		// Two paid supports put this project in the succeeded tab as well as the confirmed one, as
		// the final check shows.
		fixtures.paidSupport(cfid);
		fixtures.paidSupport(cfid);
		fixtures.ok("collectProject", "userid", me, "cfid", cfid, "status", "1");
		MyLoveActivity love = fromGrid(7, MyLoveActivity.class);
		ListView loved = love.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> loved.getAdapter() != null);
		assertEquals(cfid, tapWhileRefreshing(love, love.findViewById(R.id.refresh_view), loved).getStringExtra("cfid"));

		MyInitiateActivity initiate = fromGrid(1, MyInitiateActivity.class);
		ListView confirmed = initiate.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> confirmed.getAdapter() != null);
		assertEquals(cfid, tapWhileRefreshing(initiate, initiate.findViewById(R.id.refresh_view1), confirmed)
				.getStringExtra("cfid"));
		click(initiate, R.id.text2);
		ListView succeeded = initiate.findViewById(R.id.allchip_activity_kindlist_gv2);
		waitFor(() -> succeeded.getAdapter() != null);
		assertEquals(cfid, tapWhileRefreshing(initiate, initiate.findViewById(R.id.refresh_view2), succeeded)
				.getStringExtra("cfid"));
	}

	@Test
	public void listsWithNothingShowTheirEmptyView() {
		fixtures.signIn();
		MyLoveActivity love = fromGrid(7, MyLoveActivity.class);
		waitFor(() -> love.findViewById(R.id.my_love_linearlayout).getVisibility() == View.VISIBLE);
		// Empty favourites also show a toast and hide the refresh layout.
		assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, love.findViewById(R.id.refresh_view).getVisibility());
		MyInitiateActivity initiate = fromGrid(1, MyInitiateActivity.class);
		waitFor(() -> initiate.findViewById(R.id.initiate_linearlayout1).getVisibility() == View.VISIBLE);
		MySupportActivity support = fromGrid(2, MySupportActivity.class);
		waitFor(() -> support.findViewById(R.id.support_linearlayout1).getVisibility() == View.VISIBLE);
	}
}
