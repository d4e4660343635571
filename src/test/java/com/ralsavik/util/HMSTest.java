/*
 * Tests HMS parsing, printing, its hhmmss integer form, ordering by hours then minutes then
 * seconds, and the current time.
 */
package com.ralsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HMSTest {

	@Test
	public void parsesPrintsAndGivesItsNumber() {
		// Only the leading hh:mm:ss is read; the trailing text is ignored.
		final HMS time = HMS.parse("09:05:07 and more");
		assertEquals("09:05:07", time.toString());
		// 9 × 10000 + 5 × 100 + 7 = 90507, and valueOf reverses it.
		assertEquals(90507, time.intValue());
		assertEquals(time, HMS.valueOf(90507));
		assertEquals("23:59:59", new HMS(23, 59, 59).toString());
	}

	@Test
	public void parseAnswersNullForBadInput() {
		// Bad input gives null rather than an exception: a short field, a wrong separator, hour
		// 24, minute or second 60, or a non-digit.
		for (final String s : new String[] {"09:05:7", "09-05:07", "09:05-07", "24:00:00", "09:60:00", "09:00:60", "09:0x:00"}) {
			assertNull(s, HMS.parse(s));
		}
	}

	@Test
	public void comparesHoursThenMinutesThenSeconds() {
		assertTrue(new HMS(9, 0, 0).compareTo(new HMS(8, 59, 59)) > 0);
		assertTrue(new HMS(9, 1, 0).compareTo(new HMS(9, 0, 59)) > 0);
		assertTrue(new HMS(9, 1, 1).compareTo(new HMS(9, 1, 2)) < 0);
		assertEquals(0, new HMS(9, 1, 1).compareTo(HMS.valueOf(90101)));
	}

	@Test
	public void nowIsATimeOfDay() {
		final HMS now = HMS.now();
		assertTrue(now.toString(), (now.h >= 0) && (now.h < 24) && (now.m >= 0) && (now.m < 60) && (now.s >= 0) && (now.s < 60));
	}

}
