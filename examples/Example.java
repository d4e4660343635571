/*
 * Parses two decimals and a time of day from the arguments, then prints Fixed arithmetic and
 * rounding results, the time as text and as an hhmmss number, and caption lookups.
 */
import com.ralsavik.util.*;

import java.math.RoundingMode;

/**
 * Calls the library on two decimal numbers and a time of day, one line a call:
 * java -cp target/classes examples/Example.java 12.345 0.7 09:30:15
 */
public class Example {

	/**
	 * With 12.345 and 0.7, the product is exactly 8.6415, or 8.64 at scale 2, and the quotient
	 * 17.6357… rounds HALF_UP to 17.64.
	 */
	public static void main(final String[] args) {
		final Fixed a = Fixed.parse(args[0]);
		final Fixed b = Fixed.parse(args[1]);
		final HMS time = HMS.parse(args[2]);
		System.out.println("parsed: " + a + " and " + b);
		System.out.println("sum: " + FixedMath.add(a, b) + ", difference: " + FixedMath.subtract(a, b)
			+ ", exact product: " + FixedMath.multiply(a, b));
		System.out.println("scale 2, HALF_UP: product " + FixedMath.multiply(a, b, 2, RoundingMode.HALF_UP)
			+ ", quotient " + FixedMath.divide(a, b, 2, RoundingMode.HALF_UP));
		System.out.println("first at scale 1: " + FixedMath.round(a, 1, RoundingMode.HALF_UP));
		System.out.println("smaller: " + Fixed.min(a, b) + ", larger: " + Fixed.max(a, b));
		System.out.println("time: " + time + ", hhmmss: " + time.intValue());
		final Caption caption = new Caption(new String[] {"en", "Total", "de", "Summe"});
		System.out.println("caption: en " + caption.getCaption("en") + ", de " + caption.getCaption("de")
			+ ", fr " + caption.getCaption("fr"));
	}

}
