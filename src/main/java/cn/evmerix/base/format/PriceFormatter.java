/*
 * Rounds prices to two decimals under a fixed locale, so the text does not follow the device
 * language; formatPriceRange takes max before min, yet prints min first.
 */
package cn.evmerix.base.format;

import java.util.Locale;

/**
 * Price text with two decimals, e.g. 12.5 gives "12.50".
 */
public class PriceFormatter {

    public static String format(double price) {
        return String.format(Locale.CHINA, "%.2f", price);
    }

    /**
     * Lowest to highest, e.g. (20, 12.5) gives "12.50-20.00".
     */
    public static String formatPriceRange(double max, double min) {
        return format(min) + "-" + format(max);
    }
}
