/*
 * Tests FixedMath against expected Fixed values: exact and rounded add, subtract, multiply and
 * divide, conversion to and from BigDecimal, null and zero shortcuts, and rescaling. It also
 * covers the ArithmeticException cases for overflow, rounding required where none is allowed, and
 * division by zero. Each failing call is wrapped in a Runnable so that one helper checks them all.
 */
package com.ralsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

public class FixedMathTest {

	private static Fixed fixed(final String s) {
		return Fixed.parse(s);
	}

	/**
	 * fail throws AssertionError, not ArithmeticException, so a call that returns normally still
	 * fails the test.
	 */
	private static void assertArithmeticException(final String what, final Runnable call) {
		try {
			call.run();
			fail(what);
		} catch (final ArithmeticException expected) {
		}
	}

	@Test
	public void calculates() {
		final Fixed a = fixed("12.345");
		final Fixed b = fixed("0.7");
		assertEquals(fixed("13.045"), FixedMath.add(a, b));
		assertEquals(fixed("11.645"), FixedMath.subtract(a, b));
		// The exact product keeps scale 3 + 1 = 4.
		assertEquals(fixed("8.6415"), FixedMath.multiply(a, b));
		assertEquals(fixed("8.64"), FixedMath.multiply(a, b, 2, RoundingMode.HALF_UP));
		assertEquals(fixed("17.64"), FixedMath.divide(a, b, 2, RoundingMode.HALF_UP));
		assertEquals(fixed("12.3"), FixedMath.round(a, 1, RoundingMode.HALF_UP));
	}

	@Test
	public void convertsToAndFromBigDecimal() {
		assertEquals(new BigDecimal("-12.50"), FixedMath.toDecimal(fixed("-12.50")));
		// The input has 19 places; toFixed gives 18, and the trailing 5 rounds the 1 up to 2.
		assertEquals(Fixed.valueOf(2, 18), FixedMath.toFixed(new BigDecimal("0.0000000000000000015")));
		// Eight places are expected back as four, with 0.23456789 rounding to 0.2346.
		assertEquals(fixed("12345678901.2346"), FixedMath.toFixed(new BigDecimal("12345678901.23456789")));
	}

	@Test
	public void addsAndSubtractsAcrossScales() {
		final Fixed x = fixed("1.5");
		final Fixed two = fixed("2");
		assertEquals(fixed("3.5"), FixedMath.add(two, x));
		assertEquals(fixed("0.5"), FixedMath.subtract(two, x));
		assertEquals(fixed("2.0"), FixedMath.add(x, new BigDecimal("0.5")));
		// A null or zero operand yields the other operand itself, without widening it to the
		// zero's scale 3.
		assertSame(x, FixedMath.add(x, (Fixed) null));
		assertSame(x, FixedMath.add(Fixed.zero(3), x));
		assertSame(x, FixedMath.subtract(x, Fixed.zero(3)));
		assertEquals(fixed("-1.5"), FixedMath.subtract(null, x));
		assertEquals(x, FixedMath.abs(FixedMath.negate(x)));
		assertNull(FixedMath.abs(null));
		assertTrue(FixedMath.isEmpty((Fixed) null) && FixedMath.isEmpty(Fixed.zero(3)) && FixedMath.isEmpty(new BigDecimal("0.00")));
		assertFalse(FixedMath.isEmpty(x) || FixedMath.isEmpty(BigDecimal.ONE));
		assertArithmeticException("add", new Runnable() {
			public void run() {
				// Aligning to scale 1 multiplies Long.MAX_VALUE / 5, about 1.84e18, by 10, which
				// is beyond the long range, so the sum must throw.
				FixedMath.add(Fixed.valueOf(Long.MAX_VALUE / 5, 0), x);
			}
		});
	}

