/*
 * Null-tolerant string helpers: blank checks, trimming and whitespace compaction, hex and
 * byte-size formatting, truncation, query-string encoding, and comma splitting and joining. Most
 * helpers build on isEffectivelyEmpty, which treats null, empty and whitespace-only text alike.
 * Several return a default chosen by the caller, or "", instead of null. Splitting goes through
 * String.split, so separators are regular expressions.
 */
package com.braberex.android.util.lang;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtil {

	/**
	 * These are binary units: each step is 1024 times the last, so sTera is 2^40.
	 */
	private static final long sKilo = 1024;
	private static final long sMega = sKilo * sKilo;
	private static final long sGiga = sMega * sKilo;
	private static final long sTera = sGiga * sKilo;

	/**
	 * Returns String separator itself n times
	 */
	public static String repeat(CharSequence separator, int n){

		// A negative n makes the capacity negative, and the StringBuilder constructor throws.
		StringBuilder result = new StringBuilder(separator.length() * n);

		for(int i = 0; i < n; i++)
			result.append(separator);

		return result.toString();
	}

	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isEffectivelyEmpty(CharSequence str) {
		// trim drops every leading and trailing char up to U+0020, so text made only of spaces,
		// tabs and newlines counts as empty.
		return str==null || TextUtils.isEmpty(str.toString().trim());
	}

	/**
	 * non-null effectively (e.g. trimmed whitespace, undefined) not empty!
	 * this is essentially the opposide of {@link #isEffectivelyEmpty(CharSequence)}
	 *
	 * @param str string to check is trimmed whitespace, null, or nothing.
	 * @return true if non-blank.
	 */
	public static boolean hasContent(CharSequence str) {
		return !isEffectivelyEmpty(str);
	}

	/** if original has content, return the trimmed original, else returned a trimmed dfltValue */
	public static String trimmedString(CharSequence original,CharSequence dfltValue) {
		// The default is trimmed too, but a null default stays null, so a caller that passes null
		// can get null back.
		String dfltValueStr = dfltValue==null?null:String.valueOf(dfltValue).trim();

		return hasContent(original) ? String.valueOf(original).trim() : dfltValueStr;
	}
	public static String trimmedString(CharSequence original) {
		return trimmedString(original, "");
	}

	/** replace any whitespace with single space, and trim on all ends. */
	public static String compactWhitespace(CharSequence original,CharSequence dfltValue) {
		String dfltValueStr = dfltValue==null?null:String.valueOf(dfltValue).trim();

		// Each run of whitespace becomes one space before trimming, e.g. " a", a tab and a
		// newline, then " b " gives "a b".
		return !isEffectivelyEmpty(original) ? String.valueOf(original).replaceAll("\\s++", " ").trim() : dfltValueStr;
	}
	/** @see #compactWhitespace(CharSequence, CharSequence) */
	public static String compactWhitespace(CharSequence original) {
		return compactWhitespace(original,"");
	}

	/** if original is non-null, returns a string representation of it, else the string representation of the default value (not trimmed) */
	public static String safeString(CharSequence original,CharSequence dfltValue) {
		// A null default goes through String.valueOf and becomes the text "null".
		return (original!=null) ? original.toString() : String.valueOf(dfltValue);
	}
	/** @see #safeString(CharSequence, CharSequence) */
	public static String safeString(CharSequence original) {
		return safeString(original,"");
	}


	public static String unprintableToHex(byte[] data){
		final StringBuilder builder = new StringBuilder();

		for(byte element : data) {
			// Bytes outside printable ASCII 0x20 to 0x7e, except whitespace such as tab or
			// newline, become a space and two hex digits. For example, 0x01 appends " 01", and
			// 0xFF appends " FF" because the formatter treats the negative byte as unsigned.
			if((element < 0x20 || element > 0x7e) && !Character.isWhitespace((char)element)) {
				builder.append(String.format(" %02X", element));
			} else {
				builder.append((char)element);
			}
		}

		return builder.toString();
	}


	public static boolean isEqual(CharSequence a, CharSequence b) {
		if (a==b) return true;

		if (a==null || b==null)
			return false;

		// This relies on the argument's equals, so a String and a StringBuilder holding the same
		// text compare as unequal.
		return a.equals(b);
	}

	public static String combine(CharSequence... parts) {
		StringBuilder combined = new StringBuilder();
		boolean first = true;

		for(CharSequence part : parts) {
			// Blank parts are skipped without adding a separator, and kept parts are appended
			// untrimmed; e.g. ("a", null, " ", "b") gives "a b".
			if(!isEffectivelyEmpty(part)) {
				if (!first) {
					combined.append(" ");
				} else {
					first = false;
				}
				combined.append(part);
			}
		}

		return combined.toString();
	}

	public static String firstWithContent(CharSequence... parts) {
		for(CharSequence part : parts) {
			if(hasContent(part)) {
				// Returns the first non-blank part as it is, untrimmed, or null when no part
				// qualifies.
				return part.toString();
			}
		}

		return null;
	}

	/**
	 * Handles Kilo, Mega, Giga and Tera.
	 */
	public static String formatByteCount(long byteCount){


		String units;
		long divisor;

		// A unit is chosen only once the count reaches twice its size, and the integer division
		// truncates. 3,000,000 bytes is at least 2,097,152, so it shows as "2 MB". 1,500,000 falls
		// to KB as "1464 KB", and anything under 1024 shows as "0 KB".
		if(byteCount >= 2*sTera) {

			units 	= "TB";
			divisor = sTera;

		} else if(byteCount>= 2*sGiga) {

			units 	= "GB";
			divisor = sGiga;

		} else if(byteCount >= 2*sMega) {

			units 	= "MB";
			divisor = sMega;

		} else {

			units 	= "KB";
			divisor = sKilo;
		}

		return byteCount/divisor +" "+units;
	}

	public static String[] splitOnFirstSpace(CharSequence str) {
		// Compacting first means leading blanks and runs of spaces cannot produce empty pieces: "
		// cmd   a b" gives ["cmd", "a b"], and null gives [""].
		final String trimmed = compactWhitespace(str);
		return trimmed.split("\\s", 2);
	}

	public static String limit(CharSequence str,int maxLength) {
		if (str==null) return null;

		// A negative maxLength reaches subSequence and throws.
		final int length = Math.min(maxLength,str.length());

		return str.subSequence(0,length).toString();
	}

	/** limits to maxLength characters, ending with an ellipsis when shortened. */
	public static String ellipsize(CharSequence str,int maxLength) {
		if (str==null) return null;

		if (str.length() <= maxLength)
			return str.toString();

		// The ellipsis uses one of the maxLength characters, e.g. "abcdefg" with 5 gives "abcd…";
		// this path needs maxLength to be at least 1.
		return limit(str, maxLength-1) + "\u2026";
	}

	public static Map<String,String> parseQueryString(String queryString) {

		Map<String,String> map = new HashMap<>();

		if (queryString==null)
			return map;

		// Pairs are split on '&' and decoded as UTF-8, so '+' becomes a space; a repeated name
		// keeps its last value.
		for(final StringTokenizer st=new StringTokenizer(queryString,"&"); st.hasMoreElements();) {
			String nameValue = st.nextToken();
			try {
				// Pairs without "=" throw on kv[1] and are skipped silently; values containing "="
				// are kept whole, split only at the first "=".
				String[] kv = nameValue.split("=", 2);
				map.put(URLDecoder.decode(kv[0],"UTF-8"),URLDecoder.decode(kv[1],"UTF-8"));
			} catch (Throwable e) {
			}
		}
		return map;
	}

	public static String toQueryString(Map<String,String> map) {
		if (map==null) return "";

		StringBuilder qs = new StringBuilder();

		for(String key : map.keySet()) {
			// An entry whose value is null fails in URLEncoder.encode and is dropped by the catch;
			// the output follows the map's iteration order.
			try {
				String k = URLEncoder.encode(key, "UTF-8");
				String v = URLEncoder.encode(map.get(key), "UTF-8");
				if (qs.length() > 0)
					qs.append("&");
				qs.append(k).append("=").append(v);
			} catch (Throwable ignored) {
			}
		}
		return qs.toString();
	}

	public static String[] split(final String value, final String separator) {
		if (value == null) {
			return new String[] {};
		} else {
			// String.split drops trailing empty strings, so "a,b,," gives ["a", "b"].
			return value.split(separator);
		}
	}

	public static List<String> splitAsList(final String value, final String separator) {
		// Arrays.asList returns a fixed-size list, so add and remove throw.
		return Arrays.asList(split(value, separator));
	}

	private static final String COMMA = ",";

	public static String[] splitByComma(final String value) {
		return split(value, COMMA);
	}

	public static List<String> splitByCommaAsList(final String value) {
		return Arrays.asList(splitByComma(value));
	}

	public static String joinWithComma(final String ... strings) {
		final List<String> commaList = Arrays.asList(strings);
		return joinWithComma(commaList);
	}

	/**
	 * Elements are joined without escaping, so an element that contains a comma will not split
	 * back into the same list with splitByComma.
	 */
	public static String joinWithComma(final List<String> strings) {
		if (strings == null || strings.size() == 0) {
			return "";
		} else {
			final StringBuilder joinedString = new StringBuilder(strings.get(0));

			for (int index = 1; index < strings.size(); index++) {
				joinedString.append(COMMA).append(strings.get(index));
			}

			return joinedString.toString();
		}
	}


	public static String removeAllWhiteSpace(final String value) {
		if (value == null) {
			return "";
		}

		return value.replaceAll("\\s+", "");

	}

	public static String removeNonDigits(final String value) {
		if (value == null) {
			return "";
		}

		// \D matches any non-digit, so "a-1b2" gives "12".
		return value.replaceAll("\\D+", "");
	}
}
