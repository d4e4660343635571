/*
 * Represents a decimal number as a long unscaled value and an int scale, the number being value
 * times ten to the minus scale, so a negative scale stands for trailing zeros. Instances are
 * immutable; parse, valueOf, analyze and zero build them, reusing shared zeros for scales 0 to 9.
 * Conversions to long, double and text divide or multiply by powers of ten from factor. Ordering
 * compares values after bringing both to the larger scale, whereas equals also requires equal
 * scales, so 1.0 and 1 compare as 0 but are not equal.
 */
package com.ralsavik.util;

import java.math.BigDecimal;

public final class Fixed extends Number implements Comparable<Fixed> {

	private static final long serialVersionUID = -5700277872455906207L;

	/**
	 * Shared zeros for scales 0 through 9, returned by valueOf and zero so common zero results
	 * allocate nothing.
	 */
	private static final Fixed[] ZERO_SCALED_BY = {
		new Fixed(0, 0), new Fixed(0, 1), new Fixed(0, 2), new Fixed(0, 3), new Fixed(0, 4),
		new Fixed(0, 5), new Fixed(0, 6), new Fixed(0, 7), new Fixed(0, 8), new Fixed(0, 9)};

	public static final Fixed ZERO = ZERO_SCALED_BY[0];
	public static final Fixed ONE = new Fixed(1);

	private final int scale;
	private final long value;

	public Fixed(final long value, final int scale) {
		this.value = value;
		this.scale = scale;
	}

	public Fixed(final int value, final int scale) {
		this.value = value;
		this.scale = scale;
	}

	public Fixed(final long value) {
		this.value = value;
		this.scale = 0;
	}

	public Fixed(final int value) {
		this.value = value;
		this.scale = 0;
	}

	public Fixed(final Fixed x) {
		this.value = x.value;
		this.scale = x.scale;
	}

	public static Fixed parse(final byte[] buffer,
							  final int offset,
							  final int length) {
		if (((offset + length) > buffer.length) || (offset < 0))
			throw new NumberFormatException();
		long v = 0;
		int scale = 0;
		int digits = 0;
		int off = offset;
		int len = length;
		char c;
		boolean sign = false;
		boolean point = false;
		try {
			// A leading sign is skipped; '-' falls through into the '+' case so both advance past
			// the sign byte.
			switch (buffer[off]) {
				case '-':
					sign = true;
				case '+':
					--len;
					++off;
					break;
			}
			// Trace of "0.50": the first zero only sets digits to 1, '.' sets point, 5 gives v 5
			// and scale 1, the last zero gives v 50 and scale 2, so the result is 50 at scale 2.
			for (; len > 0; --len) {
				c = (char) buffer[off];
				if ((c >= '0') && (c <= '9')) {
					int d = Character.digit(c, 10);
					if (d == 0) {
						if (digits == 0) {
							digits = 1;
						} else if (v > 0) {
							v *= 10;
							++digits;
						}
					} else {
						if ((digits != 1) || (v != 0)) {
							++digits;
						}
						v *= 10;
						v += d;
					}
					if (point) {
						++scale;
					}
				} else if (c == '.') {
					if (point) {
						throw new NumberFormatException("Duplicate . in " + new String(buffer, offset, length));
					} else {
						point = true;
					}
				} else {
					throw new NumberFormatException("Invalid character in " + new String(buffer, offset, length));
				}
				++off;
			}
			// A lone sign, a lone point or an empty range reaches here with no digits and is
			// rejected.
			if (digits == 0)
				throw new NumberFormatException();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new NumberFormatException();
		} catch (NegativeArraySizeException e) {
			throw new NumberFormatException();
		}
		// Any zero, even "-0.00", becomes an unsigned zero that keeps the parsed scale.
		if (v == 0)
			return Fixed.zero(scale);
		return new Fixed(sign ? -v : v, scale);
	}

	public static Fixed parse(final String s) {
		return parse(s.getBytes(), 0, s.length());
	}

	public static Fixed valueOf(final long value, final int scale) {
		if ((value == 0) && ((scale >= 0) && (scale < ZERO_SCALED_BY.length)))
			return ZERO_SCALED_BY[scale];
		return new Fixed(value, scale);
	}

	public static Fixed valueOf(final long value) {
		return analyze(value);
	}

	public static Fixed zero(final int scale) {
		if ((scale >= 0) && (scale < ZERO_SCALED_BY.length))
			return ZERO_SCALED_BY[scale];
		return new Fixed(0, scale);
	}

	public static Fixed of(final BigDecimal d) {
		return new Fixed(d.unscaledValue().longValue(), d.scale());
	}

	/**
	 * Moves trailing decimal zeros into a negative scale: 1200 becomes 12 at scale -2, while 0
	 * stays 0 at scale 0.
	 */
	public static Fixed analyze(final long value) {
		int scale = 0;
		long fixed = value;
		while ((fixed != 0) && (fixed % 10 == 0)) {
			fixed /= 10;
			--scale;
		}
		return Fixed.valueOf(fixed, scale);
	}

