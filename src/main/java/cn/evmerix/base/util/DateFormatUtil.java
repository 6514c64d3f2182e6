/*
 * Formats epoch milliseconds to the minute in the device's default time zone, with a new
 * SimpleDateFormat on every call.
 */
package cn.evmerix.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of a time in milliseconds, e.g. "2019-03-08 14:05".
 */
public class DateFormatUtil {

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
