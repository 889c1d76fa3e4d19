/*
 * Drives person and company verification end to end against the stub server. Each test signs in,
 * opens the person tab of the main screen and taps the fourth grid entry to reach the verification
 * screen. It then fills a form: typed fields, and photos that go through a shadowed
 * album-then-crop result chain. After submitting, the form's result is handed back by hand, and
 * the verification screen is paused and resumed so it reloads its status. The test then changes
 * the review state directly in the server's store and reads stored records and uploads while
 * holding the store's lock.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.ApproveSucceedActivity;
import com.ss.app.allchip.person.activity.AptitudeApproveActivity;
import com.ss.app.allchip.person.activity.CompanyApproveActivity;
import com.ss.app.allchip.person.activity.CompanyApproveSucceedActivity;
import com.ss.app.allchip.person.activity.PersonApproveActivity;
import com.ss.app.allchip.person.activity.SelectorAreaActivity;
import com.ss.app.allchip.person.activity.SelectorCityActivity;
import com.ss.app.allchip.person.activity.SelectorProvinceActivity;

/** Person and company verification: forms, photos, submission, status screens, resubmission. */
public class ApproveTest extends AppTestBase {

	/**
	 * Set by the sign-in before each test; used to look up and review this user's records in the
	 * server's store.
	 */
	private String userid;
	private AllchipPersonActivity person;

	/**
	 * Runs before every test, so the person tab's activity exists before aptitude taps its grid.
	 */
	@Before
	public void signedIn() {
		userid = fixtures.signIn();
		// Marks external storage as mounted so the photo steps have somewhere to write; two tests
		// later read saved images from a folder on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		// Lets the tab switch run before the tab's activity is fetched under the id "2".
		idleFor(100);
		person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
	}

	/** The verification screen from the person grid, once checkAuth has answered. */
	private ActivityController<AptitudeApproveActivity> aptitude(String personText, String companyText) {
		GridView grid = person.findViewById(R.id.person_nogv);
		// Grid position 3 is the entry that opens the verification screen; opened then asserts
		// that this is what was started.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ActivityController<AptitudeApproveActivity> c = opened(person, AptitudeApproveActivity.class);
		// The status labels fill in only after the server answers, so the test waits until both
		// show the expected pair; this also pins which state the screen must be in.
		waitFor(() -> text(c.get(), R.id.person_auth_status_btn).equals(personText)
				&& text(c.get(), R.id.company_auth_status_btn).equals(companyText));
		return c;
	}

