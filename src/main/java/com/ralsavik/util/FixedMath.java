/*
 * Performs arithmetic on Fixed values and converts to and from BigDecimal, checking scalings and
 * products against long overflow with the FACTORS and LIMITS tables. Addition and subtraction
 * bring both operands to the larger scale. Multiply and divide narrow oversized operands by
 * dropping digits, compute with longs, then reach the requested scale through divideAndRound under
 * a RoundingMode. isEmpty treats null and zero alike and most operations short-circuit on it, so
 * add and subtract can hand back an operand unchanged, including null.
 */
package com.ralsavik.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FixedMath {

	public static BigDecimal toDecimal(final Fixed x) {
		return BigDecimal.valueOf(x.value(), x.scale());
	}

	public static Fixed toFixed(final BigDecimal d) {
		BigDecimal d1 = d;
		// Scales above 18 are first rounded to 18, the largest the tables allow.
		if (d1.scale() >= FACTORS.length) {
			d1 = d1.setScale(FACTORS.length - 1, RoundingMode.HALF_UP);
		}
		// Then one digit at a time is rounded away until the unscaled value could be widened back
		// to scale 0 without overflow.
		while ((d1.scale() > 0) && (Math.abs(d1.unscaledValue().longValue()) > limit(d1.scale()))) {
			d1 = d1.setScale(d1.scale() - 1, RoundingMode.HALF_UP);
		}
		return Fixed.valueOf(d1.unscaledValue().longValue(), d1.scale());
	}

	public static boolean isEmpty(final Fixed v) {
		return ((v == null) || (v.isZero()));
	}

	public static boolean isEmpty(final BigDecimal v) {
		return ((v == null) || (v.compareTo(BigDecimal.ZERO) == 0));
	}

	public static Fixed abs(final Fixed v) {
		if (isEmpty(v))
			return v;
		if (v.isNegative())
			return negate(v);
		return v;
	}

	public static Fixed negate(final Fixed v) {
		if (isEmpty(v))
			return v;
		return Fixed.valueOf(-v.value(), v.scale());
	}

	/**
	 * Example: 1.25 (125, scale 2) plus 3 (3, scale 0) has delta 2, so 3 is widened to 300 and the
	 * result is 425 at scale 2, or 4.25.
	 */
	public static Fixed add(final Fixed x, final Fixed y) {
		if (isEmpty(y))
			return x;
		if (isEmpty(x))
			return y;
		final int delta = x.scale() - y.scale();
		if (delta == 0)
			return Fixed.valueOf(x.value() + y.value(), x.scale());
		if (delta > 0)
			return Fixed.valueOf(x.value() + multiplyByFactor(y.value(), delta), x.scale());
		return Fixed.valueOf(multiplyByFactor(x.value(), -delta) + y.value(), y.scale());
	}

	public static Fixed add(final Fixed x, final BigDecimal y) {
		return add(x, toFixed(y));
	}

	public static Fixed subtract(final Fixed x, final Fixed y) {
		if (isEmpty(y))
			return x;
		if (isEmpty(x))
			return negate(y);
		final int delta = x.scale() - y.scale();
		if (delta == 0)
			return Fixed.valueOf(x.value() - y.value(), x.scale());
		if (delta > 0)
			return Fixed.valueOf(x.value() - multiplyByFactor(y.value(), delta), x.scale());
		return Fixed.valueOf(multiplyByFactor(x.value(), -delta) - y.value(), y.scale());
	}

	/**
	 * Rounds b2 / b1 the way RoundingMode defines. When awayFromZero is true the truncated
	 * quotient moves one step away from zero. 7 / 2 HALF_UP gives 4, and -7 / 2 HALF_UP gives -4.
	 * UNNECESSARY throws only when there is a remainder.
	 */
	private static long divideAndRound(long b2,
									   long b1,
									   final RoundingMode roundingMode) {

		final long modulo = b2 % b1;
		if (modulo == 0)
			return b2 / b1;
		// positive is the sign of the exact quotient; the division below truncates toward zero, so
		// moving away from zero means adding this sign.
		final boolean positive = ((b2 < 0) == (b1 < 0));
		final int sign = positive ? +1 : -1;
		b2 = b2 / b1;
		boolean awayFromZero;
		int compRem;
		switch (roundingMode) {
			case UNNECESSARY:
				throw new ArithmeticException("Rounding necessary");
			case UP:
				awayFromZero = true;
				break;
			case DOWN:
				awayFromZero = false;
				break;
			case CEILING:
				awayFromZero = positive;
				break;
			case FLOOR:
				awayFromZero = !positive;
				break;
			default:
				// Doubling the remainder and comparing it with the divisor tells whether the
				// dropped part is below, above or exactly at one half.
				compRem = Long.compare(2 * Math.abs(modulo), Math.abs(b1));
				if (compRem < 0) {
					awayFromZero = false;
				} else if (compRem > 0) {
					awayFromZero = true;
				} else if (roundingMode == RoundingMode.HALF_DOWN) {
					awayFromZero = false;
				} else if (roundingMode == RoundingMode.HALF_UP) {
					awayFromZero = true;
				} else {
					// Remaining tie case, HALF_EVEN: the quotient moves away only when odd, so 5/2
					// stays 2 and 7/2 becomes 4.
					awayFromZero = (b2 & 1) != 0;
				}
				break;
		}
		if (awayFromZero)
			return b2 + sign;
		else
			return b2;
	}

	static final long FACTORS[] = {
		1L,
		10L,
		100L,
		1000L,
		10000L,
		100000L,
		1000000L,
		10000000L,
		100000000L,
		1000000000L,
		10000000000L,
		100000000000L,
		1000000000000L,
		10000000000000L,
		100000000000000L,
		1000000000000000L,
		10000000000000000L,
		100000000000000000L,
		1000000000000000000L};

	/**
	 * Each entry is Long.MAX_VALUE divided by the matching FACTORS entry, the largest magnitude
	 * that can be multiplied by that power of ten without overflow.
	 */
	static final long LIMITS[] = {
		Long.MAX_VALUE,
		922337203685477580L,
		92233720368547758L,
		9223372036854775L,
		922337203685477L,
		92233720368547L,
		9223372036854L,
		922337203685L,
		92233720368L,
		9223372036L,
		922337203L,
		92233720L,
		9223372L,
		922337L,
		92233L,
		9223L,
		922L,
		92L,
		9L};

	private static long factor(final int scale) {
		if ((scale >= 0) && (scale < FACTORS.length))
			return FACTORS[scale];
		throw new ArithmeticException("Invalid fixed scale=" + scale);
	}

	private static long limit(final int scale) {
		if ((scale >= 0) && (scale < LIMITS.length))
			return LIMITS[scale];
		throw new ArithmeticException("Invalid fixed scale=" + scale);
	}

	private static long multiplyByFactor(final long b, final int scale) {
		if (scale != 0) {
			final long limit = limit(scale);
			if ((b > limit) || (b < -limit))
				throw new ArithmeticException("Integer overflow (scale)");
		}
		return b * factor(scale);
	}

	private static long multiplyByInt(long l, final long r) {
		if ((l != 0) && (r != 0)) {
			// Long.MIN_VALUE is handled first because Math.abs of it stays negative and would
			// defeat the limit test below.
			if ((l == Long.MIN_VALUE) && (r != 1))
				throw new ArithmeticException("Integer overflow (multiply)");
			if ((r == Long.MIN_VALUE) && (l != 1))
				throw new ArithmeticException("Integer overflow (multiply)");
			final long limit = Long.MAX_VALUE / Math.abs(r);
			if ((l > limit) || (l < -limit))
				throw new ArithmeticException("Integer overflow (multiply)");
		}
		return l * r;
	}

	/**
	 * scale here counts digits to remove: positive divides with rounding, negative widens with an
	 * overflow check.
	 */
	private static long roundToInt(final long v,
								   final int scale,
								   final RoundingMode round) {
		if (scale == 0)
			return v;
		if (scale < 0)
			return multiplyByFactor(v, -scale);
		return divideAndRound(v, factor(scale), round);
	}

	/**
	 * 12.345 (12345, scale 3) to scale 1 with HALF_UP removes two digits: 12345 / 100 is 123 with
	 * remainder 45, below half of 100, so the result is 12.3.
	 */
	public static Fixed round(final Fixed v, final int scale, final RoundingMode round) {
		final long i = roundToInt(v.value(), v.scale() - scale, round);
		return Fixed.valueOf(i, scale);
	}

	private static Fixed multiply(final long leftValue, final int leftScale,
								  final long rightValue, final int rightScale,
								  final int scale,
								  final RoundingMode round) {
		if ((leftValue == 0) || (rightValue == 0))
			return Fixed.zero(scale);

		long leftValueAdj = leftValue;
		int leftScaleAdj = leftScale;
		long rightValueAdj = rightValue;
		int rightScaleAdj = rightScale;

		// limit value
		if ((rightValueAdj == Long.MIN_VALUE) ||
			(Math.abs(rightValueAdj) > limit(1))) {
			rightValueAdj /= 10;
			--rightScaleAdj;
		}

		// drop digits of the left value until the product fits into a long, with room for the
		// dropped digits' part once any are dropped
		final long div = limit(0) / Math.abs(rightValueAdj);
		while (((leftValueAdj == Long.MIN_VALUE) && (div != Long.MAX_VALUE)) ||
			   (Math.abs(leftValueAdj) > div) ||
			   ((leftValueAdj != leftValue) && (Math.abs(leftValueAdj) == div))) {
			leftValueAdj /= 10;
			--leftScaleAdj;
		}

		// When digits were dropped, i0 is the product of the kept digits and i1 comes from a
		// recursive call on the dropped low digits, leftValue modulo 10^delta; the two are added.
		long value;
		int delta = leftScale - leftScaleAdj;
		if (delta <= 0) {
			value = multiplyByInt(leftValueAdj, rightValueAdj);
		} else {
			final long i0 = multiplyByInt(leftValueAdj, rightValueAdj);
			final long i1 = multiply(leftValue % factor(delta), delta + scale,
									 rightValueAdj, 0,
									 scale,
									 round).value();
			value = i0 + i1;
		}
		// The value is then brought from the combined adjusted scale to the requested one,
		// rounding when digits are removed and checking overflow when digits are added.
		delta = leftScaleAdj + rightScaleAdj - scale;
		value = roundToInt(value, delta, round);
		return Fixed.valueOf(value, scale);
	}

	/**
	 * Example: 1.25 (125, scale 2) times 3 at scale 2 needs no narrowing, so 125 * 3 = 375 stays
	 * at scale 2 and gives 3.75.
	 */
	public static Fixed multiply(final Fixed l, final Fixed r, final int scale, final RoundingMode round) {
		if ((isEmpty(l)) || (isEmpty(r)))
			return Fixed.zero(scale);
		return multiply(l.value(), l.scale(),
						r.value(), r.scale(),
						scale, round);
	}

	public static Fixed multiply(final Fixed l, final Fixed r, final int scale) {
		return multiply(l, r, scale, RoundingMode.UNNECESSARY);
	}

	/**
	 * Exact product: the scales add, so 1.5 times 2.5 is 375 at scale 2; only overflow throws.
	 */
	public static Fixed multiply(final Fixed x, final Fixed y) {
		return Fixed.valueOf(multiplyByInt(x.value(), y.value()), x.scale() + y.scale());
	}

	public static Fixed multiply(final Fixed x, final int i) {
		return Fixed.valueOf(multiplyByInt(x.value(), i), x.scale());
	}

	public static Fixed multiply(final Fixed x, final BigDecimal y, final int scale, final RoundingMode round) {
		if ((isEmpty(x)) || (isEmpty(y)))
			return Fixed.zero(scale);
		return multiply(x, toFixed(y), scale, round);
	}

	private static long scaleToInt(final long v, final int scale) {
		if (scale == 0)
			return v;
		if (scale < 0)
			return multiplyByFactor(v, -scale);
		return v / factor(scale);
	}

	/**
	 * A null or zero divisor throws. The dividend is widened as far as it fits in a long and the
	 * quotient at the target scale is rounded once; only when the dividend cannot be widened far
	 * enough is the remainder rounded separately. 1 / 3 at scale 2 with HALF_UP widens 1 to 100,
	 * and 100 / 3 rounds to 33, so the result is 0.33.
	 */
	public static Fixed divide(final Fixed l, final Fixed r, final int scale, final RoundingMode round) {
		if (isEmpty(r))
			throw new ArithmeticException("Division by zero");
		if (isEmpty(l))
			return Fixed.zero(scale);
		long b1 = r.value();
		int b1Scale = r.scale();
		if ((b1 == Long.MIN_VALUE) ||
			(Math.abs(b1) > limit(1))) {
			b1 /= 10;
			--b1Scale;
		}
		long b2 = l.value();
		int b2Scale = l.scale();
		// delta is how many digits b2 must gain so that b2 / b1 lands at the target scale, capped
		// at 18, then lowered until widening fits.
		int delta = Math.min(scale + b1Scale - b2Scale, LIMITS.length - 1);
		while ((delta > 0) &&
			   ((b2 == Long.MIN_VALUE) ||
				(Math.abs(b2) > limit(delta)))) {
			--delta;
		}
		if (delta > 0) {
			b2 = scaleToInt(b2, -delta);
			b2Scale += delta;
		}
		delta = scale + b1Scale - b2Scale;
		// A divisor too large to widen leaves a quotient below one unit, which BigDecimal rounds.
		if ((delta < 0) && ((-delta >= LIMITS.length) || (Math.abs(b1) > limit(-delta))))
			return toFixed(toDecimal(l).divide(toDecimal(r), scale, round));
		if (delta <= 0)
			return Fixed.valueOf(divideAndRound(b2, multiplyByFactor(b1, -delta), round), scale);
		// Otherwise the integer quotient is widened by delta digits, and the remainder, widened
		// the same way, is divided and rounded on its own.
		final long i0 = scaleToInt(b2 / b1, -delta);
		final long md = b2 % b1;
		long i1;
		if ((delta >= 0) && (Math.abs(md) > limit(delta))) {
			i1 = divide(Fixed.valueOf(md, -delta), Fixed.valueOf(b1, 0), 0, round).value();
		} else {
			i1 = divideAndRound(scaleToInt(md, -delta), b1, round);
		}
		return Fixed.valueOf(i0 + i1, scale);
	}

	/**
	 * Narrowing truncates toward zero without rounding: 12.345 to scale 1 gives 12.3, and so does
	 * 12.399.
	 */
	public static Fixed scaleTo(final Fixed v, final int scale) {
		final int delta = scale - v.scale();
		if (delta == 0)
			return v;
		if (delta > 0)
			return Fixed.valueOf(v.value() * Fixed.factor(delta), scale);
		return Fixed.valueOf(v.value() / Fixed.factor(-delta), scale);
	}

	/**
	 * Strips trailing zeros, stopping at scale 0: 1.500 (1500, scale 3) becomes 1.5, and a zero of
	 * any positive scale becomes scale 0.
	 */
	public static Fixed compact(final Fixed v) {
		int scale = v.scale();
		if (v.scale() <= 0)
			return v;
		long d = v.value();
		while ((scale > 0) && (0 == (d % 10))) {
			d /= 10;
			--scale;
		}
		return Fixed.valueOf(d, scale);
	}

	private FixedMath() {
	}

}
