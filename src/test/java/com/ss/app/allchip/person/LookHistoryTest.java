/*
 * Checks the browsing-history screen against the local history database. Visits are made by
 * building the detail screen directly, which records each project for the signed-in user in
 * SSDBManager. The history screen is then reached from the person grid's ninth entry. Rows are
 * listed newest first, and a tap starts the detail screen with the row's cfid. A long press asks
 * before deleting one entry, and the header's right button asks before clearing all, both through
 * a confirm dialog whose message is checked first.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.activity.seach.SSDBManager;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.LookHistoryActivity;

/** Browsing history: the projects the detail screen recorded, opened, deleted one by one or all. */
public class LookHistoryTest extends AppTestBase {

	/**
	 * The application context, used both to build intents and to fetch the history database.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens a project's detail screen, as a list row does, until it has recorded the visit. */
	private void visit(String me, String cfid, int visits) {
		Robolectric.buildActivity(AllchipKindListDetailActivity.class,
				new Intent(app, AllchipKindListDetailActivity.class).putExtra("cfid", cfid)).setup();
		// The visit is recorded only after the detail screen has loaded, so the test waits for the
		// count. visits is the running total, so calls must come in order with 1, 2, 3.
		waitFor(() -> SSDBManager.getInstance(app).GetHistoryList(me).size() == visits);
	}

	/** Taps a button of the confirm dialog that is showing. */
	private static void confirm(int button, String message) {
		// The dialog's message is checked first, so the wrong dialog fails the test before any
		// button is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.edit_msg)).getText().toString());
		dialog.findViewById(button).performClick();
	}

	@Test
	public void visitedProjectsAreListedOpenedAndDeleted() throws Exception {
		String me = fixtures.signIn();
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		String books = fixtures.publishProject(owner, "书店", "10");
		String farm = fixtures.publishProject(owner, "农场", "10");
		String bakery = fixtures.publishProject(owner, "面包房", "10");
		visit(me, books, 1);
		// Short pauses keep the visits apart in time, so their order in the list is fixed.
		Thread.sleep(5);
		visit(me, farm, 2);
		Thread.sleep(5);
		visit(me, bakery, 3);

		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(100);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		// Grid position 8 is the history entry.
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		LookHistoryActivity history = next(person, LookHistoryActivity.class);
		ListView list = history.findViewById(R.id.look_history_listview);
		assertEquals(3, list.getAdapter().getCount());
		// The newest visit is first; its summary is the one publishProject gave it.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("面包房", text(newest, R.id.look_history_name_tv));
		assertEquals("面包房的简介", text(newest, R.id.look_history_content_tv));

		// Row 1 is the middle visit, so the detail screen must receive that project's cfid.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(history).getNextStartedActivity();
		assertEquals(AllchipKindListDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(farm, opened.getStringExtra("cfid"));

		// Long press: cancel keeps the entry, confirm deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// Cancelling keeps all three rows; confirming on the same row removes it, leaving the
		// newest and the oldest.
		confirm(R.id.dismiss, "是否清除该条浏览记录");
		assertEquals(3, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		confirm(R.id.commit, "是否清除该条浏览记录");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("书店", text(list.getAdapter().getView(1, null, list), R.id.look_history_name_tv));

		click(history, R.id.header_title_right_linear);
		confirm(R.id.commit, "是否清除浏览记录");
		// Clearing all shows the empty layout, hides the list and empties the database for this
		// user.
		assertEquals(View.VISIBLE, history.findViewById(R.id.history_linearlayout).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, SSDBManager.getInstance(app).GetHistoryList(me).size());
	}
}
