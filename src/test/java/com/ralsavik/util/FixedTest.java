/*
 * Tests Fixed parsing from strings and byte ranges, printing, conversions to and from long,
 * BigDecimal and floating types, and comparison across scales. Values are built as
 * valueOf(unscaled, scale), so valueOf(-1250, 2) is -12.50.
 */
package com.ralsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class FixedTest {

	@Test
	public void parsesAndPrintsBack() {
		// toString keeps the parsed scale, trailing zeros, leading 0 and sign, so each string
		// prints back unchanged.
		for (final String s : new String[] {"-12.50", "0.05", "-0.05", "1.005", "7", "0.000"}) {
			assertEquals(s, Fixed.parse(s).toString());
		}
	}

	@Test
	public void parseReadsSignPointAndLeadingZeros() {
		assertEquals(Fixed.valueOf(-1250, 2), Fixed.parse("-12.50"));
		// A plus sign and leading zeros are accepted and dropped.
		assertEquals(Fixed.valueOf(7, 0), Fixed.parse("+007"));
		assertEquals(Fixed.valueOf(5, 2), Fixed.parse("0.05"));
		assertEquals(Fixed.valueOf(1005, 1), Fixed.parse("100.5"));
		assertEquals(Fixed.valueOf(5, 1), Fixed.parse(".5"));
		// Negative zero loses its sign and comes back as the same zero(2) instance.
		assertSame(Fixed.zero(2), Fixed.parse("-0.00"));
		// Offset 1 with length 4 reads just 12.5 from the buffer.
		assertEquals(Fixed.valueOf(125, 1), Fixed.parse("x12.5y".getBytes(), 1, 4));
	}

	@Test
	public void parseRejectsBadInput() {
		for (final String s : new String[] {"", "-", ".", "1.2.3", "1a"}) {
			try {
				Fixed.parse(s);
				fail(s);
			} catch (final NumberFormatException expected) {
			}
		}
		final byte[] buffer = "12.5".getBytes();
		// In a four-byte buffer, offset -1 starts before it and offset 2 with length 3 ends past
		// it; both give NumberFormatException.
		for (final int offset : new int[] {-1, 2}) {
			try {
				Fixed.parse(buffer, offset, 3);
				fail("offset " + offset);
			} catch (final NumberFormatException expected) {
			}
		}
	}

	@Test
	public void printsFractionDigitsAndNegativeScale() {
		assertEquals("x=-0.05", Fixed.append(new StringBuilder("x="), Fixed.valueOf(-5, 2)).toString());
		// Scale -2 means 12 × 10^2, printed as plain 1200.
		assertEquals("1200", new Fixed(12, -2).toString());
	}

	@Test
	public void convertsValues() {
		// valueOf(long) folds trailing zeros into a negative scale, so 1200 becomes 12 at scale
		// -2.
		assertEquals(Fixed.valueOf(12, -2), Fixed.valueOf(1200));
		assertSame(Fixed.ZERO, Fixed.analyze(0));
		assertEquals(Fixed.valueOf(-1250, 3), Fixed.of(new BigDecimal("-1.250")));
		final Fixed x = Fixed.valueOf(-1299, 2);
		// toLong and intValue drop the fraction toward zero, so -12.99 gives -12.
		assertEquals(-12L, Fixed.toLong(x));
		assertEquals(-12, x.intValue());
		assertEquals(-12.99, x.doubleValue(), 0.0);
		assertEquals(-12.99f, x.floatValue(), 0.0f);
		assertEquals(1200L, new Fixed(12, -2).longValue());
		assertEquals(1200.0, new Fixed(12, -2).doubleValue(), 0.0);
		assertEquals(1000000000000L, Fixed.factor(12));
	}

	@Test
	public void comparesAcrossScales() {
		final Fixed twoPointZero = Fixed.valueOf(20, 1);
		final Fixed two = Fixed.valueOf(2, 0);
		assertTrue(Fixed.valueOf(15, 1).compareTo(two) < 0);
		assertTrue(two.compareTo(Fixed.valueOf(15, 1)) > 0);
		assertEquals(0, twoPointZero.compareTo(two));
		// compareTo compares values, but equals also requires the same scale.
		assertFalse(twoPointZero.equals(two));
		// On a tie, min and max both return their first argument.
		assertSame(twoPointZero, Fixed.min(twoPointZero, two));
		assertSame(twoPointZero, Fixed.max(twoPointZero, two));
		assertTrue(Fixed.zero(3).compareTo(Fixed.valueOf(-1, 0)) > 0);
		assertTrue(Fixed.valueOf(-1, 0).compareTo(Fixed.zero(3)) < 0);
		assertTrue(new Fixed(0, 12).isZero());
		assertTrue(Fixed.valueOf(-1, 5).isNegative());
		assertFalse(Fixed.zero(1).isNegative() || Fixed.zero(1).isPositive());
		assertTrue(Fixed.valueOf(1, 5).isPositive());
	}

}
