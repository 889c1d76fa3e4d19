/*
 * Supplies the shared steps the publish tests call. Before each test it installs a mounted
 * external storage and the Album content provider under the media authority. Helpers open screens
 * with string extras, follow tab choices and pickers through Robolectric shadows, answer the photo
 * and crop requests, and fill reward forms. Fixture helpers create drafts and reward tiers
 * directly on the stub server. Pickers and photos depend on the screen starting an activity for
 * result, which the step then answers with receiveResult, so the order is: click, read the started
 * intent, reply.
 */
package com.ss.app.allchip.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.WelcomeActivity;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.set.SelectProCollectAddress;
import com.ss.app.allchip.publish.activity.CategoryActivity;
import com.ss.app.allchip.publish.activity.ProjectInfoActivity;
import com.ss.app.allchip.publish.activity.ProjectPublishActivity;
import com.ss.app.allchip.publish.activity.ReturnSettingActivity;

import stubserver.Store;

/**
 * Steps shared by the publish tests: the device's album and camera, the pickers the screens open,
 * and drafts made through the stub server's endpoints.
 */
abstract class PublishSteps extends AppTestBase {

	/** The device's photo album: the media store answers a picked image with its file path. */
	public static class Album extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever the uri or selection, the query returns one row whose _data column holds a
		 * fixed file path. Any lookup of a picked image therefore resolves to that path.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/Camera/IMG_0001.jpg" });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes are not kept: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Album.class).create("media");
	}

	// ---------------------------------------------------------------- steps

	/** How many details and rewards the server holds for cfid. */
	static int[] stored(String cfid) {
		// Index 0 is the detail count and index 1 the reward count. An unknown cfid throws
		// NullPointerException on p.
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			return new int[] { p.details.size(), p.returns.size() };
		}
	}

	/** Starts the app from its launcher screen and opens the publish tab of the tab host. */
	static Activity publishTab() {
		// Writes first=false to the prefs file, then idles 3000 ms, after which
		// MainALLchipActivity must be the next started screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		idleFor(3000);
		MainALLchipActivity main = next(welcome, MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(1).performClick();
		Activity tab = main.getLocalActivityManager().getActivity("1");
		assertTrue(tab instanceof ProjectPublishActivity);
		return tab;
	}

	/**
	 * Extras come in name/value pairs. For example, open(X, "cfid", id, "msg", "100") puts two
	 * string extras. An odd count throws ArrayIndexOutOfBoundsException at the last name. setup()
	 * runs the activity through create, start and resume.
	 */
	static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a publish choice and follows the screen it opens once checkAuth has answered. */
	static <T extends Activity> T choose(Activity tab, int choice, Class<T> expected) {
		click(tab, choice);
		// The choice waits on the server's checkAuth reply, so the step waits until some activity
		// has been started.
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		return next(tab, expected);
	}

	/**
	 * Taps button, then the photo dialog's album (camera_btn) or camera (photo_btn); the device
	 * hands back the picked or shot image and then the 200x200 crop, as activity results.
	 */
	static void addPhoto(Activity activity, int button, int source) {
		click(activity, button);
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, source == R.id.camera_btn
				? new Intent().setData(Uri.parse("content://media/external/images/media/1")) : null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is answered with a 200x200 bitmap in the data extra.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	/** Opens the picker the screen asked for, lets choose act on it and hands its result back. */
	static <T extends Activity> void pick(Activity from, int row, Class<T> type, Consumer<T> choose) {
		click(from, row);
		// peek leaves the request queued, so next can still build the picker from it. The request
		// intent is kept so the result can be replied to later.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		T picker = next(from, type);
		choose.accept(picker);
		// The choose callback must finish the picker. Its result code and intent are then relayed
		// to the opening screen.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void pickCategory(ProjectInfoActivity info, int position) {
		pick(info, R.id.category_rel, CategoryActivity.class, category -> {
			ListView list = category.findViewById(R.id.category_listview);
			// Waits for all eight categories to load. Only positions 0 to 2 have labels here, and
			// the tests show position p stored as tradeid p+1.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
			shadowOf(list).performItemClick(position);
		});
		assertEquals(new String[] { "公益", "农业", "科技" }[position], text(info, R.id.tradeid_tv));
	}

	/** Picks the first province, and its first city when it has several. */
	static void pickPlace(ProjectInfoActivity info) {
		pick(info, R.id.place_rel, SelectProCollectAddress.class, place -> {
			ListView list = place.findViewById(R.id.select_lv);
			shadowOf(list).performItemClick(0);
			// If the first tap leaves the screen open, the province has cities and a second tap
			// picks the first one. Otherwise the first tap already finished the picker.
			if (!place.isFinishing()) {
				shadowOf(list).performItemClick(0);
			}
		});
		assertFalse(text(info, R.id.place_tv).isEmpty());
	}

	static void submit(ProjectInfoActivity info, String toast) {
		// The toast must be raised during the click itself, since it is read right after without
		// waiting.
		click(info, R.id.projectinfo_button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static void reward(ReturnSettingActivity rewards, String amount, String content, int kind) {
		// Places, freight and days are fixed at 100, 0 and 15. The type radio is clicked last,
		// just before saving, and callers await the server's answer.
		addPhoto(rewards, R.id.upload_image_btn, R.id.camera_btn);
		type(rewards, R.id.support_amount_edt, amount);
		type(rewards, R.id.return_content_edt, content);
		type(rewards, R.id.limited_places_edt, "100");
		type(rewards, R.id.yunfei_edt, "0");
		type(rewards, R.id.return_time_edt, "15");
		rewards.findViewById(kind).performClick();
		click(rewards, R.id.save_btn);
	}

	/** A draft of a verified owner with two photos, made through releaseProject. */
	String draft(String owner) {
		fixtures.verifyPerson(owner);
		// Posts releaseProject with tradeid 3, release_type 1 and null parts for cover_img and
		// content_img1, and returns the cfid from the JSON reply.
		return fixtures.multipart("releaseProject", "userid", owner, "name", "净水计划", "fundraising_amount",
				"1000", "fundraising_days", "30", "tradeid", "3", "place", "北京市 北京市", "summary", "草稿简介",
				"release_type", "1", "cover_img", null, "content_img1", null).optString("cfid");
	}

	void tier(String cfid, String price, String content, String kind) {
		// price goes to support_cache and kind to return_type. The tests use "1" for return_rbtn1
		// and "2" for return_rbtn2.
		fixtures.multipart("setProjectReturn", "cfid", cfid, "support_cache", price, "retrun_content", content,
				"limited_places", "100", "freight", "0", "return_days", "10", "return_type", kind,
				"return_img_url", null);
	}
}
