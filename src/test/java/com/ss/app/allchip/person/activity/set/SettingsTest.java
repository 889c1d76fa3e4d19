/*
 * Drives the settings screen and what it opens: sign-out, share, account safety (password, phone,
 * email), message switches, FAQ, feedback, and the about screens with update check, guide,
 * introduction video and support call. Every test enters through openSettings, which signs in,
 * passes the welcome screen, opens the person tab and its settings, and records main, person and
 * userid for later checks. Server state is read or changed under the store's lock. The tests that
 * change the shared store's version or video restore it in finally, so later tests see the
 * defaults again. Results from the server arrive asynchronously, so tests wait for toasts and
 * finishing screens with waitFor.
 */
package com.ss.app.allchip.person.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.WelcomeActivity;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.info.PersonInfoEditActivity;
import com.ss.app.utils.UserInfoContext;

import stubserver.Store;

/** The settings screen and the screens it opens, from the person tab, against the stub server. */
public class SettingsTest extends AppTestBase {

	/**
	 * Main tab host and person tab, kept by openSettings for the sign-out checks.
	 */
	private MainALLchipActivity main;
	private AllchipPersonActivity person;
	private String userid;

	// ---------------------------------------------------------------- what a user does

	@Test
	public void signOutClearsTheUserAndReturnsToTheHomeTab() {
		SetActivity set = openSettings();
		click(set, R.id.ll_my_set_tczh);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销吗?", shadowOf(ask).getMessage());
		// Cancelling leaves settings open and the user signed in.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(set.isFinishing());
		assertEquals(userid, UserInfoContext.getUser_ID(set));

		click(set, R.id.ll_my_set_tczh);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(set.isFinishing());
		// Confirming clears the stored user ID to "" and finishes settings.
		assertEquals("", UserInfoContext.getUser_ID(set));
		// The tab switch is asserted only after the settings result reaches the person tab.
		returnTo(person, set);
		ViewGroup bar = main.findViewById(R.id.main_bottombar);
		// The home tab is selected again and the person tab is hidden.
		assertTrue(bar.getChildAt(0).isSelected());
		assertFalse(bar.getChildAt(2).isSelected());
		assertFalse(person.getWindow().getDecorView().isShown());

		assertTrue(bar.getChildAt(2).performClick());
		idleFor(0);
		// Tapping the person tab while signed out opens the login screen.
		next(main, LoginActivity.class);
	}

	@Test
	public void shareOffersTheAppLinkToTheSystemShareSheet() {
		SetActivity set = openSettings();
		click(set, R.id.ll_my_set_sharefriends);
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("示例公司官方客户端", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text ends with a line holding the app link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://www.company.example/adpage"));
	}

	@Test
	public void changePasswordWithTheSmsCodeThenSignInWithTheNewOne() {
		AccountSaveActivity save = openAccountSafety();
		click(save, R.id.rela_accoutsave_alterpwd);
		AlterPwdActivity alter = next(save, AlterPwdActivity.class);
		click(alter, R.id.btn_alter_commit);
		// An empty number is refused before any request is made.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		String mobile = UserInfoContext.getMobile(alter);
		type(alter, R.id.alter_edit_moblie, mobile);
		click(alter, R.id.btn_alter_commit);
		UpdateNewPwdActivity update = next(alter, UpdateNewPwdActivity.class);

		TextView resend = update.findViewById(R.id.timebtn_uptatepwd_commit);
		// The countdown starts as soon as the new-password screen opens, with the resend button
		// disabled.
		assertEquals("60秒后重新获取", resend.getText().toString());
		assertFalse(resend.isEnabled());
		// The code is sent asynchronously; waiting until the server has recorded it lets sentCode
		// read it.
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		type(update, R.id.edit_newpwd, "newpass123");
		type(update, R.id.edit_reqpwd, "newpass123");
		type(update, R.id.edit_code, wrong(sentCode(mobile)));
		click(update, R.id.header_title_right_linear);
		// The server rejects the code, so the toast appears only after its answer.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(update, R.id.edit_code, sentCode(mobile));
		click(update, R.id.header_title_right_linear);
		waitFor(() -> update.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Success finishes the whole chain of screens and opens login with the new password stored
		// locally.
		assertTrue(alter.isFinishing());
		assertTrue(save.isFinishing());
		next(update, LoginActivity.class);
		assertEquals("newpass123", UserInfoContext.getPassword(update));
		// The server now accepts the new password.
		fixtures.ok("login", "mobile", mobile, "pwd", "newpass123");
	}

	@Test
	public void changePhoneWithACodeSentToTheNewNumber() {
		AccountSaveActivity save = openAccountSafety();
		String old = UserInfoContext.getMobile(save);
		// Masked as the first three digits, four stars, then from index 7.
		assertEquals(old.substring(0, 3) + "****" + old.substring(7), text(save, R.id.tv_moblie));
		click(save, R.id.change_phone_rel);
		ChangePhoneActivity change = next(save, ChangePhoneActivity.class);
		// A number not yet registered.
		String mobile = Fixtures.newMobile();
		type(change, R.id.edit_findpwd_moblie, mobile);
		click(change, R.id.btn_findpwd_getsmscode);
		// The get-code button is disabled once a code has been sent.
		assertFalse(change.findViewById(R.id.btn_findpwd_getsmscode).isEnabled());
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		type(change, R.id.edit_findpwd_smscode, sentCode(mobile));
		click(change, R.id.btn_findpwd_next);
		waitFor(() -> change.isFinishing());
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());

		returnTo(save, change);
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(save, R.id.tv_moblie));
		assertEquals(mobile, user().mobile);
		// Login with the old number now answers code "400".
		assertEquals("400", fixtures.call("login", "mobile", old, "pwd", "password1").optString("code"));
	}

