// Stand-in for the Mekanism mod: clamped long arithmetic for energy amounts.
package mekanism.api.math;

public final class MathUtils {
    private MathUtils() {
    }

    public static long clampToLong(double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        return value >= Long.MAX_VALUE ? Long.MAX_VALUE : value <= Long.MIN_VALUE ? Long.MIN_VALUE : (long) value;
    }

    public static long ceilToLong(double value) {
        return clampToLong(Math.ceil(value));
    }

    public static long multiplyClamped(long value, double multiplier) {
        return clampToLong(value * multiplier);
    }
}
