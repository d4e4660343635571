/*
 * Stores one caption text per language key in insertion order. A text is chosen by falling back
 * from the asked language to the JVM default language, then to a remembered first language.
 * Equality and hashing look only at the language-to-text pairs, not at that first language.
 */
package com.ralsavik.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Caption {

	/**
	 * Read once when the class loads, so later changes to the default locale do not move this
	 * fallback.
	 */
	public static final String DefaultLanguage = Locale.getDefault().getLanguage();

	private final LinkedHashMap<String, String> items;
	private final String first;

	public Caption(final String caption, final String language) {
		items = new LinkedHashMap<String, String>();
		first = language;
		items.put(first, caption);
	}

	public Caption(final String caption) {
		this(caption, DefaultLanguage);
	}

	public Caption(final Map<String, String> items) {
		if (items.size() > 1024)
			throw new IllegalArgumentException("Caption size too large");
		this.items = new LinkedHashMap<String, String>(items);
		if (items.isEmpty()) {
			first = "";
		} else {
			// The fallback language is the first key in the given map's iteration order.
			first = items.keySet().iterator().next();
		}
	}

	// pairs of language, caption
	public Caption(final String[] array) {
		items = new LinkedHashMap<String, String>();
		// Index 0 becomes the fallback language; each even index holds a language and the next odd
		// index holds its caption.
		first = array[0];
		for (int i = 0; i < array.length; i += 2) {
			items.put(array[i], array[i + 1]);
		}
	}

	/**
	 * Replacing an existing language keeps its original position, and the fallback language never
	 * changes here.
	 */
	public final void add(final String language, final String caption) {
		items.put(language, caption);
	}

	public final Map<String, String> getItems() {
		return Collections.unmodifiableMap(items);
	}

	public final String getCaption() {
		if (items.isEmpty())
			return "";
		final String x = items.get(DefaultLanguage);
		if (x == null)
			return items.get(first);
		else
			return x;
	}

	public final String getCaption(final String language) {
		if (items.isEmpty())
			return "";
		final String x = items.get(language);
		if (x == null) {
			return getCaption();
		} else {
			return x;
		}
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 79 * hash + items.hashCode();
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof Caption) {
			final Caption o = (Caption) obj;
			return items.equals(o.items);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return getCaption();
	}

}