	/**
	 * Takes the next intent the given screen started, checks its target class, and builds that
	 * activity with the same intent so it sees the same extras. It returns the controller so
	 * callers can pause and resume it. Each call consumes one started intent, so calls must come
	 * in the order the screens were started.
	 */
	private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps a photo slot, picks an album image and returns the crop of the given width. */
	private static void photo(Activity form, int slot, int width) {
		// Tapping the slot shows a dialog; its camera button starts the album pick that the next
		// assertion checks.
		click(form, slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
		IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The device's album answers with one of its images.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, width + ".jpg");
		Uri image = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image));
		// The app answers the album result by asking for a crop. The crop result carries a
		// width-by-width bitmap under "data", so a 200 crop and a 100 crop give different image
		// bytes.
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)));
	}

	/** Hands the form's result back to the screen that started it for a result. */
	private static void returnResult(Activity from, Activity form) {
		// The form and the verification screen were built separately, so the request the
		// verification screen started is fetched and answered with the form's own result code and
		// intent.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	@Test
	public void personVerificationIsSubmittedReviewedAndShown() {
		// A freshly signed-in user starts with both statuses unverified.
		ActivityController<AptitudeApproveActivity> aptitude = aptitude("未认证", "未认证");
		click(aptitude.get(), R.id.person_auth_status_btn);
		PersonApproveActivity form = opened(aptitude.get(), PersonApproveActivity.class).get();
		type(form, R.id.real_name_edt, "张三");
		// The number below differs from the accepted one only in its last digit, and the app
		// refuses it with an invalid-number toast.
		type(form, R.id.card_id_edt, "110101199003078516");
		click(form, R.id.apply_for_approve_btn);
		assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.card_id_edt, "110101199003078515");
		click(form, R.id.apply_for_approve_btn);
		// A valid name and number are still refused until both sides of the ID card have a photo.
		assertEquals("请上传身份证正反面两张照片", ShadowToast.getTextOfLatestToast());
		photo(form, R.id.upload_tv, 200);
		photo(form, R.id.upload_tv2, 100);
		click(form, R.id.apply_for_approve_btn);
		// Submission runs against the server, so the test waits for the form to close before
		// reading the success toast.
		waitFor(form::isFinishing);
		assertEquals("提交成功，等待验证", ShadowToast.getTextOfLatestToast());
		returnResult(aptitude.get(), form);
		// Pausing and resuming makes the verification screen reload, and the person status then
		// reads as under review.
		aptitude.pause().resume();
		assertEquals("审核中", text(aptitude.get(), R.id.person_auth_status_btn));

		// Review state "3" makes a fresh verification screen show the person as verified, with the
		// company still unverified.
		assertTrue(server.store.review(userid, "person", "3"));
		aptitude = aptitude("已认证", "未认证");
		click(aptitude.get(), R.id.person_auth_status_btn);
		// For a verified person, tapping the status both shows a toast and opens the success
		// screen.
		assertEquals("已认证", ShadowToast.getTextOfLatestToast());
		ApproveSucceedActivity status = opened(aptitude.get(), ApproveSucceedActivity.class).get();
		waitFor(() -> text(status, R.id.name_tv).equals("张三"));
		assertEquals("110101199003078515", text(status, R.id.card_id_tv));
		assertEquals(View.VISIBLE, status.findViewById(R.id.auth_sucess_img1).getVisibility());
		// A verified person gets no resubmit button.
		assertEquals(View.GONE, status.findViewById(R.id.auth_success_btn).getVisibility());
		// Back on the verification screen the reviewed state stays.
		aptitude.pause().resume();
		assertEquals("已认证", text(aptitude.get(), R.id.person_auth_status_btn));
	}

	@Test
	public void companyVerificationFailsAndIsSubmittedAgain() {
		ActivityController<AptitudeApproveActivity> aptitude = aptitude("未认证", "未认证");
		click(aptitude.get(), R.id.company_auth_status_btn);
		ActivityController<CompanyApproveActivity> form = opened(aptitude.get(), CompanyApproveActivity.class);
		fillCompany(form);
		click(form.get(), R.id.apply_for_approve_btn);
		waitFor(form.get()::isFinishing);
		returnResult(aptitude.get(), form.get());
		aptitude.pause().resume();
		assertEquals("审核中", text(aptitude.get(), R.id.company_auth_status_btn));
		// The store is shared with the server thread, so its record is read while holding the
		// store's lock.
		synchronized (server.store) {
			stubserver.Store.CompanyAuth auth = server.store.companyAuths.get(userid);
			assertEquals("北京市", auth.province);
			assertEquals("示例科技有限公司", auth.company_name);
		}

		// Review state "2" turns the company status into review failed.
		assertTrue(server.store.review(userid, "company", "2"));
		aptitude = aptitude("未认证", "审核失败");
		click(aptitude.get(), R.id.company_auth_status_btn);
		// A failed company opens the success screen too, but it shows the stored fields and a
		// resubmit button.
		CompanyApproveSucceedActivity status = opened(aptitude.get(), CompanyApproveSucceedActivity.class).get();
		waitFor(() -> text(status, R.id.edt4).equals("示例科技有限公司"));
		assertEquals("李四", text(status, R.id.edt1));
		assertEquals("13800138000", text(status, R.id.edt3));
		// This screen joins province and city with a dash, while the form joins province, city and
		// area with slashes.
		assertEquals("北京市-北京市", text(status, R.id.edt5));
		assertEquals(View.VISIBLE, status.findViewById(R.id.auth_sucess_img3).getVisibility());
		click(status, R.id.auth_success_btn);
		// Resubmitting opens a new form and closes the status screen.
		ActivityController<CompanyApproveActivity> again = opened(status, CompanyApproveActivity.class);
		assertTrue(status.isFinishing());
		fillCompany(again);
		click(again.get(), R.id.apply_for_approve_btn);
		waitFor(again.get()::isFinishing);
		// The helper's own wait checks that the company is back to under review.
		aptitude("未认证", "审核中");
	}

	@Test
	public void idNumberAndPhotoSlotsAreCheckedBeforeSubmitting() throws Exception {
		ActivityController<AptitudeApproveActivity> aptitude = aptitude("未认证", "未认证");
		click(aptitude.get(), R.id.person_auth_status_btn);
		PersonApproveActivity form = opened(aptitude.get(), PersonApproveActivity.class).get();
		type(form, R.id.real_name_edt, "张三");
		// A birth month of 13 is no date.
		type(form, R.id.card_id_edt, "110101199013078515");
		click(form, R.id.apply_for_approve_btn);
		assertEquals("身份证生日无效", ShadowToast.getTextOfLatestToast());
		type(form, R.id.card_id_edt, "110101199003078515");
		// The back photo first, then the front twice: still one photo per side.
		photo(form, R.id.upload_tv2, 100);
		photo(form, R.id.upload_tv, 150);
		photo(form, R.id.upload_tv, 200);
		click(form, R.id.apply_for_approve_btn);
		waitFor(form::isFinishing);
		// The assertions show that the front photo is kept as abc.png and the back as def.png,
		// each uploaded unchanged.
		File dir = new File(Environment.getExternalStorageDirectory(), "revoeye");
		synchronized (server.store) {
			stubserver.Store.PersonAuth auth = server.store.personAuths.get(userid);
			byte[] front = server.store.uploads.get(auth.card_img);
			byte[] back = server.store.uploads.get(auth.card_img2);
			assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "abc.png").toPath()), front));
			assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "def.png").toPath()), back));
			// Front and back differ, so the retaken front did not overwrite the back slot.
			assertTrue(!Arrays.equals(front, back));
		}
	}

	@Test
	public void companyPhotosKeepTheirFieldsWhenRetaken() throws Exception {
		ActivityController<AptitudeApproveActivity> aptitude = aptitude("未认证", "未认证");
		click(aptitude.get(), R.id.company_auth_status_btn);
		ActivityController<CompanyApproveActivity> form = opened(aptitude.get(), CompanyApproveActivity.class);
		fillCompany(form);
		// The organization image again, then the licence again: still one photo per field.
		photo(form.get(), R.id.company_auth_tv2, 150);
		photo(form.get(), R.id.company_auth_tv1, 250);
		click(form.get(), R.id.apply_for_approve_btn);
		waitFor(form.get()::isFinishing);
		File dir = new File(Environment.getExternalStorageDirectory(), "revoeye");
		synchronized (server.store) {
			stubserver.Store.CompanyAuth auth = server.store.companyAuths.get(userid);
			// The licence image stays in abc.png and the organisation image in def.png, matching
			// their fields in the record.
			assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "abc.png").toPath()),
					server.store.uploads.get(auth.businesslicense_img)));
			assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "def.png").toPath()),
					server.store.uploads.get(auth.organization_img)));
		}
	}

	/**
	 * The order matters. The text fields come first. Then each region screen is started by the
	 * previous one and consumed in that order. Then pause and resume let the form show the chosen
	 * region. The photos come last.
	 */
	private void fillCompany(ActivityController<CompanyApproveActivity> form) {
		CompanyApproveActivity a = form.get();
		type(a, R.id.edt1, "李四");
		type(a, R.id.edt2, "110101199003078515");
		type(a, R.id.edt3, "13800138000");
		type(a, R.id.edt4, "示例科技有限公司");
		type(a, R.id.edt6, "中关村大街1号");
		click(a, R.id.edt5);
		pick(opened(a, SelectorProvinceActivity.class).get());
		pick(opened(a, SelectorCityActivity.class).get());
		pick(opened(a, SelectorAreaActivity.class).get());
		form.pause().resume();
		// The three picks are the first row of each list, joined with slashes.
		assertEquals("北京市/北京市/东城区", text(a, R.id.edt5));
		photo(a, R.id.company_auth_tv1, 200);
		photo(a, R.id.company_auth_tv2, 100);
	}

	/** Taps the first row of a region list; the list screen closes. */
	private static void pick(Activity list) {
		// Tapping a row must close the list screen; otherwise the next opened call would find no
		// started screen.
		ListView lv = list.findViewById(R.id.select_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
	}
}
