package io.github.obleria.mekanismengineering.common.screen;

import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

/**
 * The routing badge's pose: tilted 30° about X, then turned about Y by the forward direction's yaw plus 135°. The
 * rotations are handed to the given consumer in that order.
 */
public final class RoutingPose {
  /**
   * These shared instances go to the consumer, which must not mutate them or every later pose
   * changes.
   */
  private static final Quaternionf TILT = Axis.XP.rotationDegrees(30);
  /**
   * Indexed by get2DDataValue, with one slot per horizontal direction.
   */
  private static final Quaternionf[] TURNS = new Quaternionf[4];

  private RoutingPose() {
  }

  public static void apply(Direction forward, Consumer<Quaternionf> turns) {
    // Order matters, because quaternion rotations do not commute.
    turns.accept(TILT);
    turns.accept(turn(forward));
  }

  private static Quaternionf turn(Direction forward) {
    if (forward.getAxis().isVertical()) {
      // vertical directions have no horizontal index, so they are not cached
      return Axis.YP.rotationDegrees(forward.toYRot() + 135);
    }
    // cached per horizontal direction, built on first use
    var known = TURNS[forward.get2DDataValue()];
    if (known == null) {
      // Example: a yaw of 90° gives a turn of 225°.
      known = Axis.YP.rotationDegrees(forward.toYRot() + 135);
      TURNS[forward.get2DDataValue()] = known;
    }
    return known;
  }
}
