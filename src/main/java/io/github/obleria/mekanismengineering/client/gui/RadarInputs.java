package io.github.obleria.mekanismengineering.client.gui;

import java.util.Objects;

/**
 * Every input the plot can depend on, captured whole, so a change to any one of them can be told
 * from the inputs the points were last placed from.
 */
final class RadarInputs {
  Object mode;
  Object security;
  Object dimension;
  /// The dimension chosen from the list, kept apart from {@code dimension}.
  Object chosenDimension;
  Object teleporters;
  Object selected;
  Object view;
  /**
   * Start empty rather than null so sameAs can call equals on them.
   */
  String xText = "";
  String zText = "";
  int hereX, hereZ;
  int centreX, centreY;
  int randomMin, randomMax;

  boolean sameAs(final RadarInputs other) {
    // Object inputs are compared by reference, so a new but equal object counts as a change. Only
    // selected and the two texts are compared with equals.
    return mode == other.mode && security == other.security && dimension == other.dimension
        && chosenDimension == other.chosenDimension && teleporters == other.teleporters
        && Objects.equals(selected, other.selected) && view == other.view
        && hereX == other.hereX && hereZ == other.hereZ
        && centreX == other.centreX && centreY == other.centreY
        && randomMin == other.randomMin && randomMax == other.randomMax
        && xText.equals(other.xText) && zText.equals(other.zText);
  }

  /**
   * Copies references, not the objects they point to.
   */
  void copyFrom(final RadarInputs other) {
    mode = other.mode;
    security = other.security;
    dimension = other.dimension;
    chosenDimension = other.chosenDimension;
    teleporters = other.teleporters;
    selected = other.selected;
    view = other.view;
    xText = other.xText;
    zText = other.zText;
    hereX = other.hereX;
    hereZ = other.hereZ;
    centreX = other.centreX;
    centreY = other.centreY;
    randomMin = other.randomMin;
    randomMax = other.randomMax;
  }
}
