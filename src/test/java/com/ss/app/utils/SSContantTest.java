/*
 * Checks SSContant's JSON and date helpers through its singleton: nested JSON comes back as text
 * that the same helpers reparse, and empty or broken input gives empty results.
 */
package com.ss.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSContantTest {

	private final SSContant c = SSContant.getInstance();

	@Test
	public void nestedValuesReparseAndWholeNumbersStayWhole() {
		Map<String, Object> map = c.getMap("{\"code\":200,\"msg\":null,\"data\":{\"progress\":45,"
				+ "\"amount\":\"0.00\",\"ad_data\":[{\"cfid\":\"7\"},{\"cfid\":\"8\"}],\"img_array\":[\"a\",\"b\"]}}");
		assertEquals("200", map.get("code").toString());
		// A JSON null comes back as an empty string, and nested objects and arrays come back as
		// values whose toString is JSON again, which getMap, getList and getStringList reparse.
		assertEquals("", map.get("msg"));
		Map<String, Object> data = c.getMap(map.get("data").toString());
		// The whole number 45 comes back as text that Integer.valueOf accepts, and the
		// MapToJsonStr round trip keeps that same text.
		assertEquals(45, Integer.valueOf(data.get("progress").toString()).intValue());
		assertEquals("0.00", data.get("amount").toString());
		List<Map> ads = c.getList(data.get("ad_data").toString());
		assertEquals(2, ads.size());
		assertEquals("8", ads.get(1).get("cfid").toString());
		assertEquals(2, c.getStringList(data.get("img_array").toString()).size());
		assertEquals(data.get("progress").toString(), c.getMap(c.MapToJsonStr(data)).get("progress").toString());
	}

	@Test
	public void emptyOrBrokenTextGivesEmptyResults() {
		// Null, the text null, empty text, and an object where a list is expected all give empty
		// collections.
		assertTrue(c.getMap(null).isEmpty());
		assertTrue(c.getMap("null").isEmpty());
		assertTrue(c.getList("").isEmpty());
		assertTrue(c.getList("{\"a\":1}").isEmpty());
		assertTrue(c.isNull(" "));
		assertTrue(c.isNull("null"));
	}

	@Test
	public void datesAddDaysInTheServersFormat() {
		assertEquals("2026-03-02 10:00:00", c.addDay("2026-02-28 10:00:00", 2));
		// The two-day step crosses the end of February in a non-leap year, and the millisecond
		// times differ by exactly 2 × 86,400,000.
		assertEquals(2 * 86400000L, c.getLongTime("2026-03-02 10:00:00") - c.getLongTime("2026-02-28 10:00:00"));
	}
}
