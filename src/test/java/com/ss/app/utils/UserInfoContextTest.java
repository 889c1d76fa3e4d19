package com.ss.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoContextTest {

	@Test
	public void gettersReadTheKeysAsTheCallersWriteThem() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", UserInfoContext.getUser_ID(context));
		assertEquals("", UserInfoContext.getPersonAuthStatus(context));
		UserInfoContext.setUserInfoForm(context, "userid", "12");
		UserInfoContext.setUserInfoForm(context, " person_auth_status", "3");
		UserInfoContext.setUserInfoForm(context, " company_auth_status", "1");
		UserInfoContext.setUserInfoForm(context, "IsRememberPsw", true);
		assertEquals("12", UserInfoContext.getUser_ID(context));
		assertEquals("3", UserInfoContext.getPersonAuthStatus(context));
		assertEquals("1", UserInfoContext.getCompanyAuthStatus(context));
		assertTrue(UserInfoContext.GetIsRememberPsw(context));
	}
}
