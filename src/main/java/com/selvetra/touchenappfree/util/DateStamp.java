/*
 * Builds date and time strings from the device clock by joining Calendar fields with decoded
 * separators and format patterns. An instance reads the clock once when it is built.
 * previousMonthDate and previousMonthDateCompact work out the previous month's year, month and
 * last day and store them in fields, which previousDateKey then reads, so one of those two must
 * run first. minutesSince parses a timestamp in the server's time zone and returns how many whole
 * minutes separate it from now.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.model.TaggedBytes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateStamp {
	/**
	 * prevYear, prevMonth and lastDayOfMonth are written only by the two previous-month methods
	 * and stay 0 until one of them runs.
	 */
	private int prevYear;
	private int prevMonth;
	private int lastDayOfMonth;
	/**
	 * Fixed start date used by getStartDateKey and previousMonthDate.
	 */
	private int startYear = 2009;
	private int startMonth = 6;
	private int startDay = 1;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentHour;
	private int currentMinute;
	private int currentSecond;
	
	public static String currentTimestamp() {
		Calendar cal = Calendar.getInstance();
		
		String result = "";
		
		// Calendar.MONTH is zero-based, so 1 is added. Each field passes through a decoded format
		// pattern, and the fields are joined by decoded separators.
		result = String.valueOf(cal.get(Calendar.YEAR)) + AFSite.decode("") 
				+ String.format(TaggedBytes.decode(""), cal.get(Calendar.MONTH) + 1) + AFSite.decode("") 
				+ String.format(TaggedBytes.decode(""), cal.get(Calendar.DATE)) + AFSite.decode("") 
				+ String.format(TaggedBytes.decode(""), cal.get(Calendar.HOUR_OF_DAY)) + AFSite.decode("") 
				+ String.format(TaggedBytes.decode(""), cal.get(Calendar.MINUTE)) + AFSite.decode("") 
				+ String.format(TaggedBytes.decode(""), cal.get(Calendar.SECOND)) ;
		
		return result;
	}
	
	/**
	 * The clock is read only here, so currentDateTimeString reports the moment of construction,
	 * not the moment of the call.
	 */
	public DateStamp() {
		Calendar cal = Calendar.getInstance();
		
		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH) + 1;
		currentDay = cal.get(Calendar.DATE);
		
		currentHour = cal.get(Calendar.HOUR_OF_DAY);
		currentMinute = cal.get(Calendar.MINUTE);
		currentSecond = cal.get(Calendar.SECOND);
	}
	
	public String currentDateTimeString() {
		return currentYear + AFSite.decode("") + currentMonth + TaggedBytes.decode("") + currentDay + AFSite.decode("") + currentHour + TaggedBytes.decode("") 
				+ currentMinute + AFSite.decode("") + currentSecond + TaggedBytes.decode("");
	}
	
	/**
	 * Each static method takes a fresh Calendar, so it reflects the time of the call.
	 */
	public static String currentTimeString() {
		Calendar cal = Calendar.getInstance();
		
		return cal.get(Calendar.HOUR_OF_DAY) + TaggedBytes.decode("") + (cal.get(Calendar.MINUTE)) + AFSite.decode("") + cal.get(Calendar.SECOND) + TaggedBytes.decode("");
	}
	
	public static String currentTimeFormatted() {
		Calendar cal = Calendar.getInstance();
		return String.format(AFSite.decode(""), cal.get(Calendar.HOUR_OF_DAY)) + TaggedBytes.decode("") 
				+ String.format(AFSite.decode(""), cal.get(Calendar.MINUTE)) + TaggedBytes.decode("") 
				+ String.format(AFSite.decode(""), cal.get(Calendar.SECOND));
	}

	public static String currentDate() {
		Calendar cal = Calendar.getInstance();
		
		return cal.get(Calendar.YEAR) + TaggedBytes.decode("") + (cal.get(Calendar.MONTH) + 1) + AFSite.decode("") + cal.get(Calendar.DATE) + TaggedBytes.decode("");
	}

	public static String currentDateFormatted() {
		Calendar cal = Calendar.getInstance();
		
		return cal.get(Calendar.YEAR) + String.format(AFSite.decode(""), cal.get(Calendar.MONTH) + 1) + String.format(TaggedBytes.decode(""), cal.get(Calendar.DATE));
	}
	
	private static Date parseTime(String strTime) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat(AFSite.decode(""));
		return fmt.parse(strTime);
	}
	
	/**
	 * Returns epoch milliseconds. TextUtils.isEmpty covers both null and "", and either one
	 * selects a decoded default zone id.
	 */
	private static Long parseTimeMillis(String strCurTime, String serverTimezone) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat(TaggedBytes.decode(""));
		
		// Convert to server local time
		fmt.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(serverTimezone) ? AFSite.decode("") : serverTimezone));
		
		Date retTm = fmt.parse(strCurTime);
		return retTm.getTime();
	}
	
	public String getStartDateKey() {
		// n/10 == 0 holds for 0 to 9, so month 6 gets the decoded prefix and month 12 does not.
		// The day is handled the same way.
		return new StringBuilder().append(startYear).append((startMonth/10 == 0 ? AFSite.decode("") : "")).append(startMonth).append((startDay/10 == 0 ? TaggedBytes.decode("") : "")).append(startDay).toString();
	}

	public String previousMonthDate() {
		prevYear = currentYear;
		prevMonth = currentMonth;
		lastDayOfMonth = currentDay;

		// January becomes 0 here and wraps to December of the year before, e.g. 1/2024 gives
		// 12/2023.
		if((prevMonth = prevMonth - 1) == 0) {
			prevMonth = 12;
			prevYear = prevYear - 1;
		}

		// lastDayOfMonth starts as currentDay, but every month from 1 to 12 overwrites it, so it
		// always ends between 28 and 31.
		switch(prevMonth) {
			case 1: case 3: case 5: case 7: case 8: case 10: case 12:
				lastDayOfMonth = 31;
				break;
			case 4: case 6: case 9: case 11:
				lastDayOfMonth = 30;
				break;
			case 2:
				// Gregorian leap rule: 2000 and 2024 give 29, while 1900 and 2023 give 28.
				if((prevYear % 400 == 0) || (prevYear % 4 == 0 && prevYear % 100 != 0)) {
					lastDayOfMonth = 29;
				} else {
					lastDayOfMonth = 28;
				}
				break;
		}
		
		return startYear + AFSite.decode("") + startMonth + TaggedBytes.decode("") + startDay + AFSite.decode("") + prevYear + TaggedBytes.decode("") + prevMonth + AFSite.decode("") + lastDayOfMonth + TaggedBytes.decode("");
	}

	public String previousMonthDateCompact() {
		prevYear = currentYear;
		prevMonth = currentMonth;
		lastDayOfMonth = currentDay;

		if((prevMonth = prevMonth - 1) == 0) {
			prevMonth = 12;
			prevYear = prevYear - 1;
		}
		
		String dayOfMonth = "";
		String prevMonths = "";

		switch(prevMonth) {
			case 1: case 3: case 5: case 7: case 8: case 10: case 12:
				lastDayOfMonth = 31;
				break;
			case 4: case 6: case 9: case 11:
				lastDayOfMonth = 30;
				break;
			case 2:
				if((prevYear % 400 == 0) || (prevYear % 4 == 0 && prevYear % 100 != 0)) {
					lastDayOfMonth = 29;
				} else {
					lastDayOfMonth = 28;
				}
				break;
		}
		
		// Months 1 to 9 get the decoded prefix. Months 10 to 12 get dayOfMonth, which is empty, so
		// nothing is added. lastDayOfMonth always has two digits and needs no padding.
		if(prevMonth/10 == 0) {
			prevMonths = new StringBuilder().insert(0, AFSite.decode("")).append(prevMonth).toString();
		} else {
			prevMonths = new StringBuilder().insert(0, dayOfMonth).append(prevMonth).toString();
		}
		
		return "" + prevYear + prevMonths + lastDayOfMonth + TaggedBytes.decode("");
	}

	public String previousDateKey() {
		// Reads the fields set by a previous-month method; if neither has run, all three are 0.
		return new StringBuilder().append(prevYear).append((prevMonth / 10 == 0 ? TaggedBytes.decode("") : "")).append(prevMonth).append((lastDayOfMonth / 10 == 0 ? AFSite.decode("") : "")).append(lastDayOfMonth).toString();
	}

    /**
     * Division truncates, so 150,000 ms gives 150 s and then 2 minutes, and 119,999 ms gives 1.
     * Math.abs makes a timestamp in the future count the same as one in the past.
     */
    static int minutesSince(String strDateTime, String serverTimezone) throws ParseException {
    	long diff;
    	long curTm = System.currentTimeMillis();
    	diff = curTm - parseTimeMillis(strDateTime, serverTimezone);
        diff = diff / 1000;
        diff = diff / 60;
        int diffMinutes = Math.abs((int) diff);

		return diffMinutes;
    }
}
