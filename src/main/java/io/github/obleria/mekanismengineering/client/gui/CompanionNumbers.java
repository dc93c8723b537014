/*
 * Formats numbers with locale grouping, caches one NumberFormat per locale, and turns the
 * non-breaking spaces some locales insert into plain spaces.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Locale-aware number formatting.
 */
public final class CompanionNumbers {
    /**
     * Cached instances are shared across calls, so settings such as fraction digits persist on
     * them between uses.
     */
    private static final Map<Locale, NumberFormat> FORMATS = new HashMap<>();

    private CompanionNumbers() {
    }

    /** Maps a Minecraft language code to a supported formatting locale. */
    public static Locale localeOf(String language) {
        // Any code starting with "fr", such as "fr_fr" or "fr_ca", maps to France; every other
        // language maps to English.
        return language.startsWith("fr") ? Locale.FRANCE : Locale.ENGLISH;
    }

    static String number(Locale locale, double value, int decimals) {
        NumberFormat format = format(locale);
        // Set on every call because the shared cached format may still carry another caller's
        // digit count.
        format.setMaximumFractionDigits(decimals);
        return plain(format.format(value));
    }

    public static String number(Locale locale, long value) {
        return plain(format(locale).format(value));
    }

    private static NumberFormat format(Locale locale) {
        return FORMATS.computeIfAbsent(locale, NumberFormat::getNumberInstance);
    }

    /** Replaces narrow and regular non-breaking spaces with plain spaces. */
    private static String plain(String text) {
        return text.replace('\u202f', ' ').replace('\u00a0', ' ');
    }
}
