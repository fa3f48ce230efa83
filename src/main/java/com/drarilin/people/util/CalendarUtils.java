package com.drarilin.people.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and writes the dates of the API's XML and form fields, all in one pattern, so that what
 * format writes, parse reads.
 */
public class CalendarUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Hidden Constructor....
     */
    private CalendarUtils() {
    }

    public static Date parse(String date) throws ParseException {
        // SimpleDateFormat is not thread-safe, so each call takes its own.
        return new SimpleDateFormat(DATE_PATTERN).parse(date);
    }

    public static String format(Date date) {
        // An unset date gives null, which XMLUtils.convertDocumentToXML prunes as empty.
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
