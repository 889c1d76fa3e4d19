/*
 * Drives the sign-in, registration, password-reset and agreement screens as a user would, and
 * checks both what the screens show and what the stub server then holds. Tests reach sign-in
 * through tabHost and openSignIn, or launch a screen directly to test its checks. Server replies
 * arrive on background threads, so toasts that follow a request are awaited with waitFor. Toasts
 * from checks made before any request are asserted right after the click. Accounts come from
 * Fixtures with fresh mobiles, and the server's store is read under its lock.
 */
package com.ss.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.utils.UserInfoContext;
import com.umeng.message.UmengRegistrar;

import stubserver.Store;

/** Sign in, register, reset a password and read the agreement, against the stub server. */
public class LoginTest extends AppTestBase {

	// ---------------------------------------------------------------- what a user does

	@Test
	public void signedOutPublishAndPersonTabsGoBackHomeAndOpenSignIn() {
		// Tabs 1 and 2 of the bottom bar are tapped in turn while signed out. Each tap must open
		// sign-in and leave tab 0 selected, with one page in the content container.
		MainALLchipActivity main = tabHost();
		ViewGroup bar = main.findViewById(R.id.main_bottombar);
		ViewGroup content = main.findViewById(R.id.main_content_container_ly);
		for (int tab : new int[] { 1, 2 }) {
			assertTrue(bar.getChildAt(tab).performClick());
			idleFor(0);
			next(main, LoginActivity.class);
			assertTrue(bar.getChildAt(0).isSelected());
			assertFalse(bar.getChildAt(tab).isSelected());
			assertEquals(1, content.getChildCount());
		}
	}

	@Test
	public void signInStoresTheProfileRegistersThePushTokenAndIsRemembered() {
		String mobile = Fixtures.newMobile();
		String userid = fixtures.register(mobile, "password1");
		LoginActivity login = openSignIn();

		type(login, R.id.edit_pwd, "password1");
		click(login, R.id.btn_login);
		// Asserted straight after the click because the empty-mobile check shows its toast before
		// any request is made.
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edit_moblie, mobile);
		type(login, R.id.edit_pwd, "password2");
		click(login, R.id.btn_login);
		// The server refuses the wrong password, so the toast is awaited and the screen stays
		// open.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.edit_pwd, "password1");
		((CheckBox) login.findViewById(R.id.cbx_autologin)).setChecked(true);
		// Ticking auto-login is what makes the relaunched screen below refill the password as well
		// as the mobile.
		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals(userid, UserInfoContext.getUser_ID(login));
		// The default nick is 用户 plus the last four digits: substring(7) of "13901234568" is
		// "4568".
		assertEquals("用户" + mobile.substring(7), UserInfoContext.GetNICK(login));
		assertEquals("0", UserInfoContext.getPersonAuthStatus(login));
		assertEquals("1", UserInfoContext.getIs_notice(login));
		String token = UmengRegistrar.getRegistrationId(login);
		// The push token is checked on the server's user record, and waited for because it is sent
		// in the background.
		waitFor(() -> token.equals(user(userid).umengid));
		assertEquals("android", user(userid).type);

