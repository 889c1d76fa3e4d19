/*
 * Tests the hiretime part as started from its own launcher entry: the MainHiretimeActivity tab
 * host, whose four bottom bars show child activities kept by a LocalActivityManager under the ids
 * "0" to "3", and the nearby and trade-list screens reached from the home tab. Its static helpers
 * start, startController, tab and tapRow are shared with the find-talent and resume tests in this
 * package. start first resolves the launcher intent through the package manager, so a missing
 * manifest entry fails the test. Further tests cover the drop-down popups, a relaunch intent,
 * signing out from the person tab, and two tab hosts taking turns in front.
 */
package com.ss.app.hiretime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.robolectric.Shadows.shadowOf;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.set.SetActivity;
import com.ss.app.allchip.publish.activity.ProjectPublishActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeNearByActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeNearByListActivity;
import com.ss.app.hiretime.home.activity.HireTimeKindsListActivity;
import com.ss.app.hiretime.resume.activity.HireTimeMyResumeActivity;
import com.ss.app.utils.UserInfoContext;

/** The part-time-jobs part from its own launcher entry: tab host, nearby talent, trade list. */
public class HireTimeTest extends AppTestBase {

	/**
	 * Bottom bar ids in tab order; TABS[i] shows the child activity stored under
	 * String.valueOf(i).
	 */
	static final int[] TABS = { R.id.gmf_menu_container_ly1, R.id.gmf_menu_container_ly2,
			R.id.gmf_menu_container_ly3, R.id.gmf_menu_container_ly4 };

	/** Starts the part as the home screen would: through its MAIN/LAUNCHER entry. */
	static MainHiretimeActivity start() {
		return startController().get();
	}

