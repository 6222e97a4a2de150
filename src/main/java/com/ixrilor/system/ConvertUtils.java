/*
 * Static conversion helpers and shared constants. toLong and toBoolean turn loosely typed values
 * into primitives, and the class also holds regex patterns, boundary UUIDs and dates, and a
 * BigDecimal zero.
 */
package com.ixrilor.system;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;
import java.util.regex.Pattern;

public final class ConvertUtils {
	/**
	 * Null or a value with empty text gives 0, and an Integer converts directly. Anything else is
	 * cut at the first dot and then parsed, so "12.9" gives 12 and ".5" gives 0. Non-numeric text
	 * makes Long.parseLong throw NumberFormatException.
	 */
	public static long toLong(Object value) {
		long result = 0;
		if (value != null) {
			if (value.toString().length() == 0)
				return 0;
			if (value instanceof Integer)
				return ((Integer) value).longValue();
			// Drop everything from the first '.' on before parsing
			String v = value.toString().replaceAll("\\..*", "");
			if (v.equals(""))
				return 0;
			result = Long.parseLong(v);
		}
		return result;
	}

	/**
	 * "1" or "true" in any letter case returns true. Anything else falls to Boolean.parseBoolean,
	 * where a non-String argument fails the cast and the catch returns false.
	 */
	public static boolean toBoolean(Object value) {
		if (value != null
				&& (value.toString().equals("1") || value.toString()
						.toLowerCase().equals("true")))
			return true;
		try {
			return Boolean.parseBoolean((String) value);
		} catch (Exception e) {
			return false;
		}
	}

	private static Pattern digitsPattern = Pattern.compile("^[0-9]+$");
	private static Pattern signedIntPattern = Pattern.compile("^[+-]?[0-9]+$");
	private static Pattern decimalPattern = Pattern
			.compile("^[0-9]+[.]?[0-9]*$");
	private static Pattern signedDecimalPattern = Pattern
			.compile("^[+-]?[0-9]+[.]?[0-9]*$");
	private static Pattern emailPattern = Pattern
			.compile("^[\\w-]+@[\\w-]+\\.(com|net|org|edu|mil|tv|biz|info|cn)$");
	private static Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
	public static final UUID emptyUuid = UUID
			.fromString("00000000-0000-0000-0000-000000000000");
	public static final UUID maxUuid = UUID
			.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
	/**
	 * GregorianCalendar uses the default time zone, so the instants behind these dates depend on
	 * the device's zone.
	 */
	public static final Date year1900Date = new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();
	public static final Date sqlMinDate = new GregorianCalendar(1753, Calendar.JANUARY, 1).getTime();
	public static final Date maxDate = new GregorianCalendar(9999, Calendar.JANUARY, 1).getTime();
	public static BigDecimal zero = new BigDecimal("0");
}