		LoginActivity again = launch(LoginActivity.class);
		assertEquals(mobile, text(again, R.id.edit_moblie));
		assertEquals("password1", text(again, R.id.edit_pwd));
	}

	@Test
	public void registerWithTheSmsCodeFillsSignIn() {
		String mobile = Fixtures.newMobile();
		LoginActivity login = openSignIn();
		click(login, R.id.header_title_right_linear);
		RegistActivity regist = next(login, RegistActivity.class);

		type(regist, R.id.edit_regist_phone, mobile);
		click(regist, R.id.btn_regist_getcode);
		// register in Fixtures removes its codes, so this key appears only once the screen's own
		// request has reached the server.
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		String code = sentCode(mobile);
		type(regist, R.id.edit_regist_smscode, wrong(code));
		type(regist, R.id.edit_regist_pwd, "secret123");
		((CheckBox) regist.findViewById(R.id.checkBox_regist)).setChecked(true);
		click(regist, R.id.btn_regist);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(regist, R.id.edit_regist_smscode, code);
		// The short password is refused locally, now that the right code is typed, so the toast is
		// there as soon as the click returns.
		type(regist, R.id.edit_regist_pwd, "short");
		click(regist, R.id.btn_regist);
		assertEquals("密码不要少于8位", ShadowToast.getTextOfLatestToast());

		type(regist, R.id.edit_regist_pwd, "secret123");
		click(regist, R.id.btn_regist);
		waitFor(() -> regist.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registration ends the screen with a result. Handing it back must fill sign-in with the
		// new mobile and password, and a direct login proves the account exists.
		returnTo(login, regist);
		assertEquals(mobile, text(login, R.id.edit_moblie));
		assertEquals("secret123", text(login, R.id.edit_pwd));
		fixtures.ok("login", "mobile", mobile, "pwd", "secret123");
	}

	@Test
	public void agreementPageLoadsFromTheServer() {
		LoginActivity login = openSignIn();
		click(login, R.id.header_title_right_linear);
		RegistActivity regist = next(login, RegistActivity.class);
		click(regist, R.id.tv_regist_xy);
		LoginJJActivity jj = next(regist, LoginJJActivity.class);

		assertEquals("注册协议", text(jj, R.id.header_title));
		String url = shadowOf((WebView) jj.findViewById(R.id.webview_introduce_jj)).getLastLoadedUrl();
		// The page comes from the same host and port the stub server was given through ss.server.
		assertEquals("http://127.0.0.1:" + server.port() + "/agreement.html", url);
	}

	@Test
	public void resetPasswordThenSignInWithTheNewOne() {
		String mobile = Fixtures.newMobile();
		fixtures.register(mobile, "oldpass123");
		LoginActivity login = openSignIn();
		click(login, R.id.tv_login_findpwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);

		type(find, R.id.edit_findpwd_moblie, mobile);
		click(find, R.id.btn_findpwd_getsmscode);
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		String code = sentCode(mobile);
		assertTrue(find.findViewById(R.id.btn_findpwd_next).isShown());
		type(find, R.id.edit_findpwd_smscode, code);
		click(find, R.id.btn_findpwd_next);
		// A correct code swaps the first step's panel for the new-password panel.
		assertTrue(find.findViewById(R.id.linear_findpwd2).isShown());
		assertFalse(find.findViewById(R.id.linear_findpwd1).isShown());

		type(find, R.id.edit_findpwd_pwd, "newpass123");
		type(find, R.id.edit_findpwd_surepwd, "newpass123");
		click(find, R.id.btn_findpwd_cz);
		waitFor(() -> find.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		returnTo(login, find);
		assertEquals(mobile, text(login, R.id.edit_moblie));
		assertEquals("newpass123", text(login, R.id.edit_pwd));

		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals(mobile, UserInfoContext.getMobile(login));
		// The old password must now be refused with code 400.
		assertEquals("400", fixtures.call("login", "mobile", mobile, "pwd", "oldpass123").optString("code"));
	}

	// ---------------------------------------------------------------- rules and branches

	@Test
	public void signInChecksBothFieldsAndTheGoKeyAlsoSignsInWithoutRemembering() {
		String mobile = Fixtures.newMobile();
		String userid = fixtures.register(mobile, "password1");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edit_moblie, mobile);
		click(login, R.id.btn_login);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edit_pwd, "password1");
		TextView pwd = login.findViewById(R.id.edit_pwd);
		// The Go key on the password field signs in like the button. Auto-login was left unticked,
		// so the relaunched screen below keeps the mobile but not the password.
		pwd.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(() -> login.isFinishing());
		assertEquals(userid, UserInfoContext.getUser_ID(login));

		LoginActivity again = launch(LoginActivity.class);
		assertEquals(mobile, text(again, R.id.edit_moblie));
		assertEquals("", text(again, R.id.edit_pwd));
	}

	@Test
	public void clearingThePhoneClearsThePassword() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edit_moblie, "13900000000");
		type(login, R.id.edit_pwd, "password1");
		type(login, R.id.edit_moblie, "");
		assertEquals("", text(login, R.id.edit_pwd));
	}

	@Test
	public void registerRefusesMissingFieldsUntickedAgreementAndATakenPhone() {
		String taken = Fixtures.newMobile();
		fixtures.register(taken, "password1");
		RegistActivity regist = launch(RegistActivity.class);
		// The checks fire in a fixed order, each asserted before the next field is filled: mobile,
		// SMS code, password, a length of at most 16 (this one has 18), then the agreement tick.
		click(regist, R.id.btn_regist_getcode);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());

		type(regist, R.id.edit_regist_phone, taken);
		click(regist, R.id.btn_regist);
		assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.btn_regist_getcode);
		waitFor(() -> server.store.smsCodes.containsKey(taken));
		String code = sentCode(taken);
		type(regist, R.id.edit_regist_smscode, code);
		click(regist, R.id.btn_regist);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.edit_regist_pwd, "password1password1");
		click(regist, R.id.btn_regist);
		assertEquals("密码不要多于16位", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.edit_regist_pwd, "password2");
		click(regist, R.id.btn_regist);
		assertEquals("请确认同意注册协议！", ShadowToast.getTextOfLatestToast());

		((CheckBox) regist.findViewById(R.id.checkBox_regist)).setChecked(true);
		click(regist, R.id.btn_regist);
		// Only the server knows the mobile is taken, so this refusal is awaited. Logging in with
		// the first password shows the account was left unchanged.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
		fixtures.ok("login", "mobile", taken, "pwd", "password1");
	}

	@Test
	public void resetRefusesAWrongCodeAndMismatchedPasswords() {
		String mobile = Fixtures.newMobile();
		fixtures.register(mobile, "oldpass123");
		FindPwdActivity find = launch(FindPwdActivity.class);
		click(find, R.id.btn_findpwd_next);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_findpwd_moblie, mobile);
		click(find, R.id.btn_findpwd_next);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		click(find, R.id.btn_findpwd_getsmscode);
		waitFor(() -> server.store.smsCodes.containsKey(mobile));
		String code = sentCode(mobile);
		type(find, R.id.edit_findpwd_smscode, wrong(code));
		// With a wrong code the next step still opens, because only the reset request checks the
		// code, on the server.
		click(find, R.id.btn_findpwd_next);
		click(find, R.id.btn_findpwd_cz);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_findpwd_pwd, "newpass123");
		click(find, R.id.btn_findpwd_cz);
		assertEquals("请输入确认密码！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_findpwd_surepwd, "newpass124");
		click(find, R.id.btn_findpwd_cz);
		assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_findpwd_surepwd, "newpass123");
		click(find, R.id.btn_findpwd_cz);
		// The server refuses the wrong code. The old password still works and the screen is back
		// at the step with the next button, where the right code is then entered.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(find.isFinishing());
		fixtures.ok("login", "mobile", mobile, "pwd", "oldpass123");
		assertTrue(find.findViewById(R.id.btn_findpwd_next).isShown());
		type(find, R.id.edit_findpwd_smscode, code);
		click(find, R.id.btn_findpwd_next);
		click(find, R.id.btn_findpwd_cz);
		waitFor(find::isFinishing);
		fixtures.ok("login", "mobile", mobile, "pwd", "newpass123");
	}

	@Test
	public void theSmsCodeStaysOnTheServerWhichRefusesAWrongOne() {
		String mobile = Fixtures.newMobile();
		// The send reply must not carry the code; tests read it only from the store.
		assertFalse(fixtures.ok("sendSmsCode", "mobile", mobile).has("smscode"));
		String bad = wrong(sentCode(mobile));
		// A signed-in user supplies the usersystemid and userid that resetMob and bandBank need.
		String userid = fixtures.signIn();
		String sysid = UserInfoContext.getUsersystemid(RuntimeEnvironment.getApplication());
		assertEquals("验证码错误", fixtures.call("reg", "mobile", mobile, "pwd", "secret123", "smscode", bad)
				.optString("msg"));
		assertEquals("验证码错误", fixtures.call("resetMob", "usersystemid", sysid, "newmobile", mobile, "smscode", bad)
				.optString("msg"));
		assertEquals("验证码输入错误！", fixtures.call("bandBank", "userid", userid, "bankcardid", "6222020000001234",
				"band_name", "张三", "band_mobile", mobile, "smscode", bad).optString("msg"));
		// The refused reg created no account, so signing in with that mobile fails.
		assertEquals("400", fixtures.call("login", "mobile", mobile, "pwd", "secret123").optString("code"));
	}

	// ---------------------------------------------------------------- helpers

	/** The sign-in screen, opened from the launcher by a signed-out tap on the person tab. */
	private LoginActivity openSignIn() {
		MainALLchipActivity main = tabHost();
		// Child 2 of the bottom bar is the person tab; idleFor(0) runs what its tap posted before
		// the started intent is read.
		assertTrue(((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick());
		idleFor(0);
		return next(main, LoginActivity.class);
	}

	/** The tab host, reached from the launcher's splash on a later start. */
	private static MainALLchipActivity tabHost() {
		// Marking the app as started before in the prefs file makes this a later start, so the
		// splash goes to the tab host. commit writes the flag before the screen reads it, and
		// three simulated seconds pass the splash's delay.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		idleFor(3000);
		return next(welcome, MainALLchipActivity.class);
	}

	private static Store.User user(String userid) {
		// Read under the store's lock because the server's threads write to it.
		synchronized (server.store) {
			return server.store.users.get(userid);
		}
	}
}
