package com.belmelin.schoolmanagementsystem.utility;

import com.belmelin.schoolmanagementsystem.commons.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, models and services.
 */
public class AppUtils {

    /**
     * Dates as the app shows and stores them in text: AppConstants.DATE_FORMATTER.
     */
    public static String dateToString(Date date) {
        return dateToString(date, AppConstants.DATE_FORMATTER);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Null when the text is not a date in AppConstants.DATE_FORMATTER.
     */
    public static Date stringToDate(String dateString) {
        return parse(dateString, AppConstants.DATE_FORMATTER);
    }

    public static String timeToString(Date time) {
        return dateToString(time, AppConstants.TIME_FORMATTER);
    }

    /**
     * The time of day on 1 January 1970; null when the text is not in AppConstants.TIME_FORMATTER.
     */
    public static Date stringToTime(String timeString) {
        return parse(timeString, AppConstants.TIME_FORMATTER);
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole years from first to last: an age from a date of birth.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }
}
