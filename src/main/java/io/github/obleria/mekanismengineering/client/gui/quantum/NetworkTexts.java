package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;

import java.util.Locale;

import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.MekanismLang;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Display strings for the network snapshot's values, plus the frequency hover tip. */
final class NetworkTexts {
    private static final String ENERGY_KEY = "ENERGY";

    private NetworkTexts() {}

    /**
     * One storage tile's stats. {@code amount} is the display string; {@code fill} the {@code [0,1]}
     * fill level, or {@link Double#NaN} when there is no fill to show; {@code content} the string
     * stored under the type's content key, or {@code ""} where there is none.
     */
    record Stock(String amount, double fill, String content) {}

    /** The tile's {@code Stock} for its carried type — one place that knows each wire type's keys. */
    @Nullable
    static Stock stock(CompoundTag view, String type) {
        // Type keys are matched exactly, case included. Any other type gives null, so the tile
        // shows no stock line.
        return switch (type) {
            case ENERGY_KEY -> energy(view);
            case "ITEM" -> counted(view, "ItemCount", "ItemCapacity", "Item", false);
            case "FLUID" -> counted(view, "FluidAmount", "FluidCapacity", "Fluid", true);
            case "CHEMICAL" -> counted(view, "ChemicalAmount", "ChemicalCapacity", "Chemical", true);
            case "RADIOACTIVE" -> counted(view, "RadioactiveAmount", "RadioactiveCapacity", "Radioactive", true);
            case "HEAT" -> heat(view);
            default -> null;
        };
    }

    private static @Nullable Stock energy(CompoundTag view) {
        // Energy is present only when "Energy" itself is. A missing capacity reads as 0, so fill
        // shows 0 rather than failing.
        if (!view.contains("Energy")) return null;
        long energy = view.getLong("Energy"), capacity = view.getLong("EnergyCapacity");
        return new Stock(EnergyText.of(energy, capacity).getString(), fill(energy, capacity), "");
    }

    private static @Nullable Stock heat(CompoundTag view) {
        // Heat has no capacity, so fill is NaN (nothing to show). The value is rounded to a whole
        // number, for example 12.6 shows as 13.
        return view.contains("Heat")
                ? new Stock(TextUtils.format(Math.round(view.getDouble("Heat"))), Double.NaN, "")
                : null;
    }

    /** An amount/capacity pair, wrapped in mB when it is fluid-like ({@code millibuckets}). */
    private static @Nullable Stock counted(
            CompoundTag view, String amountKey, String capacityKey, String contentKey, boolean millibuckets) {
        // Presence is keyed on the capacity, not the amount. A missing amount reads as 0, and a
        // missing content key reads as "".
        if (!view.contains(capacityKey)) return null;
        long amount = view.getLong(amountKey), capacity = view.getLong(capacityKey);
        String fraction = fraction(amount, capacity);
        return new Stock(
                millibuckets ? MekanismLang.GENERIC_MB.translate(fraction).getString() : fraction,
                fill(amount, capacity),
                view.getString(contentKey));
    }

    private static String fraction(long amount, long capacity) {
        return MekanismLang.GENERIC_FRACTION.translate(TextUtils.format(amount), TextUtils.format(capacity)).getString();
    }

    private static double fill(long amount, long capacity) {
        // A zero or negative capacity gives 0 instead of dividing by it. The clamp keeps overfull
        // and negative amounts in range: 150 of 100 gives 1, and -5 of 100 gives 0.
        return capacity > 0 ? Math.clamp((double) amount / capacity, 0, 1) : 0;
    }

    /**
     * A signed per-tick amount as a display string, such as {@code "+1.2 mB/t"} or {@code "-80/t"};
     * with no trend, the unsigned zero rate.
     *
     * @param signum {@code +1}, {@code −1}, or {@code 0} for no trend
     */
    static String signed(String type, int signum, double perTick) {
        // The sign comes from signum alone, and perTick is made absolute. So signum +1 with
        // perTick -3 still shows "+3". With signum 0, perTick is ignored.
        if (signum == 0) return rate(type, 0);
        return (signum > 0 ? "+" : "-") + rate(type, Math.abs(perTick));
    }

    /** An unsigned per-tick amount as a display string — one formatter for every wire type. */
    static String rate(String type, double perTick) {
        return switch (type) {
            case ENERGY_KEY -> EnergyText.of(Math.round(perTick)).getString() + "/t";
            // Precision differs by family. Energy rounds to whole units, items and heat to two
            // decimals (1.234 to 1.23), and fluid-likes to one decimal (1.26 to 1.3).
            case "ITEM", "HEAT" -> TextUtils.format(Math.round(perTick * 100) / 100.0) + "/t";
            case "FLUID", "CHEMICAL", "RADIOACTIVE" ->
                    TextUtils.format(Math.round(perTick * 10) / 10.0) + " mB/t";
            // Unknown types show a dash instead of a number.
            default -> "—";
        };
    }

    /** The localized name of a frequency type. */
    static String typeName(String mekanismName) {
        // Locale.ROOT keeps the lowercasing independent of the player's locale, so the built key
        // always matches the lang entry.
        return Component.translatable("gui.mekanismengineering.controller.frequency_type."
                + mekanismName.toLowerCase(Locale.ROOT)).getString();
    }

    /** The localized name of a frequency's sharing mode. */
    static String modeName(String mode) {
        return Component.translatable("gui.mekanismengineering.receiver." + mode.toLowerCase(Locale.ROOT))
                .getString();
    }

    /** The localized name of a flow port's type. */
    static String portTypeName(String type) {
        return Component.translatable("gui.mekanismengineering.controller.port_type."
                + type.toLowerCase(Locale.ROOT)).getString();
    }

    /** A tile's share of one output, as a localizable annotation. */
    static String share(double rate, double total) {
        return Component.translatable("gui.mekanismengineering.controller.share", percent(rate, total))
                .getString();
    }

    /** A share of the whole, as whole percent — {@code "37"}, {@code "<1"} for a positive sliver. */
    static String percent(double rate, double total) {
        // The negated test also catches NaN, since comparisons with NaN are false. So NaN or
        // non-positive inputs all give "0".
        if (!(total > 0 && rate > 0)) return "0";
        // A rate above the total is capped at 100. For example, 37 of 100 gives "37", while 1 of
        // 300 (0.33%) rounds to 0 and shows "<1".
        long pct = Math.round(Math.min(1, rate / total) * 100);
        return pct == 0 ? "<1" : Long.toString(pct);
    }

    /** A unit's family, localized ({@code gui.mekanismengineering.controller.family.*}). */
    static String familyName(String family) {
        return Component.translatable("gui.mekanismengineering.controller.family."
                + family.toLowerCase(Locale.ROOT)).getString();
    }

    /** A quantity's prefix: {@code "≈ "} for an approximate quality ({@code 1}), {@code ""} otherwise. */
    static String quality(int quality) {
        return quality == 1 ? "≈ " : "";
    }

    /** A frequency's hover tip — name, then type · mode · owner — or {@code null} when there is none. */
    static Tooltip frequencyTip(@Nullable CompoundTag frequency) {
        if (frequency == null) return null;
        return TooltipUtils.create(
                Component.literal(frequency.getString("Name")),
                Component.literal(
                        typeName(frequency.getString("Type"))
                                + " · "
                                + modeName(frequency.getString("Mode"))
                                + " · "
                                + frequency.getString("OwnerName")));
    }
}
