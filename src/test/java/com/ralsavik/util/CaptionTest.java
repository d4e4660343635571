/*
 * Tests Caption's lookup order, its construction from alternating language/caption arrays and from
 * maps, the entry limit, and equality that ignores entry order.
 */
package com.ralsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CaptionTest {

	@Test
	public void looksUpTheLanguageThenTheDefaultThenTheFirst() {
		final Caption caption = new Caption(new String[] {"xx", "X", "yy", "Y"});
		assertEquals("Y", caption.getCaption("yy"));
		// No zz entry and no default-language entry exist yet, so the first pair's caption, X, is
		// returned.
		assertEquals("X", caption.getCaption("zz"));
		// Once a default-language entry exists, unknown languages get it instead of the first
		// pair, and toString shows it.
		caption.add(Caption.DefaultLanguage, "D");
		assertEquals("D", caption.getCaption("zz"));
		assertEquals("D", caption.toString());
		assertEquals("Y", caption.getCaption("yy"));
	}

	@Test
	public void fromMapTakesItsFirstKeyAsFallbackAndRejectsOver1024() {
		// LinkedHashMap fixes the iteration order, so yy is the first key and becomes the
		// fallback.
		final Map<String, String> items = new LinkedHashMap<String, String>();
		items.put("yy", "Y");
		items.put("xx", "X");
		assertEquals("Y", new Caption(items).getCaption("zz"));
		assertEquals("", new Caption(new HashMap<String, String>()).getCaption("xx"));
		// Two entries plus 1023 make 1025, which the constructor rejects; removing one leaves
		// 1024, which it accepts.
		for (int i = 0; i < 1023; i++) {
			items.put("l" + i, "c");
		}
		try {
			new Caption(items);
			fail("1025 entries");
		} catch (final IllegalArgumentException expected) {
		}
		items.remove("xx");
		assertEquals("Y", new Caption(items).getCaption());
	}

	@Test
	public void equalityIgnoresOrder() {
		final Caption a = new Caption(new String[] {"xx", "X", "yy", "Y"});
		final Caption b = new Caption(new String[] {"yy", "Y", "xx", "X"});
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.add("xx", "Z");
		assertFalse(a.equals(b));
	}

}
