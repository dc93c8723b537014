package io.github.obleria.mekanismengineering.common.screen;

import java.util.regex.Pattern;

/**
 * Energy text for readouts: drops a decimal that carries no information ("2.0 kFE" -> "2 kFE"). Non-whole values
 * ("1.5 kFE") and text without a decimal ("4 kFE") pass through untouched.
 */
public final class EnergyText {
  /**
   * A digit must come before the point and no digit may follow the zeros, so "2.00 kFE" becomes "2
   * kFE" while "2.05" stays.
   */
  private static final Pattern USELESS_DECIMAL = Pattern.compile("(?<=\\d)\\.0+(?!\\d)");

  private EnergyText() {
  }

  public static String trimmed(String text) {
    return USELESS_DECIMAL.matcher(text).replaceAll("");
  }
}
