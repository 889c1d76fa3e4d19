/*
 * Tests the resume tab of the hiretime host: the photo dialog with its gallery and camera sources,
 * the crop step, the birthday date picker shown as an age, and the work-experience picker.
 * External storage is set mounted before every test, and one test removes it to reach the
 * storage-error toast. Every result the resume asked for goes back through reply, which delivers
 * it to the tab and idles the main looper so toasts and follow-up requests are visible to the
 * asserts. The helpers photo and pickExperience each take one started request off the queue and
 * answer it, leaving the queue clear for the next step.
 */
package com.ss.app.hiretime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.hiretime.resume.activity.HireTimeMyResumeActivity;
import com.ss.app.hiretime.resume.activity.HireTimeMyResumeWorkActivity;

/** My resume, the hiretime host's third tab: photos, birthday and work experience. */
public class HireTimeResumeTest extends AppTestBase {

	private Activity resume;

	@Before
	public void openResumeTab() {
		// A gallery result that arrives with storage removed toasts instead of loading the image,
		// so the mounted state is set for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Index 2 is the third bottom tab; tab() also asserts that its window is shown.
		resume = HireTimeTest.tab(HireTimeTest.start(), 2);
	}

	@Test
	public void certificatePhotoLeavesTheAvatarBirthdayShowsAsAgeAndExperienceIsPicked() {
		// A gallery photo from the add button becomes the avatar bitmap itself, and the small add
		// icon is shown while the empty-state layout is hidden.
		Bitmap avatar = photo(R.id.myresume_add_img, R.id.photo_btn, Color.RED);
		ImageView avatarView = resume.findViewById(R.id.my_resume_touxiang_img);
		assertSame(avatar, ((BitmapDrawable) avatarView.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, resume.findViewById(R.id.myresume_add_small_img).getVisibility());
		assertEquals(View.GONE, resume.findViewById(R.id.linearlayout).getVisibility());

		// The certificate row opens the same dialog, but its blue cropped bitmap must not replace
		// the avatar: the red one is still shown.
		photo(R.id.hiretime_tv10, R.id.camera_btn, Color.BLUE);
		assertSame(avatar, ((BitmapDrawable) avatarView.getDrawable()).getBitmap());

		click(resume, R.id.myresume_birthday_linearlayout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Thirty years and twenty days back, so the birthday has already passed this year and the
		// age shown is exactly 30, not 29.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -30);
		born.add(Calendar.DAY_OF_MONTH, -20);
		picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The work posted by the dialog's button runs only once the looper is idled.
		idleFor(0);
		assertEquals("30", text(resume, R.id.my_resume_birthday_tv));

		pickExperience(3);
		assertEquals("3-4年", text(resume, R.id.work_experience_tv));
	}

	@Test
	public void theExperiencePickerMarksThePreviousPick() {
		// With no pick yet row 0 is marked; after row 3 was picked, the next opening marks row 3.
		assertEquals(0, pickExperience(3));
		assertEquals(3, pickExperience(5));
		assertEquals("5年以上", text(resume, R.id.work_experience_tv));
	}

	@Test
	public void aCancelledOrFailedPhotoToastsAndLeavesTheAvatarEmpty() {
		click(resume, R.id.myresume_add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
		IntentForResult gallery = shadowOf(resume).getNextStartedActivityForResult();
		// One gallery request is answered three times: cancelled without data, cancelled with
		// data, and OK with storage removed, each giving its own toast.
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		reply(gallery, Activity.RESULT_CANCELED, null);
		assertEquals("取消上传", ShadowToast.getTextOfLatestToast());
		reply(gallery, Activity.RESULT_CANCELED, picked);
		assertEquals("照片获取失败", ShadowToast.getTextOfLatestToast());
		// Only the storage state differs from a good gallery result here; it is mounted again
		// before the camera part.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		reply(gallery, Activity.RESULT_OK, picked);
		assertEquals("SD卡不能用", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		click(resume, R.id.myresume_add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
		IntentForResult camera = shadowOf(resume).getNextStartedActivityForResult();
		reply(camera, Activity.RESULT_CANCELED, null);
		assertEquals("取消上传", ShadowToast.getTextOfLatestToast());
		// An OK camera answer carries no data, yet it still leads to a crop request.
		reply(camera, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(resume).getNextStartedActivityForResult();
		// A crop answer without a data bitmap gives the crop-error toast.
		reply(crop, Activity.RESULT_OK, new Intent());
		assertEquals("获取裁剪照片错误", ShadowToast.getTextOfLatestToast());

		// None of these failures sets the avatar, so the empty-state layout stays visible.
		assertNull(((ImageView) resume.findViewById(R.id.my_resume_touxiang_img)).getDrawable());
		assertEquals(View.VISIBLE, resume.findViewById(R.id.linearlayout).getVisibility());
	}

	@Test
	public void aCameraPhotoIsStillCroppedWhenTheScreenWasRecreatedMeanwhile() {
		// Built on its own rather than as a tab, so the controller can recreate it between the
		// camera request and its answer.
		ActivityController<HireTimeMyResumeActivity> screen = Robolectric.buildActivity(HireTimeMyResumeActivity.class).setup();
		click(screen.get(), R.id.myresume_add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
		IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		HireTimeMyResumeActivity again = screen.recreate().get();
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
		// The crop started by the recreated screen uses the capture's output URI as its data, so
		// that URI has to survive recreation.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
	}

	/** Opens the photo dialog from opener, takes the source, and lets the device's gallery or camera and crop screens answer. */
	private Bitmap photo(int opener, int source, int color) {
		click(resume, opener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(source).performClick();
		// The dialog closes as soon as a source is chosen.
		assertFalse(dialog.isShowing());
		IntentForResult device = shadowOf(resume).getNextStartedActivityForResult();
		if (source == R.id.photo_btn) {
			assertEquals(Intent.ACTION_PICK, device.intent.getAction());
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "7.jpg");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The gallery answer points at an image row inserted into Robolectric's media
			// provider, so the returned URI exists there.
			Uri picked = resume.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			reply(device, Activity.RESULT_OK, new Intent().setData(picked));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.intent.getAction());
			// The camera's OK answer has no data, as in the failure test.
			reply(device, Activity.RESULT_OK, null);
		}
		IntentForResult crop = shadowOf(resume).getNextStartedActivityForResult();
		// Both sources lead to the same crop action, whose answer carries the bitmap under the
		// "data" extra.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 200 by 200 bitmap filled with the given colour is returned, so callers can check by
		// identity which one the avatar shows.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		reply(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	/** Opens the experience picker from the resume, returns the row it marks, and picks position. */
	private int pickExperience(int position) {
		click(resume, R.id.my_resume_work_linearlayout);
		IntentForResult asked = shadowOf(resume).getNextStartedActivityForResult();
		HireTimeMyResumeWorkActivity picker = Robolectric.buildActivity(HireTimeMyResumeWorkActivity.class,
				asked.intent).setup().get();
		ListView list = picker.findViewById(R.id.hiretime_work_listview);
		// The picker always has six rows; the loop keeps the last row whose radio button is
		// checked, or -1 if none is.
		assertEquals(6, list.getAdapter().getCount());
		int marked = -1;
		for (int i = 0; i < 6; i++) {
			if (((RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.myresume_work_radiobutton))
					.isChecked()) {
				marked = i;
			}
		}
		// The tap must finish the picker, whose result is then handed back to the resume.
		HireTimeTest.tapRow(list, position);
		assertTrue(picker.isFinishing());
		reply(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return marked;
	}

	/**
	 * A tab starts screens through its host, which hands the answer on to the tab; Robolectric
	 * records no tab for the request, so the answer is given to the tab as the host would.
	 */
	private void reply(IntentForResult asked, int code, Intent data) {
		shadowOf(resume).receiveResult(asked.intent, code, data);
		// Idling runs work posted by onActivityResult, so toasts and the next request such as the
		// crop appear before the following assert.
		idleFor(0);
	}
}
