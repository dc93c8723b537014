package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.petro.PetroStatus;

import net.minecraft.network.chat.Component;

/**
 * Number and status wording for the Petrochemical windows.
 *
 * Digit grouping and the decimal mark follow the game language: French uses a space between
 * thousands and a comma for decimals.
 */
public final class PetroTexts {

  private PetroTexts() {}

  public static final int WATER = 0x6FB4FF;
  public static final int LAVA = 0xFF9A3C;
  public static final int TEAL = 0x64D1C7;
  public static final int AMBER = 0xFFD38A;
  public static final int RED = 0xFF6B6B;
  /// Recedes against the body text.
  public static final int DIM = 0x8FA3A0;
  public static final int GREEN = 0x3CFE9A;

  /**
   * Whether a count takes the singular: one, or zero in French, which puts zero with the singular.
   */
  static boolean singular(final long count) {
    // && binds before ||, so this is count == 1, or zero in French. 2 is always plural.
    return count == 1 || count == 0 && french();
  }

  private static boolean french() {
    final var code = net.minecraft.client.Minecraft.getInstance().options.languageCode;
    // Lower-cased under Locale.ROOT so the match does not depend on the default locale. Every code
    // starting "fr" counts.
    return code.toLowerCase(java.util.Locale.ROOT).startsWith("fr");
  }

  /** A whole number with thousands separators: 4,000,000, or 4 000 000 in French. */
  public static String integer(final long value) {
    final var digits = Long.toString(Math.abs(value));
    final var out = new StringBuilder();
    final char separator = french() ? ' ' : ',';
    for (int i = 0; i < digits.length(); i++) {
      // A separator goes before each digit that has a multiple of three digits from there to the
      // end: 4000000 becomes 4,000,000.
      if (i > 0 && (digits.length() - i) % 3 == 0) {
        out.append(separator);
      }
      out.append(digits.charAt(i));
    }
    return (value < 0 ? "-" : "") + out;
  }

  /** One decimal place, dropped when it is zero; 100 and above round to a whole number. */
  public static String decimal(final double value) {
    if (Math.abs(value) >= 100) {
      // For example, 123.6 becomes 124, with thousands separators as for integer.
      return integer(Math.round(value));
    }
    // Locale.ROOT always gives '.' as the decimal mark, which the French branch then swaps: 2.5
    // becomes "2,5".
    String text = String.format(java.util.Locale.ROOT, "%.1f", value);
    if (text.endsWith(".0")) {
      // 3.0 becomes "3".
      text = text.substring(0, text.length() - 2);
    }
    return french() ? text.replace('.', ',') : text;
  }

  /** Wrap text in a color, for inlining into a Component tree. */
  public static net.minecraft.network.chat.MutableComponent colored(
      final net.minecraft.network.chat.Component text, final int rgb) {
    return text.copy().withStyle(style -> style.withColor(net.minecraft.network.chat.TextColor.fromRgb(rgb)));
  }

  public static int statusColor(final PetroStatus status) {
    // Exhaustive over the level, so a new level fails to compile until it is given a colour.
    return switch (status.level()) {
      case OK -> GREEN;
      case WARN -> AMBER;
      case ERROR -> RED;
    };
  }

  public static Component status(final PetroStatus status) {
    return colored(Component.translatable(status.translationKey()), statusColor(status));
  }
}