	static ActivityController<MainHiretimeActivity> startController() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.ss.app");
		// A component is set only if the package manager lists MainHiretimeActivity among the
		// package's launcher activities; otherwise getComponent stays null and the assert below
		// fails.
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.equals(MainHiretimeActivity.class.getName())) {
				main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		assertNotNull("no launcher entry", main.getComponent());
		return Robolectric.buildActivity(MainHiretimeActivity.class, main).setup();
	}

	/** Taps a bottom tab and returns the screen it shows. */
	static Activity tab(MainHiretimeActivity host, int index) {
		click(host, TABS[index]);
		// Child screens are looked up by the index as a string, the id the host keeps them under.
		Activity shown = host.getLocalActivityManager().getActivity(String.valueOf(index));
		assertTrue(shown.getWindow().getDecorView().isShown());
		return shown;
	}

	static void tapRow(AdapterView<?> list, int position) {
		// A freshly inflated row serves as the clicked view and the position doubles as the id;
		// idling afterwards lets any screen the click starts be queued before the caller looks.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idleFor(0);
	}

	@Test
	public void launcherEntryOpensTheTabHostWhoseTabsShowTheirScreens() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo entry = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ss.app", MainHiretimeActivity.class.getName()), 0);
		// The entry's label and icon are checked as a launcher would load them from the manifest.
		assertEquals("兼职", entry.loadLabel(pm).toString());
		assertEquals(R.drawable.ic_launcher_hiretime, entry.activityInfo.getIconResource());

		MainHiretimeActivity host = start();
		Activity home = host.getLocalActivityManager().getActivity("0");
		assertTrue(home instanceof HireTimeHomeActivity);
		assertTrue(host.findViewById(TABS[0]).isSelected());
		assertTrue(tab(host, 1) instanceof HireTimeKindsListActivity);
		assertTrue(tab(host, 2) instanceof HireTimeMyResumeActivity);
		Activity person = tab(host, 3);
		assertTrue(person instanceof AllchipPersonActivity);
		assertTrue(host.findViewById(TABS[3]).isSelected());
		// Showing tab 3 hides home's window; going back to tab 0 returns the very same home
		// instance and hides the person tab.
		assertFalse(home.getWindow().getDecorView().isShown());
		assertSame(home, tab(host, 0));
		assertFalse(person.getWindow().getDecorView().isShown());
	}

	@Test
	public void nearbyTradesOpenTheTalentList() {
		Activity home = start().getLocalActivityManager().getActivity("0");
		click(home, R.id.hiretime_activity_home_nearby_rel);
		HireTimeHomeNearByActivity nearby = next(home, HireTimeHomeNearByActivity.class);
		ListView trades = nearby.findViewById(R.id.hiretime_home_nearby_listview);
		// Eight trades; row 1's name and count are checked, and tapping that row opens the talent
		// list with five rows.
		assertEquals(8, trades.getAdapter().getCount());
		View row = trades.getAdapter().getView(1, null, trades);
		assertEquals("钟点工", ((TextView) row.findViewById(R.id.hiretime_nearby_item_tv1)).getText());
		assertEquals("88", ((TextView) row.findViewById(R.id.hiretime_nearby_item_tv2)).getText());

		tapRow(trades, 1);
		HireTimeHomeNearByListActivity list = next(nearby, HireTimeHomeNearByListActivity.class);
		ListView talents = list.findViewById(R.id.hiretime_home_nearby_list);
		assertEquals(5, talents.getAdapter().getCount());
		// Row 4 is the last talent; price, distance and years are shown with their units.
		View talent = talents.getAdapter().getView(4, null, talents);
		assertEquals("刘亦菲", ((TextView) talent.findViewById(R.id.hiretime_home_name_tv)).getText());
		assertEquals("￥300", ((TextView) talent.findViewById(R.id.hiretime_home_price_tv)).getText());
		assertEquals("400m", ((TextView) talent.findViewById(R.id.hiretime_home_distance_tv)).getText());
		assertEquals("3年", ((TextView) talent.findViewById(R.id.hiretime_home_years_tv)).getText());
	}

	@Test
	public void tradeListDropDownsOpenAndCloseFromTheirOwnBars() {
		Activity home = start().getLocalActivityManager().getActivity("0");
		AdapterView<?> grid = home.findViewById(R.id.hiretime_home_gv);
		// The home grid has ten trades, and tapping row 4 opens the kinds list titled with that
		// trade in both the header and the work bar.
		assertEquals(10, grid.getAdapter().getCount());
		tapRow(grid, 4);
		HireTimeKindsListActivity kinds = next(home, HireTimeKindsListActivity.class);
		assertEquals("钟点工", text(kinds, R.id.header_title));
		assertEquals("钟点工", text(kinds, R.id.hiretime_home_work_tv));
		assertEquals(5, ((ListView) kinds.findViewById(R.id.hiretime_home_kind_list)).getAdapter().getCount());

		click(kinds, R.id.kindlist_rela_sort);
		PopupWindow sort = latestPopup();
		assertTrue(sort.isShowing());
		assertEquals(4, popupList(sort).getAdapter().getCount());
		click(kinds, R.id.kindlist_rela_sort);
		assertFalse(sort.isShowing());
		// A second tap on the sort bar closes its popup without building a new one, since the
		// latest popup is still the same object.
		assertSame(sort, latestPopup());

		click(kinds, R.id.kindlist_rela_work);
		PopupWindow work = latestPopup();
		ListView trades = popupList(work);
		assertEquals(10, trades.getAdapter().getCount());
		View marked = trades.getAdapter().getView(4, null, trades);
		// The work popup marks the trade the screen was opened with, row 4, by its tick image.
		assertEquals(View.VISIBLE, marked.findViewById(R.id.popuview_img).getVisibility());
		click(kinds, R.id.kindlist_rela_sort);
		assertFalse(work.isShowing());
		sort = latestPopup();
		// Tapping the other bar closes the open popup and builds a new sort popup, a different
		// object from the work one.
		assertNotSame(work, sort);
		assertTrue(sort.isShowing());
		tapRow(popupList(sort), 2);
		assertFalse(sort.isShowing());
		// Picking a sort row closes the popup and writes the chosen order into the sort bar.
		assertEquals("价格由低到高排序", text(kinds, R.id.hiretime_home_sort_tv));

		click(kinds, R.id.kindlist_rela_work);
		work = latestPopup();
		tapRow(popupList(work), 1);
		assertFalse(work.isShowing());
		// Picking another trade retitles both the header and the work bar.
		assertEquals("家教", text(kinds, R.id.header_title));
		assertEquals("家教", text(kinds, R.id.hiretime_home_work_tv));
	}

	@Test
	public void aNewLaunchIntentReturnsToHomeAndRetappingATabKeepsItsScreen() {
		ActivityController<MainHiretimeActivity> controller = startController();
		MainHiretimeActivity host = controller.get();
		Activity resume = tab(host, 2);
		// Tapping the shown tab again returns the same resume instance without finishing it.
		assertSame(resume, tab(host, 2));
		assertFalse(resume.isFinishing());
		// A new MAIN intent delivered to the running host switches it back to the home tab and
		// hides the resume.
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		idleFor(0);
		assertTrue(host.findViewById(TABS[0]).isSelected());
		assertTrue(host.getLocalActivityManager().getActivity("0").getWindow().getDecorView().isShown());
		assertFalse(resume.getWindow().getDecorView().isShown());
	}

	@Test
	public void signOutFromThePersonTabEndsSignedOutOnTheHomeTab() {
		// Signs in first, so sign-out visibly clears the user id to an empty string.
		fixtures.signIn();
		MainHiretimeActivity host = start();
		Activity person = tab(host, 3);
		// On a device a tab's parent is the tab host; Robolectric answers getParent only as told.
		shadowOf(person).setParent(host);
		click(person, R.id.header_title_right_linear);
		SetActivity set = next(person, SetActivity.class);
		click(set, R.id.ll_my_set_tczh);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(set.isFinishing());
		// After the positive confirm the set screen finishes and returnTo brings the person tab
		// back; the asserts then find the user signed out and the home tab shown.
		returnTo(person, set);
		assertEquals("", UserInfoContext.getUser_ID(host));
		assertTrue(host.findViewById(TABS[0]).isSelected());
		assertTrue(host.getLocalActivityManager().getActivity("0").getWindow().getDecorView().isShown());
		assertFalse(person.getWindow().getDecorView().isShown());
	}

	@Test
	public void eachTabHostStartsItsOwnTabsWhenItIsBackInFront() {
		fixtures.signIn();
		ActivityController<MainALLchipActivity> allchip = Robolectric.buildActivity(MainALLchipActivity.class).setup();
		allchip.pause();
		// The allchip host goes to the back, a hiretime host is started and paused, then allchip
		// resumes; tapping its second bottom bar must still show its own ProjectPublishActivity
		// under id "1".
		startController().pause();
		allchip.resume();
		assertTrue(((ViewGroup) allchip.get().findViewById(R.id.main_bottombar)).getChildAt(1).performClick());
		idleFor(0);
		assertTrue(allchip.get().getLocalActivityManager().getActivity("1") instanceof ProjectPublishActivity);
	}

	private static PopupWindow latestPopup() {
		// Robolectric records popups for the whole application, so this is the most recently
		// created popup from any screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList(PopupWindow popup) {
		// The sort and work popups both keep their list under the same id.
		return popup.getContentView().findViewById(R.id.lv_pop_left);
	}
}
