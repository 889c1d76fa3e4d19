/*
 * Validates an identity number in fixed order and returns the first failure message. It checks the
 * length, then that the body is all digits, then the birth date, then the two-digit area prefix
 * against AREA_CODES. 18-character numbers also get a check character. A 15-digit number is
 * widened to a 17-digit body by inserting 19 after its first six digits, and it has no check
 * character to test.
 */
package com.ss.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验：通过时返回 ""，否则返回错误提示
 */
public class SSIDCard {

	private static SSIDCard instance;

	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21",
			"22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static SSIDCard getInstance() {
		if (instance == null) {
			instance = new SSIDCard();
		}
		return instance;
	}

	public String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || !(idCard.length() == 15 || idCard.length() == 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// The 15-digit branch keeps digits 0 to 5, adds "19", then appends digits 6 to 14, giving
		// the same 17-character layout as an 18-digit body.
		String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard.substring(0, 6) + "19"
				+ idCard.substring(6, 15);
		if (!body.matches("\\d+")) {
			return "身份证号码除最后一位外都应为数字";
		}
		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing plus the round-trip comparison below rejects impossible values such
		// as month 13 or day 32.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (!format.format(date).equals(birthday) || date.after(new Date())
				|| Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return "身份证生日无效";
		}
		if (!AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the 17 body digits is multiplied by the weight at its position. The sum
				// mod 11 then indexes CHECK_CODES; for example, a sum of 200 leaves 2 and expects
				// X.
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			char check = CHECK_CODES.charAt(sum % 11);
			// Upper-casing lets a lower-case x pass where X is expected.
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