	public final int scale() {
		return this.scale;
	}

	public final long value() {
		return this.value;
	}

	public static long power10(final int scale) {
		assert scale > 0;
		long power = 10L;
		// The empty loop multiplies scale minus one times starting from 10, so power10(3) gives
		// 1000.
		for (int i = scale; --i > 0; power *= 10) {
		}
		return power;
	}

	/**
	 * Int-sized powers of ten for scales 0 to 9; factor falls back to power10 for larger scales.
	 */
	static final int Factors[] = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
	static final int FactorLength = Factors.length;

	public static long factor(final int scale) {
		assert scale >= 0;
		return (scale < FactorLength) ? Factors[scale] : power10(scale);
	}

	/**
	 * A positive scale truncates toward zero by integer division, so 1.99 gives 1 and -1.99 gives
	 * -1; a negative scale multiplies the dropped zeros back in.
	 */
	public static long toLong(final Fixed d) {
		final int scale = d.scale;
		if (scale == 0)
			return d.value;
		if (scale > 0)
			return d.value / factor(scale);
		return (d.value * factor(-scale));
	}

	public static double toDouble(final Fixed d) {
		final int scale = d.scale;
		if (scale == 0)
			return d.value;
		if (scale > 0)
			return (double) d.value / factor(scale);
		return ((double) d.value * factor(-scale));
	}

	@Override
	public int intValue() {
		return (int) toLong(this);
	}

	@Override
	public long longValue() {
		return toLong(this);
	}

	@Override
	public float floatValue() {
		return (float) toDouble(this);
	}

	@Override
	public double doubleValue() {
		return toDouble(this);
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return new Fixed(this.value, this.scale);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj instanceof Fixed) {
			final Fixed other = (Fixed) obj;
			return ((this.scale == other.scale) && (this.value == other.value));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + scale;
		result = prime * result + (Long.valueOf(value).hashCode());
		return result;
	}

	public static StringBuilder append(final StringBuilder b, final Fixed d) {
		final long v = d.value;
		final long l = toLong(d);
		// When the integer part is zero its sign is lost in l, so the sign comes from v: -5 at
		// scale 2 writes "-0", pads one zero and ends as "-0.05".
		if (l == 0) {
			if (v < 0) {
				b.append('-');
			}
			b.append('0');
		} else {
			b.append(l);
		}
		if (d.scale > 0) {
			b.append('.');
			long m = factor(d.scale);
			long x = v % m;
			if (x < 0) {
				x = -x;
			}
			// m starts at one tenth of the scale factor, and a zero is padded for each digit the
			// fraction lacks.
			m /= 10;
			while ((m > 1) && (x < m)) {
				b.append('0');
				m /= 10;
			}
			b.append(x);
		}
		return b;
	}

	static final ThreadLocal<StringBuilder> sBuilders = new ThreadLocal<StringBuilder>() {
		@Override
		protected StringBuilder initialValue() {
			return new StringBuilder(64);
		}
	};

	@Override
	public final String toString() {
		if (this.scale == 0)
			return Long.toString(this.value);
		// Each thread reuses one builder, and the finally block clears it so the next call starts
		// empty even if append throws.
		final StringBuilder sb = sBuilders.get();
		try {
			return append(sb, this).toString();
		} finally {
			sb.setLength(0);
		}
	}

	@Override
	public final int compareTo(final Fixed that) {
		return compare(this, that);
	}

	static int LongCompare(final long x, final long y) {
		if (x == y)
			return 0;
		return (x < y) ? -1 : 1;
	}

	/**
	 * Zero values are decided by sign alone; otherwise the operand with the smaller scale is
	 * multiplied up, so 1.5 (15, scale 1) against 2 (2, scale 0) compares 15 with 20 and gives -1.
	 */
	public static int compare(final Fixed x, final Fixed y) {
		if (x.scale == y.scale)
			return LongCompare(x.value, y.value);
		if (x.value == 0)
			return -Long.signum(y.value);
		if (y.value == 0)
			return Long.signum(x.value);
		final int d = x.scale - y.scale;
		if (d > 0)
			return LongCompare(x.value, y.value * factor(d));
		return LongCompare(x.value * factor(-d), y.value);
	}

	public final boolean isNegative() {
		return (value < 0);
	}

	public final boolean isPositive() {
		return (value > 0);
	}

	/**
	 * Compares instead of using equals so a zero of any scale counts.
	 */
	public final boolean isZero() {
		return (ZERO.compareTo(this) == 0);
	}

	public static Fixed min(final Fixed x, final Fixed y) {
		return (x.compareTo(y) <= 0) ? x : y;
	}

	public static Fixed max(final Fixed x, final Fixed y) {
		return (x.compareTo(y) >= 0) ? x : y;
	}

}
