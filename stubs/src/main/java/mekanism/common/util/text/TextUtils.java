// Stand-in for the Mekanism mod: number formatting with digit grouping.
package mekanism.common.util.text;

import java.text.NumberFormat;
import java.util.Locale;

public class TextUtils {

    private static final NumberFormat INT_FORMAT = NumberFormat.getIntegerInstance(Locale.ROOT);
    private static final NumberFormat DECIMAL_FORMAT = NumberFormat.getNumberInstance(Locale.ROOT);

    static {
        INT_FORMAT.setGroupingUsed(true);
        DECIMAL_FORMAT.setGroupingUsed(true);
        DECIMAL_FORMAT.setMaximumFractionDigits(2);
    }

    private TextUtils() {
    }

    public static String format(int number) {
        return INT_FORMAT.format(number);
    }

    public static String format(long number) {
        return INT_FORMAT.format(number);
    }

    public static String format(double number) {
        return DECIMAL_FORMAT.format(number);
    }
}
