package io.github.obleria.mekanismengineering.client.gui;

/**
 * Every word colour an atmosphere screen paints, in one place, so a retune is not a hunt.
 *
 * Fills, gradients and track tints stay beside the widgets that paint them: those are the shape,
 * and this is the wording.
 */
final class RoutingColors {

  /**
   * Constants only, never instantiated.
   */
  private RoutingColors() {}

  /// The accent: good news, live numbers, the open menu's one lit line.
  static final int GREEN = 0xFF3CFE9A;
  /// The Facing button's name and the three named faces beneath it.
  static final int FACE_NAME = 0xFFC8CED8;
  /// Everything quiet: captions, row values, tooltips, the tips under a toggle.
  static final int DIM = 0xFF8392A4;
  /// A toggle's stored-versus-used line: an amber note of "not yet".
  static final int AMBER = 0xFFFFD38A;
  /// Tooltip body text, over the atmosphere's own dark tooltip art.
  static final int TIP = 0xFFB9CADD;
  /// A face that holds no inventory.
  static final int GHOST = 0xFF56657A;
  /// The title panel's own words.
  static final int LABEL = 0xFF404040;
  /**
   * Every colour here carries full alpha in ARGB, unlike the RGB colours of PetroTexts.
   */
  static final int LABEL_SUB = 0xFF787878;

  /// Icon-bar glyphs; a pressed one turns light so it still reads against its lit fill.
  static final int ICON = 0xFF2C2C2C;
  static final int ICON_PRESSED = 0xFFEBEBEB;
}
