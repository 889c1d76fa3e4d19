/*
 * Covers keyword search: the search screen with its recommended words and stored history, the
 * results grid paged by pulling, kind filtering, and the per-user history table in SSDBManager. A
 * step before each test clears SSDBManager's static instance, so every test opens the database
 * through its own application. Projects are published with a random numeric suffix in their names
 * so that other tests' projects do not match. Keywords are typed and sent through the keyboard's
 * editor action, and each next screen is taken from the Intent the previous one started. History
 * is read back from the list adapter's maps and compared as list text.
 */
package com.ss.app.allchip.home.activity.seach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipKindsListActivity;
import com.ss.app.customviews.pullable.PullToRefreshLayout;

public class SearchTest extends AppTestBase {

	@Before
	public void freshDatabaseHandle() throws Exception {
		// SSDBManager keeps the first context it was given; each test has its own app and files.
		java.lang.reflect.Field f = SSDBManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		// With the static field null, the next getInstance call builds a new manager for the
		// current context.
		f.set(null, null);
	}

	@Test
	public void searchFromHomeTitleShowsResultsPageByPage() {
		String owner = fixtures.signIn();
		// The nanoTime suffix keeps this keyword from matching projects published by other tests.
		String word = "星河" + System.nanoTime() % 100000;
		// Eleven matches are one more than a page of ten, so loading the second page can be
		// checked.
		for (int i = 1; i <= 11; i++) {
			fixtures.publishProject(owner, word + "计划" + i, "10");
		}
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.home_title_name_layout);
		SeachActivity search = next(home, SeachActivity.class);
		// Five recommended words in the grid show that the search screen has finished loading.
		waitFor(() -> ((GridView) search.findViewById(R.id.nolv_tuijian)).getCount() == 5);

		// Blank input is refused with a toast. The next search shows the keyword is also trimmed,
		// since the results screen gets it without the spaces.
		imeSearch(search, "  ");
		assertEquals("请输入要搜索的关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		imeSearch(search, " " + word + " ");
		SeachListActivity list = next(search, SeachListActivity.class);
		assertEquals(word, list.getIntent().getStringExtra("content"));
		GridView grid = list.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 10);
		// Newest first: the last published project heads the first page.
		assertEquals(word + "计划11", name(grid, 0));

		// With the last item selected, pulling up asks for the next page, which holds only the
		// first project published.
		grid.setSelection(9);
		idleFor(100);
		pull(list.findViewById(R.id.refresh_view), -400);
		waitFor(() -> grid.getCount() == 11);
		assertEquals(word + "计划1", name(grid, 10));

