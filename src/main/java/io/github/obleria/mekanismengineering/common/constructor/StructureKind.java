/*
 * Lists each multiblock kind with its allowed width, height and depth ranges, whether it needs
 * generators, and whether its floor must be square with an odd side. Sizes pass through clamp,
 * which both resized and StructurePlan.of use to keep dimensions legal. resized steps a size along
 * one axis, and next cycles through the kinds. Port and module queries delegate to PlanLayouts and
 * PlanPorts, so those tables decide per kind how ports and modules behave.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/** The buildable multiblocks. */
public enum StructureKind {
  /**
   * Arguments: needs generators, min and max width, min and max height, min and max depth, and
   * square odd floor.
   */
  INDUCTION_MATRIX(false, 3, 18, 3, 18, 3, 18, false),
  DYNAMIC_TANK(false, 3, 18, 3, 18, 3, 18, false),
  THERMOELECTRIC_BOILER(false, 3, 18, 6, 18, 3, 18, false),
  THERMAL_EVAPORATION(false, 4, 4, 3, 18, 4, 4, false),
  INDUSTRIAL_TURBINE(true, 5, 17, 5, 18, 5, 17, true),
  FISSION_REACTOR(true, 3, 18, 4, 18, 3, 18, false),
  SPS(false, 7, 7, 7, 7, 7, 7, false),
  FUSION_REACTOR(true, 5, 5, 5, 5, 5, 5, false),
  ORE_REFINERY(false, 10, 10, 4, 4, 3, 3, false);

  /**
   * These constants repeat values from the bounds table; editing one does not change the other.
   */
  public static final int MIN_SIDE = 3;
  public static final int MAX_SIDE = 18;
  public static final int MIN_BOILER_HEIGHT = 6;

  public static final int EVAPORATION_SIDE = 4;
  public static final int MIN_EVAPORATION_HEIGHT = 3;
  public static final int MIN_TURBINE_SIDE = 5;

  public static final int MAX_TURBINE_SIDE = 17;
  public static final int MIN_TURBINE_HEIGHT = 5;
  public static final int MIN_FISSION_HEIGHT = 4;

  public static final int SPS_SIDE = 7;
  public static final int FUSION_SIDE = 5;

  private final boolean needsGenerators;
  private final int[] bounds; // minW maxW minH maxH minD maxD
  private final boolean squareOdd; // turbine: square floor with an odd side

  public int portModes() {
    return switch (this) {
      // Number of modes a port can be switched between; kinds with a single mode have nothing to
      // configure.
      case INDUCTION_MATRIX, SPS, FUSION_REACTOR -> 2;
      case THERMOELECTRIC_BOILER, FISSION_REACTOR -> 3;
      default -> 1;
    };
  }

  public boolean portsConfigurable() {
    return PlanLayouts.portRole(this) != null;
  }

  public boolean modesConfigurable() {
    return portsConfigurable() && portModes() > 1;
  }

  public boolean hasValves() {
    String port = PlanLayouts.portRole(this);
    return port != null && port.endsWith("valve");
  }

  public int minPorts() {
    String port = PlanLayouts.portRole(this);
    // One port is required only when the kind's port role equals its master role, so the master
    // cell itself counts as a port.
    return port != null && port.equals(PlanLayouts.masterRole(this)) ? 1 : 0;
  }

  public int defaultPorts() {
    return minPorts();
  }

  public int maxPorts(Dims dims) {
    return PlanPorts.maxPorts(this, dims);
  }

  public List<PlanModule> modules() {
    return PlanLayouts.modules(this);
  }

  public int defaultModules() {
    // Bit i is set when module i is on by default; for example, modules 0 and 2 on give 0b101,
    // which is 5.
    int mask = 0;
    List<PlanModule> all = modules();
    for (int i = 0; i < all.size(); i++) {
      if (all.get(i).defaultOn()) mask |= 1 << i;
    }
    return mask;
  }

  /** A build box in cells. */
  public record Dims(int w, int h, int d) {}

  StructureKind(
      boolean needsGenerators, int minW, int maxW, int minH, int maxH, int minD, int maxD,
      boolean squareOdd) {
    this.needsGenerators = needsGenerators;
    this.bounds = new int[] {minW, maxW, minH, maxH, minD, maxD};
    this.squareOdd = squareOdd;
  }

  public boolean needsGenerators() {
    return needsGenerators;
  }

  /** True when every axis allows only a single size. */
  public boolean fixedSize() {
    return bounds[0] == bounds[1] && bounds[2] == bounds[3] && bounds[4] == bounds[5];
  }

  public Dims min() {
    return new Dims(bounds[0], bounds[2], bounds[4]);
  }

  public Dims max() {
    return new Dims(bounds[1], bounds[3], bounds[5]);
  }

  /** Clamps a size into range; the turbine also keeps its floor square and odd. */
  public Dims clamp(int w, int h, int d) {
    w = within(w, bounds[0], bounds[1]);
    d = within(d, bounds[4], bounds[5]);
    if (squareOdd) {
      // For the turbine, w=8 becomes 7 and d is then set to 7 whatever was asked, so depth follows
      // width. The range 5..17 has odd ends, so lowering an even width by one stays in range.
      w = w % 2 == 0 ? w - 1 : w;
      d = w;
    }
    return new Dims(w, within(h, bounds[2], bounds[3]), d);
  }

  /**
   * The next size along an axis, trying a doubled step when a single one changes nothing. Empty
   * at a limit.
   */
  public Optional<Dims> resized(Dims from, int axis, int delta) {
    // A turbine width step of +1 from 7 gives 8, which clamps back to 7 and changes nothing, so +2
    // is tried and gives 9. At a bound both tries return the same size and the result is empty.
    for (int factor = 1; factor <= 2; factor++) {
      int step = delta * factor;
      Dims dims =
          clamp(
              from.w() + (axis == 0 ? step : 0),
              from.h() + (axis == 1 ? step : 0),
              from.d() + (axis == 2 ? step : 0));
      if (!dims.equals(from)) return Optional.of(dims);
    }
    return Optional.empty();
  }

  public Optional<StructureKind> next(boolean forward, Predicate<StructureKind> available) {
    StructureKind[] kinds = values();
    for (int step = 1; step < kinds.length; step++) {
      // floorMod wraps both ways, so stepping back from ordinal 0 with 9 kinds gives 8. The loop
      // stops one step short of a full turn, so the current kind is never offered.
      StructureKind next = kinds[Math.floorMod(ordinal() + (forward ? step : -step), kinds.length)];
      if (available.test(next)) return Optional.of(next);
    }
    return Optional.empty();
  }

  private static int within(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  public static StructureKind of(int ordinal) {
    StructureKind[] kinds = values();
    // Out-of-range ordinals fall back to the first kind instead of failing.
    return ordinal < 0 || ordinal >= kinds.length ? kinds[0] : kinds[ordinal];
  }

  /** Looks up a kind by its enum name; null when none matches. */
  public static StructureKind byName(String name) {
    for (StructureKind kind : values()) {
      if (kind.name().equals(name)) return kind;
    }
    return null;
  }
}
