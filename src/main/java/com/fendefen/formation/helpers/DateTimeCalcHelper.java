/*
 * Computes the time between two date strings (dd/MM/yyyy) or two clock times (HH:mm) in
 * milliseconds, then turns that length into a count of units or readable text. calcDateDiff and
 * calcTimeDiff parse with the shared formatters and pass the Dates to getDifference. The value and
 * string converters take that millisecond result. Dates use days and longer units, while times use
 * hours and shorter ones.
 */
package com.fendefen.formation.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeCalcHelper {
    private static final SimpleDateFormat dateSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    static {
        // Dates parse as UTC midnight, so daylight-saving shifts cannot alter a day difference.
        // timeSdf keeps the default zone, which both parsed times share.
        dateSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Unit lengths are in milliseconds; WEEK is 604,800,000 and still fits in an int.
     */
    private static final int SECOND = 1000;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private static final int WEEK = 7 * DAY;
    private static final double MONTH = 2.62973952E09;
    private static final double YEAR = 3.15576E10;

    /**
     * Returns the absolute gap in milliseconds; for example, two dates two days apart give
     * 172,800,000. Unparsable or null input gives 0, the same value as two equal dates.
     */
    public long calcDateDiff(String startDate, String endDate) {

        try {
            Date first = dateSdf.parse(startDate);
            Date second = dateSdf.parse(endDate);

            if (first == null || second == null)
                return 0;

            return getDifference(first, second);
        } catch (Exception e) {
        }
        return 0;
    }

    public long calcTimeDiff(String startTime, String endTime) {

        try {
            // Empty strings short-circuit to 0, and a null string throws here, which the catch
            // also turns into 0. For 08:30 and 10:00 the result is 5,400,000.
            if (startTime.isEmpty() || endTime.isEmpty())
                return 0;

            Date first = timeSdf.parse(startTime);
            Date second = timeSdf.parse(endTime);

            if (first == null || second == null)
                return 0;

            return getDifference(first, second);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Argument order does not matter: the larger epoch time minus the smaller, so the result is
     * never negative.
     */
    public static long getDifference(Date d1, Date d2) {
        long diff;
        long time1 = d1.getTime();
        long time2 = d2.getTime();
        if (time2 > time1)
            diff = time2 - time1;
        else
            diff = time1 - time2;

        return diff;
    }

    /**
     * Divides the millisecond length by one unit, keeping the fraction; for example, "days" with
     * 129,600,000 gives 1.5. An unknown format string gives 0.
     */
    public double getDateValueInFormat(String format, long dateLong) {
        Calendar currentCal = new GregorianCalendar();
        currentCal.setTimeInMillis(dateLong);

        switch (format) {
            case "years":
                return Double.valueOf(dateLong) / YEAR;
            case "months":
                return Double.valueOf(dateLong) / MONTH;
            case "weeks":
                return Double.valueOf(dateLong) / WEEK;
            case "days":
                return Double.valueOf(dateLong) / DAY;
            default:
                return 0;
        }
    }

    /**
     * Works the same way for hours, minutes and seconds; for example, "minutes" with 5,400,000
     * gives 90.0.
     */
    public double getTimeValueInFormat(String format, long timeLong) {
        Calendar currentCal = new GregorianCalendar();
        currentCal.setTimeInMillis(timeLong);

        switch (format) {
            case "hours":
                return Double.valueOf(timeLong) / HOUR;
            case "minutes":
                return Double.valueOf(timeLong) / MINUTE;
            case "seconds":
                return Double.valueOf(timeLong) / SECOND;
            default:
                return 0;
        }
    }

    /**
     * Splits the length into whole days, hours, minutes and seconds by successive remainders. For
     * example, 90,061,000 gives "1 Day 1 Hour 1 Minute 1 Second " with a trailing space. Zero
     * parts are left out, and a length under one second gives "0.0".
     */
    public String convertToTimeString(long time) {
        int days = (int) (time / DAY);
        int hours = (int) ((time % DAY) / HOUR);
        int minutes = (int) (((time % DAY) % HOUR) / MINUTE);
        int seconds = (int) ((((time % DAY) % HOUR) % MINUTE) / SECOND);

        String diffTimeString = "";

        if (days != 0)
            diffTimeString += (days > 1) ? days + " Days " : days + " Day ";
        if (hours != 0)
            diffTimeString += (hours > 1) ? hours + " Hours " : hours + " Hour ";
        if (minutes != 0)
            diffTimeString += (minutes > 1) ? minutes + " Minutes " : minutes + " Minute ";
        if (seconds != 0)
            diffTimeString += (seconds > 1) ? seconds + " Seconds " : seconds + " Second ";

        return diffTimeString.equals("") ? "0.0" : diffTimeString;
    }

    /**
     * Works like convertToTimeString but with years, months, weeks and days, using double
     * remainders against YEAR and MONTH. For example, 864,000,000 (ten days) gives "1 Week 3 Days
     * ".
     */
    public String convertToDateString(long time) {
        int years = (int) (time / YEAR);
        int months = (int) ((time % YEAR) / MONTH);
        int weeks = (int) (((time % YEAR) % MONTH) / WEEK);
        int days = (int) ((((time % YEAR) % MONTH) % WEEK) / DAY);

        String diffDateString = "";

        if (years != 0)
            diffDateString += (years > 1) ? years + " Years " : years + " Year ";
        if (months != 0)
            diffDateString += (months > 1) ? months + " Months " : months + " Month ";
        if (weeks != 0)
            diffDateString += (weeks > 1) ? weeks + " Weeks " : weeks + " Week ";
        if (days != 0)
            diffDateString += (days > 1) ? days + " Days " : days + " Day ";

        return diffDateString.equals("") ? "0.0" : diffDateString;
    }

}
