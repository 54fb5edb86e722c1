/*
 * Gregorian month lengths: a leap-year test, and a month's day count that takes that test's
 * result.
 */
package com.quavidex.pedometer.customerview;

public class SpecialCalendar {

	public static boolean isLeapYear(int year) {
		// Every fourth year is leap except centuries not divisible by 400, so 1900 is not and 2000
		// is.
		return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
	}

	/** @param month 1 to 12 */
	public static int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
