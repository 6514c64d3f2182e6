/*
 * Requires a whole-string match, so spaces or a country prefix fail, and null gives false.
 */
package cn.evmerix.base.util;

import java.util.regex.Pattern;

/**
 * Input checks: mainland China mobile numbers (11 digits, 1 then 3-9).
 */
public class RegexUtils {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isMobileNumber(CharSequence phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