	@Test
	public void multipliesUnderEachRoundingMode() {
		assertEquals(Fixed.valueOf(45, 2), FixedMath.multiply(fixed("1.5"), fixed("0.3")));
		assertEquals(fixed("4.5"), FixedMath.multiply(fixed("1.5"), 3));
		// Each value is rounded to two places under every mode except UNNECESSARY and checked
		// against BigDecimal.setScale. Exact ties such as 0.125 and 0.375 and near-ties such as
		// 0.126 and -0.124, of both signs, exercise each mode's tie and direction rules.
		for (final String s : new String[] {"0.125", "-0.125", "0.375", "0.126", "-0.124"}) {
			for (final RoundingMode mode : RoundingMode.values()) {
				if (mode != RoundingMode.UNNECESSARY) {
					assertEquals(s + " " + mode, FixedMath.toFixed(new BigDecimal(s).setScale(2, mode)),
								 FixedMath.multiply(fixed(s), Fixed.ONE, 2, mode));
				}
			}
		}
		assertEquals(fixed("0.38"), FixedMath.multiply(fixed("1.5"), new BigDecimal("0.25"), 2, RoundingMode.HALF_UP));
		// Without a mode, rounding must be unneeded: 0.12 passes, while 0.125 below throws.
		assertEquals(fixed("0.12"), FixedMath.multiply(fixed("0.12"), Fixed.ONE, 2));
		// The raw product 125 × 750000000000000000 = 9.375e19 exceeds a long, yet the result
		// 937500000000000.000 at scale 3 fits and is expected.
		assertEquals(fixed("937500000000000.000"), FixedMath.multiply(fixed("1.25"), fixed("750000000000000.000"), 3, RoundingMode.HALF_UP));
		assertArithmeticException("UNNECESSARY", new Runnable() {
			public void run() {
				FixedMath.multiply(fixed("0.125"), Fixed.ONE, 2);
			}
		});
		assertArithmeticException("overflow", new Runnable() {
			public void run() {
				FixedMath.multiply(new Fixed(Long.MAX_VALUE), 2);
			}
		});
	}

	@Test
	public void dividesWithRounding() {
		assertEquals(fixed("0.33"), FixedMath.divide(fixed("1"), fixed("3"), 2, RoundingMode.HALF_UP));
		assertEquals(fixed("0.67"), FixedMath.divide(fixed("2"), fixed("3"), 2, RoundingMode.HALF_UP));
		// 1.25 to one place is a tie, and HALF_UP gives 1.3; 7/4 = 1.75 under HALF_EVEN goes to
		// the even 1.8.
		assertEquals(fixed("1.3"), FixedMath.divide(fixed("1.25"), fixed("1"), 1, RoundingMode.HALF_UP));
		assertEquals(fixed("1.8"), FixedMath.divide(fixed("7"), fixed("4"), 1, RoundingMode.HALF_EVEN));
		// The quotient is about 0.00000125; UP rounds any nonzero remainder away from zero, giving
		// 1.
		assertEquals(fixed("1"), FixedMath.divide(fixed("123456789.123456"), fixed("98765432109876"), 0, RoundingMode.UP));
		assertArithmeticException("division by zero", new Runnable() {
			public void run() {
				FixedMath.divide(Fixed.ONE, Fixed.zero(2), 2, RoundingMode.HALF_UP);
			}
		});
	}

	@Test
	public void roundsRescalesAndCompacts() {
		// Rounding to a larger scale pads with zeros, so even UNNECESSARY succeeds.
		assertEquals(fixed("1.500"), FixedMath.round(fixed("1.5"), 3, RoundingMode.UNNECESSARY));
		// scaleTo drops digits without rounding, so 1.299 becomes 1.2, and it pads with zeros when
		// widening.
		assertEquals(fixed("1.2"), FixedMath.scaleTo(fixed("1.299"), 1));
		assertEquals(fixed("1.200"), FixedMath.scaleTo(fixed("1.2"), 3));
		assertEquals(fixed("1.2"), FixedMath.compact(fixed("1.200")));
		// Compacting any zero returns the shared ZERO instance.
		assertSame(Fixed.ZERO, FixedMath.compact(Fixed.zero(3)));
	}

}
