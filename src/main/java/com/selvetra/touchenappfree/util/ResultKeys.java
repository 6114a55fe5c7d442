/*
 * Builds date and time strings and keys from the system clock. The constructor captures the local
 * date and time once, and the instance methods format that snapshot. formatPreviousMonth and
 * getVersionWithPreviousMonth also store the month before the snapshot and that month's last day
 * in fields that getPreviousMonthKey reads afterwards. The static methods take a fresh Calendar
 * reading on each call, and minutesSince measures how far a stored timestamp lies from now in a
 * given time zone.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.model.AFConf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ResultKeys {
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;
    private int currentSecond;
    /**
     * computedYear, currentMonthVal and computedDay hold the previous month's year, month and last
     * day; they stay 0 until one of the two previous-month methods runs.
     */
    private int computedDay;
    private int currentMonthVal;
    private int computedYear;
    /**
     * Constant version components read by getVersion and getVersionWithPreviousMonth; no method
     * changes them.
     */
    private int versionYear = 2009;
    private int versionMonth = 6;
    private int versionDay = 1;

    public ResultKeys() {
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 stores months as 1 to 12, which the
        // previous-month arithmetic expects.
        currentMonth = cal.get(Calendar.MONTH) + 1;
        currentDay = cal.get(Calendar.DATE);
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        currentMinute = cal.get(Calendar.MINUTE);
        currentSecond = cal.get(Calendar.SECOND);
    }

    public String getVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append(versionYear);
        // A prefix goes only before single-digit values: versionMonth 6 gives 6 / 10 == 0, so it
        // is prefixed, and the same holds for versionDay 1.
        sb.append(versionMonth / 10 == 0 ? AFConf.decodeString("") : "");
        sb.append(versionMonth);
        sb.append(versionDay / 10 == 0 ? ConstText.decodeString("") : "");
        sb.append(versionDay);
        return sb.toString();
    }

    public String getCurrentTimestamp() {
        // Formats the constructor's snapshot, so repeated calls on one instance give the same
        // text; the numbers are not zero-padded.
        return currentYear + ConstText.decodeString("") + currentMonth + AFConf.decodeString("") + currentDay
                + ConstText.decodeString("") + currentHour + AFConf.decodeString("") + currentMinute
                + ConstText.decodeString("") + currentSecond + AFConf.decodeString("");
    }

    public String formatPreviousMonth() {
        int year = currentYear;
        computedYear = year;
        int month = currentMonth;
        // This starting value is always replaced, because currentMonthVal is 1 to 12 and the
        // switch covers all twelve months.
        computedDay = currentDay;
        currentMonthVal = month - 1;
        // January rolls back to month 12 of the previous year, so its day becomes 31.
        if (currentMonthVal == 0) {
            currentMonthVal = 12;
            computedYear = --year;
        }

        switch (currentMonthVal) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                computedDay = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                computedDay = 30;
                break;
            case 2:
                // Gregorian leap rule: year 2024 gives 29, 1900 gives 28 because it divides by 100
                // but not by 400, and 2000 gives 29.
                if (computedYear % 400 == 0 || (computedYear % 4 == 0 && computedYear % 100 != 0)) {
                    computedDay = 29;
                } else {
                    computedDay = 28;
                }
                break;
        }

        // Only the month gets the single-digit prefix; the day is always 28 to 31 and so already
        // has two digits.
        String monthStr = currentMonthVal / 10 == 0
                ? new StringBuilder().insert(0, ConstText.decodeString("")).append(currentMonthVal).toString()
                : new StringBuilder().insert(0, "").append(currentMonthVal).toString();
        return new StringBuilder().insert(0, "").append(computedYear).append(monthStr).append(computedDay)
                .append(AFConf.decodeString("")).toString();
    }

    /**
     * Recomputes the same previous-month fields as formatPreviousMonth, then joins them after the
     * version components.
     */
    public String getVersionWithPreviousMonth() {
        int year = currentYear;
        computedYear = year;
        int month = currentMonth;
        computedDay = currentDay;
        currentMonthVal = month - 1;
        if (currentMonthVal == 0) {
            currentMonthVal = 12;
            computedYear = --year;
        }

        switch (currentMonthVal) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                computedDay = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                computedDay = 30;
                break;
            case 2:
                if (computedYear % 400 == 0 || (computedYear % 4 == 0 && computedYear % 100 != 0)) {
                    computedDay = 29;
                } else {
                    computedDay = 28;
                }
                break;
        }

        return versionYear + AFConf.decodeString("") + versionMonth + ConstText.decodeString("") + versionDay
                + AFConf.decodeString("") + computedYear + ConstText.decodeString("") + currentMonthVal
                + AFConf.decodeString("") + computedDay + ConstText.decodeString("");
    }

    /**
     * Reads the fields left by formatPreviousMonth or getVersionWithPreviousMonth, and if called
     * before either it formats their starting zeros. For a March snapshot in year 2024 it gives
     * 2024, the prefixed month 2, then 29.
     */
    public String getPreviousMonthKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(computedYear);
        sb.append(currentMonthVal / 10 == 0 ? AFConf.decodeString("") : "");
        sb.append(currentMonthVal);
        sb.append(computedDay / 10 == 0 ? ConstText.decodeString("") : "");
        sb.append(computedDay);
        return sb.toString();
    }

    /**
     * Unlike the instance methods, each static formatter reads the clock anew, so two calls can
     * differ.
     */
    public static String getTimeOfDay() {
        Calendar cal = Calendar.getInstance();
        String value1 = String.format(ConstText.decodeString(""), cal.get(Calendar.HOUR_OF_DAY));
        return value1 + AFConf.decodeString("") + String.format(ConstText.decodeString(""), cal.get(Calendar.MINUTE)) + AFConf.decodeString("") + String.format(ConstText.decodeString(""), cal.get(Calendar.SECOND));
    }

    public static String getDateTimeString() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + ConstText.decodeString("") + String.format(AFConf.decodeString(""), cal.get(Calendar.MONTH) + 1) + ConstText.decodeString("") + String.format(AFConf.decodeString(""), cal.get(Calendar.DATE)) + ConstText.decodeString("") + String.format(AFConf.decodeString(""), cal.get(Calendar.HOUR_OF_DAY)) + ConstText.decodeString("") + String.format(AFConf.decodeString(""), cal.get(Calendar.MINUTE)) + ConstText.decodeString("") + String.format(AFConf.decodeString(""), cal.get(Calendar.SECOND));
    }

    public static String getDateKey() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + String.format(AFConf.decodeString(""), cal.get(Calendar.MONTH) + 1) + String.format(ConstText.decodeString(""), cal.get(Calendar.DATE));
    }

    public static String getDateString() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + AFConf.decodeString("") + (cal.get(Calendar.MONTH) + 1) + ConstText.decodeString("") + cal.get(Calendar.DATE) + AFConf.decodeString("");
    }

    public static String getTimeStamp() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) + AFConf.decodeString("") + (cal.get(Calendar.MINUTE)) + ConstText.decodeString("") + cal.get(Calendar.SECOND) + AFConf.decodeString("");
    }

    /**
     * Walks backwards from the last character, XORing it with 34 and the character before it with
     * 17, and keeps alternating. For length 4 the masks from index 0 are 17, 34, 17, 34, and for
     * length 3 they are 34, 17, 34. The masks depend only on the length, so applying the method
     * twice restores the input.
     */
    public static String xorTransform(String input) {
        int len = input.length();
        char[] result = new char[len];
        int idx = len - 1;
        while (idx >= 0) {
            char val = input.charAt(idx);
            int prevIdx = idx - 1;
            result[idx] = (char) (val ^ 34);
            // Reached only when the length is odd, right after index 0 has taken mask 34.
            if (prevIdx < 0) {
                break;
            }
            idx = prevIdx - 1;
            val = input.charAt(prevIdx);
            result[prevIdx] = (char) (val ^ 17);
        }
        return new String(result);
    }

    static int minutesSince(String dateStr, String timezone) throws ParseException {
        long savedTime = parseToMillis(dateStr, timezone).longValue();
        long currentTime = System.currentTimeMillis();
        // Whole minutes, truncated toward zero and made absolute so that past and future times
        // count alike; times 90 seconds apart give 1.
        int diffMinutes = (int) ((currentTime - savedTime) / 1000 / 60);
        return Math.abs(diffMinutes);
    }

    private static Long parseToMillis(String dateStr, String timezone) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(ConstText.decodeString(""));
        // An empty zone name falls back to a fixed zone ID; java.util.TimeZone maps unrecognised
        // IDs to GMT.
        TimeZone tz = TimeZone.getTimeZone(TextUtils.isEmpty(timezone) ? AFConf.decodeString("") : timezone);
        sdf.setTimeZone(tz);
        return sdf.parse(dateStr).getTime();
    }

    private static Date parseDate(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(ConstText.decodeString(""));
        return sdf.parse(dateStr);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static String resultKey(String text) {
        return text;
    }
}
