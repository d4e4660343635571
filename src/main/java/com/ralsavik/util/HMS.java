/*
 * Holds a time of day as separate hour, minute and second bytes and converts to and from the
 * packed integer hhmmss, for example 13:45:01 and 134501. Number conversions and ordering both go
 * through those fields. With hours 0 to 23 and minutes and seconds 0 to 59, comparing two values
 * orders them the same way as their packed integers.
 */
package com.ralsavik.util;

import java.util.Calendar;

public final class HMS extends Number implements Comparable<HMS> {

	private static final long serialVersionUID = -4925939068171630835L;
	
	public final byte h, m, s;

	// time encoded as hhmmss
	public HMS(final int time) {
		// Neither constructor checks ranges; values are only narrowed to byte.
		this.h = (byte) (time / 10000);
		this.m = (byte) ((time / 100) % 100);
		this.s = (byte) (time % 100);
	}

	public HMS(final int h, final int m, final int s) {
		this.h = (byte) h;
		this.m = (byte) m;
		this.s = (byte) s;
	}

	public static HMS valueOf(final int time) {
		return new HMS(time);
	}

	public static HMS now() {
		final Calendar c = Calendar.getInstance();
		return new HMS(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/**
	 * Expects "HH:MM:SS" at the start of the string, and characters after the eighth are not
	 * examined. A bad separator, out-of-range field or unparsable number yields null instead of an
	 * exception.
	 */
	public static HMS parse(final String s) {
		final int length = s.length();
		if (length < 8)
			return null;
		if (s.charAt(2) != ':')
			return null;
		if (s.charAt(5) != ':')
			return null;
		try {
			int x = Integer.parseInt(s.substring(0, 2));
			if ((x < 0) || (x > 23))
				return null;
			final byte hour = (byte) x;
			x = Integer.parseInt(s.substring(3, 5));
			if ((x < 0) || (x > 59))
				return null;
			final byte minute = (byte) x;
			x = Integer.parseInt(s.substring(6, 8));
			if ((x < 0) || (x > 59))
				return null;
			final byte second = (byte) x;
			return new HMS(hour, minute, second);
		} catch (final NumberFormatException e) {
		}
		return null;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof HMS) {
			final HMS o = (HMS) obj;
			return ((this.h == o.h) && (this.m == o.m) && (this.s == o.s));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int hash = 7;
		hash = 89 * hash + this.h;
		hash = 89 * hash + this.m;
		hash = 89 * hash + this.s;
		return hash;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		// Each field is padded to two digits, so 9:05:00 prints as "09:05:00".
		if (this.h < 10) {
			sb.append('0');
		}
		sb.append(this.h).append(':');
		if (this.m < 10) {
			sb.append('0');
		}
		sb.append(this.m).append(':');
		if (this.s < 10) {
			sb.append('0');
		}
		sb.append(this.s);
		return sb.toString();
	}

	@Override
	public final int compareTo(final HMS obj) {
		if (obj == null)
			throw new NullPointerException();
		// Compares hour, then minute, then second; differences of byte fields cannot overflow an
		// int.
		if (this.h == obj.h) {
			if (this.m == obj.m)
				return this.s - obj.s;
			return this.m - obj.m;
		}
		return this.h - obj.h;
	}

	@Override
	public final int intValue() {
		return 10000 * this.h + 100 * this.m + this.s;
	}

	@Override
	public final long longValue() {
		return intValue();
	}

	@Override
	public final float floatValue() {
		return intValue();
	}

	@Override
	public final double doubleValue() {
		return intValue();
	}

}
