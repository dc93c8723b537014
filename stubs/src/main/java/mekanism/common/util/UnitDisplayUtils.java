// Stand-in for the Mekanism mod: energy units and short displays with metric prefixes (e.g. "1.5 kJ").
package mekanism.common.util;

import net.minecraft.network.chat.Component;

/**
 * Scales values by 1000 per metric prefix up to Y and prints two decimals, or the plain integer
 * for a whole unscaled value; the configured unit is always joules.
 */
public class UnitDisplayUtils {

    private static final String[] PREFIXES = {"", "k", "M", "G", "T", "P", "E", "Z", "Y"};

    private UnitDisplayUtils() {
    }

    public static Component getDisplayShort(double value, EnergyUnit unit) {
        boolean negative = value < 0;
        double magnitude = Math.abs(value);
        int prefix = 0;
        while (magnitude >= 1000 && prefix < PREFIXES.length - 1) {
            magnitude /= 1000;
            prefix++;
        }
        String number = prefix == 0 && magnitude == Math.rint(magnitude) ? Long.toString((long) magnitude)
                                                                         : String.format(java.util.Locale.ROOT, "%.2f", magnitude);
        return Component.literal((negative ? "-" : "") + number + " " + PREFIXES[prefix] + unit.getSymbol());
    }

    public enum EnergyUnit {
        JOULES("J", 1),
        FORGE_ENERGY("FE", 2.5);

        private static EnergyUnit configured = JOULES;

        private final String symbol;
        private final double conversion;

        EnergyUnit(String symbol, double conversion) {
            this.symbol = symbol;
            this.conversion = conversion;
        }

        public static EnergyUnit getConfigured() {
            return configured;
        }

        public String getSymbol() {
            return symbol;
        }

        public double getConversion() {
            return conversion;
        }

        public double convertFrom(long amount) {
            return amount * conversion;
        }

        public double convertTo(long joules) {
            return joules / conversion;
        }
    }
}
