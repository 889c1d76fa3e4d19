/*
 * isPhone delegates to SSContant.isMobileNO, so the rule is 11 digits, starting with 1, with a
 * second digit from 3 to 9.
 */
package com.ss.app.utils;

/**
 * 手机号格式校验
 */
public class Isephone {

	private static Isephone instance;

	public static Isephone getInstance() {
		if (instance == null) {
			instance = new Isephone();
		}
		return instance;
	}

	public boolean isPhone(String phone) {
		return SSContant.getInstance().isMobileNO(phone);
	}
}
