/*
 * Drives the find-talent flow under Robolectric: from the home tab the help screen opens the form,
 * each form row starts a picker for a result, and the picker's answer is handed back to the form
 * by hand. Each picker is built straight from the intent the form asked with, so it sees exactly
 * the extras the form sent. The first test checks the label each pick writes, that a cancelled
 * pick changes nothing, and that the search button opens a five-row list. The second test checks
 * which row a picker marks for a given incoming label.
 */
package com.ss.app.hiretime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.hiretime.home.activity.AddHireTimeInfoActivity;
import com.ss.app.hiretime.home.activity.AddHireTimeInfoFindWorkActivity;
import com.ss.app.hiretime.home.activity.AddHireTimeInfoPriceActivity;
import com.ss.app.hiretime.home.activity.AddHireTimeInfoSelectorAddressActivity;
import com.ss.app.hiretime.home.activity.AddHireTimeInfoSexActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeHelpActivity;
import com.ss.app.hiretime.home.activity.HireTimeHomeNearByListActivity;

/** A find-talent request: help screen, the form and its four pickers, then the search. */
public class HireTimeFindTalentTest extends AppTestBase {

	@Test
	public void eachPickShowsOnTheFormAndBeginOpensTheNearbyList() {
		// Tab "0" of the host's local activity manager is the home screen; the form is reached
		// through it so the help screen's link is exercised on the way.
		Activity home = HireTimeTest.start().getLocalActivityManager().getActivity("0");
		click(home, R.id.hiretime_activity_home_help_rel);
		HireTimeHomeHelpActivity help = next(home, HireTimeHomeHelpActivity.class);
		click(help, R.id.hiretime_home_help_linearlayout);
		AddHireTimeInfoActivity form = next(help, AddHireTimeInfoActivity.class);
		// Before any pick the address row holds the placeholder label, the same text that marked()
		// later expects to mark row 0.
		assertEquals("请选择", text(form, R.id.hiretime_tv8));

		// Positions are list rows: row 3 of the work picker, row 1 of the sex picker, row 1 of the
		// address list and row 2 of the price list give the four labels asserted below.
		pick(form, R.id.hiretime_rel1, AddHireTimeInfoFindWorkActivity.class, R.id.hiretime_find_work_listview, 3);
		pick(form, R.id.hiretime_rel2, AddHireTimeInfoSexActivity.class, R.id.hiretime_sex_listview, 1);
		pick(form, R.id.hiretime_rel3, AddHireTimeInfoSelectorAddressActivity.class, R.id.select_lv, 1);
		pick(form, R.id.hiretime_rel4, AddHireTimeInfoPriceActivity.class, R.id.hiretime_price_listview, 2);
		assertEquals("翻译", text(form, R.id.hiretime_tv6));
		assertEquals("女", text(form, R.id.hiretime_tv7));
		assertEquals("上海市", text(form, R.id.hiretime_tv8));
		assertEquals("50/小时", text(form, R.id.hiretime_tv9));

		// Leaving a picker with back answers RESULT_CANCELED, which the form ignores.
		pick(form, R.id.hiretime_rel1, AddHireTimeInfoFindWorkActivity.class, R.id.hiretime_find_work_listview, -1);
		assertEquals("翻译", text(form, R.id.hiretime_tv6));

		click(form, R.id.begin_find_btn);
		HireTimeHomeNearByListActivity list = next(form, HireTimeHomeNearByListActivity.class);
		// The same five-row count is expected when this list is reached from a trade in
		// HireTimeTest.
		assertEquals(5, ((ListView) list.findViewById(R.id.hiretime_home_nearby_list)).getAdapter().getCount());
	}

	@Test
	public void pickersMarkTheChoiceTheFormSends() {
		assertEquals(3, marked(AddHireTimeInfoFindWorkActivity.class, "workname", "翻译", R.id.hiretime_find_work_listview));
		// An incoming placeholder label marks row 0 in both the work and price pickers.
		assertEquals(0, marked(AddHireTimeInfoFindWorkActivity.class, "workname", "请选择", R.id.hiretime_find_work_listview));
		assertEquals(2, marked(AddHireTimeInfoSexActivity.class, "sexname", "不限", R.id.hiretime_sex_listview));
		// The form shows the price with its unit, and sends it back that way.
		assertEquals(2, marked(AddHireTimeInfoPriceActivity.class, "price", "50/小时", R.id.hiretime_price_listview));
		assertEquals(0, marked(AddHireTimeInfoPriceActivity.class, "price", "请选择", R.id.hiretime_price_listview));
	}

	/** Taps the form's row, opens the picker it asked for, taps a row (or goes back if -1), and hands the answer back. */
	private static void pick(Activity form, int row, Class<? extends Activity> type, int listId, int position) {
		click(form, row);
		// getNextStartedActivityForResult also takes the request off Robolectric's queue, so each
		// pick reads only its own request.
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(type.getName(), asked.intent.getComponent().getClassName());
		// setup() takes the picker through create, start and resume, so its list is filled before
		// a row is tapped.
		Activity picker = Robolectric.buildActivity(type, asked.intent).setup().get();
		if (position < 0) {
			picker.onBackPressed();
		} else {
			HireTimeTest.tapRow((ListView) picker.findViewById(listId), position);
		}
		// Tapping a row or pressing back must finish the picker; its code and intent are then read
		// from its shadow and delivered to the form, because Robolectric does not route results
		// between activities built separately.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Opens a picker as the form does, with the current label, and returns the row it marks. */
	private static int marked(Class<? extends Activity> type, String key, String label, int listId) {
		// The intent copies what the form sends: the given extra key carries the label the form
		// currently shows.
		Activity picker = Robolectric.buildActivity(type,
				new Intent().setClassName("com.ss.app", type.getName()).putExtra(key, label)).setup().get();
		ListView list = picker.findViewById(listId);
		int found = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh with getView and its tick image checked; the assert
			// inside fails if a second row is marked, so the result is the single marked row, or
			// -1 when none is.
			if (list.getAdapter().getView(i, null, list).findViewById(R.id.popuview_img).getVisibility() == View.VISIBLE) {
				assertEquals(-1, found);
				found = i;
			}
		}
		return found;
	}
}
