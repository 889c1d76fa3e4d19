/*
 * Drives the person tab inside the main tab host and the profile screens reached from its header,
 * checking both what the screens show and what the stub server keeps. Each test signs in through
 * fixtures, then either opens the tab with personTab or launches the profile screen directly, and
 * walks the UI with the base class's click, next and waitFor helpers. Saved edits are checked
 * twice: against the local copy in UserInfoContext, and against server.store.users under the
 * store's lock. The last test recreates the profile screen between the camera request and its
 * result, to check that the crop step still follows.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.AptitudeApproveActivity;
import com.ss.app.allchip.person.activity.LookHistoryActivity;
import com.ss.app.allchip.person.activity.MessageActivity;
import com.ss.app.allchip.person.activity.MyAccountActivity;
import com.ss.app.allchip.person.activity.MyInitiateActivity;
import com.ss.app.allchip.person.activity.MyLoveActivity;
import com.ss.app.allchip.person.activity.MySupportActivity;
import com.ss.app.allchip.person.activity.info.PersonInfoActivity;
import com.ss.app.allchip.person.activity.info.PersonInfoEditActivity;
import com.ss.app.allchip.person.activity.info.PersoninfoAddressActivity;
import com.ss.app.allchip.person.activity.info.PersoninfoSexActivity;
import com.ss.app.utils.UserInfoContext;

/** The person tab and the profile screens reached from its header. */
public class PersonCentreTest extends AppTestBase {