		// Back at the top, pulling down reloads from page one, so the grid holds ten items again.
		grid.setSelection(0);
		idleFor(1500);
		pull(list.findViewById(R.id.refresh_view), 400);
		waitFor(() -> grid.getCount() == 10);
	}

	/**
	 * A search with no match leaves the grid empty and the refresh layout gone. Searching again
	 * from the results screen refills it in place. The kind popup lists eight kinds, and picking
	 * 科技 relabels both the kind button and the header.
	 */
	@Test
	public void searchAgainFromResultsAndPickAKind() {
		String owner = fixtures.signIn();
		String word = "晨曦" + System.nanoTime() % 100000;
		fixtures.publishProject(owner, word + "甲", "10");
		fixtures.publishProject(owner, word + "乙", "10");
		SeachListActivity list = launch(SeachListActivity.class, "无此项目" + word);
		GridView grid = list.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.refresh_view).getVisibility());

		imeSearch(list, word + " ");
		waitFor(() -> grid.getCount() == 2);
		assertTrue(list.findViewById(R.id.refresh_view).isShown());

		click(list, R.id.kindlist_rela_kind);
		ListView kinds = shadowOf(list.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop_left);
		waitFor(() -> kinds.getAdapter() != null);
		assertEquals(8, kinds.getCount());
		assertEquals("科技", ((TextView) kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.popuview_tv))
				.getText().toString());
		kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
		assertEquals("科技", ((TextView) list.findViewById(R.id.kind_radio_layout)).getText().toString());
		assertEquals("科技", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
	}

	/**
	 * The & must reach the server as part of the keyword. Only the project named with R&D matches,
	 * not the one ending in R, and tapping it starts a screen with that project's cfid.
	 */
	@Test
	public void keywordWithAmpersandIsSentWhole() {
		String owner = fixtures.signIn();
		String word = "研发" + System.nanoTime() % 100000;
		String cfid = fixtures.publishProject(owner, word + "R&D", "10");
		fixtures.publishProject(owner, word + "R", "10");
		SeachListActivity list = launch(SeachListActivity.class, word + "R&D");
		GridView grid = list.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		assertEquals(word + "R&D", name(grid, 0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(cfid, shadowOf(list).getNextStartedActivity().getStringExtra("cfid"));
	}

	@Test
	public void historyIsKeptListedSearchedAgainDeletedAndCleared() {
		// The history database file lives on external storage, so storage is reported as mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fixtures.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				AllchipKindsListActivity.class);
		intent.putExtra("tradeid", 3);
		intent.putExtra("trade_name", "科技");
		Activity kinds = Robolectric.buildActivity(AllchipKindsListActivity.class, intent).setup().get();
		// The header's right button opens search. Each round searches a word and then returns to
		// search from the results screen's button.
		click(kinds, R.id.header_title_right_linear);
		Activity from = kinds;
		for (String word : new String[] { "音响", "台灯", "茶具" }) {
			SeachActivity search = next(from, SeachActivity.class);
			imeSearch(search, word);
			SeachListActivity list = next(search, SeachListActivity.class);
			click(list, R.id.search_btn_iv);
			from = list;
		}
		SeachActivity search = next(from, SeachActivity.class);
		ListView history = search.findViewById(R.id.nolv_seach);
		waitFor(() -> history.getAdapter() != null);
		// Most recent first. The file check confirms the history was written to the database file
		// on external storage.
		assertEquals("[茶具, 台灯, 音响]", titles(history));
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "SSAplication/DataBase/ss_search.db").isFile());

		// Tapping a history row searches its word again.
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertEquals("台灯", next(search, SeachListActivity.class).getIntent().getStringExtra("content"));

		// linear_dis deletes one entry, but only after the confirming dialog's commit.
		history.getChildAt(0).findViewById(R.id.linear_dis).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该条搜索记录", ((TextView) dialog.findViewById(R.id.edit_msg)).getText().toString());
		dialog.findViewById(R.id.commit).performClick();
		assertEquals("[台灯, 音响]", titles(history));
		idleFor(100);
		history.getChildAt(1).findViewById(R.id.linear_dis).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		assertEquals("[台灯]", titles(history));

		idleFor(100);
		((View) search.findViewById(R.id.tv_address).getParent()).performClick();
		// The parent row of tv_address clears all history after a confirmation. The empty layout
		// then shows and the history list is gone.
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否清除所有搜索记录", ((TextView) dialog.findViewById(R.id.edit_msg)).getText().toString());
		dialog.findViewById(R.id.commit).performClick();
		assertTrue(search.findViewById(R.id.layout_null).isShown());
		assertEquals(View.GONE, history.getVisibility());
	}

	/**
	 * History is kept per userid. A word the same user already has is not added again and keeps
	 * its place, so user 7 has [台灯, 音响] rather than three entries. Deleting a word user 7 never
	 * searched leaves that user's list alone, and clearing user 7 leaves user 8's entries.
	 */
	@Test
	public void eachUserKeepsOwnHistoryWithoutRepeats() {
		SSDBManager db = SSDBManager.getInstance(RuntimeEnvironment.getApplication());
		db.AddSearchInfo("7", "音响");
		db.AddSearchInfo("7", "台灯");
		db.AddSearchInfo("7", "音响");
		db.AddSearchInfo("8", "音响");
		db.AddSearchInfo("8", "茶具");
		assertEquals("[台灯, 音响]", db.GetSearchKeyList("7").toString());

		db.deleteRecordByInfo("茶具");
		assertEquals("[台灯, 音响]", db.GetSearchKeyList("7").toString());
		db.ClearSerch("7");
		assertEquals("[]", db.GetSearchKeyList("7").toString());
		assertEquals("[音响]", db.GetSearchKeyList("8").toString());
	}

	/**
	 * deleteRecordById returns the number of rows removed. Id 1 is the first insert in the fresh
	 * database, so 音响 goes and 台灯 stays.
	 */
	@Test
	public void oneKeywordIsDeletedByItsId() {
		SSDBManager db = SSDBManager.getInstance(RuntimeEnvironment.getApplication());
		db.AddSearchInfo("7", "音响");
		db.AddSearchInfo("7", "台灯");
		assertEquals(1, db.deleteRecordById(1));
		assertEquals("[台灯]", db.GetSearchKeyList("7").toString());
	}

	/**
	 * Tapping a recommended word searches it and records it in history. The clean button empties
	 * history at once, with no dialog. search_btn_iv closes the search screen.
	 */
	@Test
	public void recommendedWordSearchesAndIsKeptCleanButtonClearsAtOnceCancelCloses() {
		fixtures.signIn();
		SeachActivity search = launch(SeachActivity.class);
		GridView words = search.findViewById(R.id.nolv_tuijian);
		waitFor(() -> words.getCount() == 5);
		assertTrue(search.findViewById(R.id.layout_null).isShown());
		String word = ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.city_name_tx))
				.getText().toString();
		words.performItemClick(words.getChildAt(0), 0, 0);
		assertEquals(word, next(search, SeachListActivity.class).getIntent().getStringExtra("content"));

		SeachActivity again = launch(SeachActivity.class);
		ListView history = again.findViewById(R.id.nolv_seach);
		waitFor(() -> history.getAdapter() != null);
		assertEquals("[" + word + "]", titles(history));
		Dialog before = ShadowDialog.getLatestDialog();
		click(again, R.id.btn_seach_clean);
		assertTrue(again.findViewById(R.id.layout_null).isShown());
		// The latest dialog is the same object as before the click, which shows no confirmation
		// was opened.
		assertSame(before, ShadowDialog.getLatestDialog());
		click(again, R.id.search_btn_iv);
		assertTrue(again.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static String titles(ListView history) {
		java.util.List<Object> titles = new java.util.ArrayList<>();
		// The adapter's last position is left out, since the tests do not count it as a keyword.
		for (int i = 0; i < history.getAdapter().getCount() - 1; i++) {
			titles.add(((Map<?, ?>) history.getAdapter().getItem(i)).get("item_title"));
		}
		return titles.toString();
	}

	private static SeachListActivity launch(Class<SeachListActivity> type, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("content", content);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types text and presses the keyboard's action key, as the soft keyboard does. */
	private static void imeSearch(Activity activity, String text) {
		EditText et = activity.findViewById(R.id.search_input_et);
		et.setText(text);
		EditorInfo info = new EditorInfo();
		// The action id is the field's imeOptions masked to the action bits, which is the action
		// the keyboard would send. Idling the main looper then runs whatever the handler posted.
		et.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String name(GridView grid, int position) {
		// Each grid item is a map, and its name entry is the project title.
		return ((Map<?, ?>) grid.getAdapter().getItem(position)).get("name").toString();
	}

	/** Drags a finger dy pixels over the pull-to-refresh layout and lets go. */
	private static void pull(PullToRefreshLayout layout, float dy) {
		// The drag starts from the layout's centre; a negative dy pulls up and a positive dy pulls
		// down.
		drag(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, 0, dy);
		idleFor(200);
	}
}