	@Test
	public void changeEmailThroughTheProfileEditor() {
		AccountSaveActivity save = openAccountSafety();
		// No email before the change.
		assertEquals("", text(save, R.id.tv_email));
		click(save, R.id.change_email_rel);
		// The email is edited in the same editor that the profile uses.
		PersonInfoEditActivity edit = next(save, PersonInfoEditActivity.class);
		type(edit, R.id.eidt, "me@example.com");
		click(edit, R.id.header_title_right_linear);
		waitFor(() -> edit.isFinishing());

		returnTo(save, edit);
		assertEquals("me@example.com", text(save, R.id.tv_email));
		assertEquals("me@example.com", user().email);
	}

	@Test
	public void messageSettingsAreSavedAndShownAsSaved() {
		SetActivity set = openSettings();
		click(set, R.id.rela_my_set_msg);
		MessageSetActivity msg = next(set, MessageSetActivity.class);
		CheckBox notice = msg.findViewById(R.id.check_tz);
		CheckBox message = msg.findViewById(R.id.check_sx);
		// Both switches start checked.
		assertTrue(notice.isChecked());
		assertTrue(message.isChecked());
		notice.setChecked(false);
		click(msg, R.id.header_title_right_linear);
		waitFor(() -> msg.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Unchecked saves as "0", checked as "1".
		assertEquals("0", user().is_notice);
		assertEquals("1", user().is_message);

		click(set, R.id.rela_my_set_msg);
		MessageSetActivity again = next(set, MessageSetActivity.class);
		// A reopened screen shows the saved values.
		assertFalse(((CheckBox) again.findViewById(R.id.check_tz)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.check_sx)).isChecked());
	}