	/**
	 * Context for every UserInfoContext read and write in these tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Taps the third child of the bottom bar and idles 100 ms so the tab switch runs. It then
	 * takes the embedded activity that the LocalActivityManager holds under id "2"; the cast fails
	 * if that tab is some other activity.
	 */
	private AllchipPersonActivity personTab() {
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(100);
		return (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
	}

	@Test
	public void personTabShowsTheUserAndItsGridOpensEachScreen() {
		fixtures.signIn();
		// Set before the tab is opened, because the header's name is asserted straight after the
		// tab first shows.
		UserInfoContext.setUserInfoForm(app, "nick", "小明");
		AllchipPersonActivity person = personTab();
		assertEquals("小明", text(person, R.id.tv_my_name));
		assertNotNull(((ImageView) person.findViewById(R.id.my_img_touxiang)).getDrawable());

		GridView grid = person.findViewById(R.id.person_nogv);
		// Nine cells. The screens array gives the expected target for each position, and null
		// marks a module that is not open yet.
		assertEquals(9, grid.getAdapter().getCount());
		Class<?>[] screens = { MyAccountActivity.class, MyInitiateActivity.class, MySupportActivity.class,
				AptitudeApproveActivity.class, null, null, MessageActivity.class, MyLoveActivity.class,
				LookHistoryActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			// getNextStartedActivity consumes the intent it returns, so each pass sees only the
			// start caused by its own click.
			Intent started = shadowOf(person).getNextStartedActivity();
			if (screens[i] == null) {
				// A null cell starts nothing and only shows the not-yet-open toast.
				assertEquals(null, started);
				assertEquals("该模块暂未开放，敬请期待。。。", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
		// The header row opens the profile screen.
		click(person, R.id.personinfo_rela);
		next(person, PersonInfoActivity.class);
	}

	@Test
	public void profileChangesAvatarNickSexAndHomeTown() {
		// Kept to look up this user's record on the server.
		String userid = fixtures.signIn();
		// The camera step writes its target file to external storage, and a later check asserts
		// that the file exists, so storage must read as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AllchipPersonActivity person = personTab();
		click(person, R.id.personinfo_rela);
		PersonInfoActivity info = next(person, PersonInfoActivity.class);
		String mobile = UserInfoContext.getMobile(app);
		// The mobile number is shown masked as the first three digits, four stars, then everything
		// from index 7. For example 13800000000 shows as 138****0000. This assumes an 11-digit
		// number.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(info, R.id.info_eidt_moblie));
		// Text shown before any sex has been chosen.
		assertEquals("保密", text(info, R.id.info_tv_sex));

		// Avatar: camera, crop, upload.
		click(info, R.id.info_img_touxiang);
		// The latest dialog is the photo-source chooser, and photo_btn takes the camera path.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.photo_btn).performClick();
		IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(7, camera.requestCode);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "revoeye/personinfo_photo.png").exists());
		// The camera result arrives with no data Intent. The crop request that follows shows the
		// screen goes on without one.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(9, crop.requestCode);
		// The crop result carries a 200×200 bitmap under "data", and the upload then runs
		// asynchronously.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// Waits until the uploaded avatar path has been stored locally.
		waitFor(() -> !UserInfoContext.GetHead_img(app).isEmpty());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The stub server answers on another thread, so reads of its store hold its lock.
		synchronized (server.store) {
			// The local value only has to end with the server's stored path, so it may carry a
			// prefix.
			assertTrue(UserInfoContext.GetHead_img(app).endsWith(server.store.users.get(userid).head_img));
		}

		// Nick: an empty one is refused, then saved.
		click(info, R.id.info_eidt_nick);
		PersonInfoEditActivity edit = next(info, PersonInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.eidt)).setText("");
		click(edit, R.id.header_title_right_linear);
		assertEquals("填写内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.eidt)).setText("新昵称");
		click(edit, R.id.header_title_right_linear);
		// The editor finishes only after the server has answered the save.
		waitFor(edit::isFinishing);
		assertEquals("新昵称", UserInfoContext.GetNICK(app));

		// Sex: the third row is 女.
		click(info, R.id.info_tv_sex);
		PersoninfoSexActivity sex = next(info, PersoninfoSexActivity.class);
		ListView rows = sex.findViewById(R.id.allchip_personinfo_sex_lv);
		assertEquals(3, rows.getAdapter().getCount());
		// Third row, index 2. The server stores this choice as "2", and the profile shows it as 女.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		waitFor(sex::isFinishing);

		// Home town: a province, then one of its cities.
		click(info, R.id.info_tv_address);
		PersoninfoAddressActivity address = next(info, PersoninfoAddressActivity.class);
		ListView list = address.findViewById(R.id.select_lv);
		// More than one row is required so that index 1 exists.
		assertTrue(list.getAdapter().getCount() > 1);
		// Picking a province switches the same list to its cities in place, and the title changes
		// to say so.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("选择市", text(address, R.id.header_title));
		// The first city finishes the picker once the save is done.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(address::isFinishing);

		synchronized (server.store) {
			stubserver.Store.User u = server.store.users.get(userid);
			assertEquals("新昵称", u.nick);
			assertEquals("2", u.sex);
			assertEquals(UserInfoContext.GetProvince(app), u.province);
			assertEquals(UserInfoContext.GetCity(app), u.city);
			assertTrue(!u.city.isEmpty());
		}
		// Reopens the profile from the person tab, so a fresh screen has to read back all the
		// saved values. The address shows as province, a space, then city.
		click(person, R.id.personinfo_rela);
		PersonInfoActivity again = next(person, PersonInfoActivity.class);
		assertEquals("新昵称", text(again, R.id.info_eidt_nick));
		assertEquals("女", text(again, R.id.info_tv_sex));
		assertEquals(UserInfoContext.GetProvince(app) + " " + UserInfoContext.GetCity(app),
				text(again, R.id.info_tv_address));
	}

	@Test
	public void introductionIsSavedUnderItsKeyKeepingTheRest() {
		String userid = fixtures.signIn();
		// Set only on the local copy. The later check on u.nick expects the server to hold this
		// value after just the introduction is saved.
		UserInfoContext.setUserInfoForm(app, "nick", "小明");
		// Launched directly, without going through the tab.
		PersonInfoActivity info = launch(PersonInfoActivity.class);
		click(info, R.id.info_tv_introduction);
		PersonInfoEditActivity intro = next(info, PersonInfoEditActivity.class);
		((EditText) intro.findViewById(R.id.eidt)).setText("爱好读书");
		click(intro, R.id.header_title_right_linear);
		waitFor(intro::isFinishing);

		assertEquals("爱好读书", UserInfoContext.GetIntroduction(app));
		synchronized (server.store) {
			stubserver.Store.User u = server.store.users.get(userid);
			assertEquals("爱好读书", u.introduction);
			assertEquals("小明", u.nick);
		}
	}

	@Test
	public void cameraPhotoIsCroppedAfterTheProfileIsRecreated() {
		fixtures.signIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Kept as a controller so that recreate can be called later; setup runs the screen up to
		// resumed.
		ActivityController<PersonInfoActivity> info = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		click(info.get(), R.id.info_img_touxiang);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
		IntentForResult camera = shadowOf(info.get()).getNextStartedActivityForResult();
		// The system drops the profile screen while the camera is in front.
		info.recreate();
		// After recreate, info.get() returns the new instance, so the camera result goes to it and
		// not to the one that asked.
		shadowOf(info.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The recreated instance still issues the crop request, so what the camera step needs
		// survives recreation.
		assertEquals(9, shadowOf(info.get()).getNextStartedActivityForResult().requestCode);
	}
}