	@Test
	public void aFaqRowOpensThePageItNamesFromTheServer() {
		SetActivity set = openSettings();
		click(set, R.id.rela_my_set_faq);
		FAQActivity faq = next(set, FAQActivity.class);
		click(faq, R.id.rela_my_set_zcz);
		WebViewActivity web = next(faq, WebViewActivity.class);
		assertEquals("支持者常见问题", text(web, R.id.header_title));
		// The page URL comes from the stub server, on its local port.
		assertEquals("http://127.0.0.1:" + server.port() + "/supporterQuestion.html",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentWhenTheTextIsFilled() {
		SetActivity set = openSettings();
		click(set, R.id.rela_my_set_feedback);
		feedBackSSActivity feedback = next(set, feedBackSSActivity.class);
		type(feedback, R.id.edit_feed_moblie, "13800000000");
		click(feedback, R.id.btn_feedback_commit);
		// Content is checked before the contact.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.edit_feed_content, "希望增加夜间模式");
		type(feedback, R.id.edit_feed_moblie, "");
		click(feedback, R.id.btn_feedback_commit);
		// An empty contact is refused once content is filled.
		assertEquals("请留下联系方式", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_feed_moblie, "13800000000");
		click(feedback, R.id.btn_feedback_commit);
		waitFor(() -> feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			// The newest feedback is the last one in the list.
			Store.Feedback last = server.store.feedbacks.get(server.store.feedbacks.size() - 1);
			assertEquals(userid, last.userid);
			assertEquals("希望增加夜间模式", last.content);
			assertEquals("13800000000", last.contacter);
		}
	}

	@Test
	public void updateCheckOffersANewerVersionAndSaysAnEqualOneIsTheLatest() {
		AboutSSActivity about = openAbout();
		// The shown version name matches the server's, so the check reports the latest.
		assertEquals("1.0", text(about, R.id.versioncode));
		click(about, R.id.ll_explor_business_jssq);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// A newer version on the server leads to an offer dialog.
		setVersion("2", "1.1");
		try {
			click(about, R.id.ll_explor_business_jssq);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1，是否下载更新？", shadowOf(offer).getMessage());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleFor(0);
			// Accepting the offer shows an invalid-download-link toast.
			assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the shared store for later tests.
			setVersion("1", "1.0");
		}
	}

	@Test
	public void usageGuideShowsThreePagesAndItsButtonCloses() {
		AboutSSActivity about = openAbout();
		click(about, R.id.ll_explor_business_fwsq);
		GuideShowActivity guide = next(about, GuideShowActivity.class);
		ViewPager pager = guide.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last page and idles 3 s before expecting the close button to show.
		pager.setCurrentItem(2);
		idleFor(3000);
		assertTrue(guide.findViewById(R.id.button).isShown());
		click(guide, R.id.button);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void introductionPlaysTheServersVideoAndOffersToCallSupport() {
		AboutSSActivity about = openAbout();
		click(about, R.id.ll_explor_business_wzsq);
		IntroduceSSActivity intro = next(about, IntroduceSSActivity.class);
		// The introduction text has loaded.
		assertTrue(text(intro, R.id.tv_introduce_js).length() > 20);

		click(intro, R.id.player_btn);
		// While the server has no video, the play button only shows a toast.
		waitFor(() -> "暂无视频敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
		String video = "http://127.0.0.1:" + server.port() + "/upload/intro.mp4";
		setVideo(video);
		try {
			click(intro, R.id.player_btn);
			waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
			AdvertisingVideoActivity player = next(intro, AdvertisingVideoActivity.class);
			// The player receives the server's video URL as the "video" extra.
			assertEquals(video, player.getIntent().getStringExtra("video"));
			assertEquals("视频介绍", text(player, R.id.header_title));
		} finally {
			// Restores the shared store for later tests.
			setVideo("");
		}

		// Without the call permission the dialler opens with the number.
		click(intro, R.id.about_phone);
		// Confirming without the call permission only opens the dialler.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick());
		Intent dial = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		// Once CALL_PHONE is granted, confirming places the call directly and closes the dialog.
		shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(intro, R.id.about_phone);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打示例公司客服电话", ((TextView) ask.findViewById(R.id.edit_msg)).getText().toString());
		assertTrue(ask.findViewById(R.id.commit).performClick());
		Intent call = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		assertFalse(ask.isShowing());
	}

	@Test
	public void advertisingVideoRowOpensTheVideo() {
		AboutSSActivity about = openAbout();
		String video = "http://127.0.0.1:" + server.port() + "/upload/ad.mp4";
		setVideo(video);
		try {
			click(about, R.id.advertising_video_rel);
			waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
			AdvertisingVideoActivity player = next(about, AdvertisingVideoActivity.class);
			assertEquals(video, player.getIntent().getStringExtra("video"));
			// This row passes 2 as the "name" extra.
			assertEquals(2, player.getIntent().getIntExtra("name", 0));
		} finally {
			setVideo("");
		}
	}

	// ---------------------------------------------------------------- rules and branches

	@Test
	public void newPasswordNeedsAPhoneMatchingEntriesTheCodeAndEightToSixteenCharacters() {
		AccountSaveActivity save = openAccountSafety();
		click(save, R.id.rela_accoutsave_alterpwd);
		AlterPwdActivity alter = next(save, AlterPwdActivity.class);
		type(alter, R.id.alter_edit_moblie, "1380000");
		click(alter, R.id.btn_alter_commit);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		String mobile = UserInfoContext.getMobile(alter);
		type(alter, R.id.alter_edit_moblie, mobile);
		click(alter, R.id.btn_alter_commit);
		UpdateNewPwdActivity update = next(alter, UpdateNewPwdActivity.class);
		waitFor(() -> server.store.smsCodes.containsKey(mobile));

		String code = sentCode(mobile);
		// Each row holds the new password, the confirmation, the code and the expected toast. The
		// checks run in that order: empty new password, empty confirmation, mismatch, empty code.
		// Length is checked only after that: "short12" has 7 characters and is too short, and an
		// 18-character password is too long.
		String[][] steps = { { "", "", "", "请输入新密码" }, { "short12", "", "", "请输入确认密码" },
				{ "short12", "short13", "", "两次密码不一致" }, { "short12", "short12", "", "请输入验证码" },
				{ "short12", "short12", code, "密码不要少于8位" },
				{ "password1234567890", "password1234567890", code, "密码不要多于16位" } };
		for (String[] step : steps) {
			type(update, R.id.edit_newpwd, step[0]);
			type(update, R.id.edit_reqpwd, step[1]);
			type(update, R.id.edit_code, step[2]);
			click(update, R.id.header_title_right_linear);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(update.isFinishing());
		// The old password still works, so nothing was changed.
		fixtures.ok("login", "mobile", mobile, "pwd", "password1");
	}

	@Test
	public void resendButtonCountsDownSixtySecondsThenSendsANewCode() {
		AccountSaveActivity save = openAccountSafety();
		click(save, R.id.rela_accoutsave_alterpwd);
		AlterPwdActivity alter = next(save, AlterPwdActivity.class);
		String mobile = UserInfoContext.getMobile(alter);
		type(alter, R.id.alter_edit_moblie, mobile);
		click(alter, R.id.btn_alter_commit);
		UpdateNewPwdActivity update = next(alter, UpdateNewPwdActivity.class);
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		String first = sentCode(mobile);
		TextView resend = update.findViewById(R.id.timebtn_uptatepwd_commit);

		// After 59 one-second ticks the label shows one second left and the button stays disabled.
		for (int second = 1; second < 60; second++) {
			idleFor(1000);
		}
		assertEquals("1秒后重新获取", resend.getText().toString());
		assertFalse(resend.isEnabled());
		// The 60th tick re-enables the button and resets its label.
		idleFor(1000);
		assertEquals("点击获取验证码", resend.getText().toString());
		assertTrue(resend.isEnabled());

		// Tapping again restarts the countdown and sends a code that differs from the first.
		click(update, R.id.timebtn_uptatepwd_commit);
		assertEquals("60秒后重新获取", resend.getText().toString());
		waitFor(() -> !first.equals(sentCode(mobile)));
	}

	@Test
	public void changePhoneRefusesMissingFieldsAWrongCodeAnotherNumberAndATakenOne() {
		AccountSaveActivity save = openAccountSafety();
		click(save, R.id.change_phone_rel);
		ChangePhoneActivity change = next(save, ChangePhoneActivity.class);
		click(change, R.id.btn_findpwd_getsmscode);
		// An empty number is refused for a code and for the next step, and the btn_findpwd_cz view
		// stays hidden.
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(change.findViewById(R.id.btn_findpwd_cz).isShown());
		click(change, R.id.btn_findpwd_next);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

		String taken = Fixtures.newMobile();
		fixtures.register(taken, "password1");
		type(change, R.id.edit_findpwd_moblie, taken);
		click(change, R.id.btn_findpwd_next);
		// A number without a code is refused before any request.
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		click(change, R.id.btn_findpwd_getsmscode);
		waitFor(() -> server.store.smsCodes.containsKey(taken));
		type(change, R.id.edit_findpwd_smscode, wrong(sentCode(taken)));
		click(change, R.id.btn_findpwd_next);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(change, R.id.edit_findpwd_smscode, sentCode(taken));
		// The number must be the one the code was sent to.
		type(change, R.id.edit_findpwd_moblie, Fixtures.newMobile());
		click(change, R.id.btn_findpwd_next);
		assertEquals("请输入获取验证码的手机号！", ShadowToast.getTextOfLatestToast());

		type(change, R.id.edit_findpwd_moblie, taken);
		click(change, R.id.btn_findpwd_next);
		// A number that is already registered is refused by the server, and the account keeps its
		// old number.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals(UserInfoContext.getMobile(change), user().mobile);
	}

	// ---------------------------------------------------------------- helpers

	/** The settings screen, opened from the person tab's top bar after the launcher's start. */
	private SetActivity openSettings() {
		// Records the user for user() and the feedback check.
		userid = fixtures.signIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// Advances 3 s of scheduler time before expecting the main screen.
		idleFor(3000);
		main = next(welcome, MainALLchipActivity.class);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick());
		idleFor(0);
		// The person tab's activity is registered under id "2".
		person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		// On a device a tab's parent is the tab host; Robolectric answers getParent only as told.
		shadowOf(person).setParent(main);
		click(person, R.id.header_title_right_linear);
		return next(person, SetActivity.class);
	}

	/**
	 * Settings, then the account safety screen.
	 */
	private AccountSaveActivity openAccountSafety() {
		SetActivity set = openSettings();
		click(set, R.id.rela_my_set_accountsave);
		return next(set, AccountSaveActivity.class);
	}

	/**
	 * Settings, then the about screen.
	 */
	private AboutSSActivity openAbout() {
		SetActivity set = openSettings();
		click(set, R.id.rela_my_set_about);
		return next(set, AboutSSActivity.class);
	}

	/**
	 * Looks up the signed-in user's record on the server under the store lock.
	 */
	private Store.User user() {
		synchronized (server.store) {
			return server.store.users.get(userid);
		}
	}

	/**
	 * Sets the version code and name that the server's update check answers with.
	 */
	private static void setVersion(String code, String name) {
		synchronized (server.store) {
			server.store.version.version_code = code;
			server.store.version.version_name = name;
		}
	}

	/**
	 * Sets the video URL that the server hands out; an empty string means no video.
	 */
	private static void setVideo(String url) {
		synchronized (server.store) {
			server.store.introVideo = url;
		}
	}
}
