/*
 * Turns the tile's status, accelerated count, energy rate and per-face state into translated
 * components for the overclocker screen. The static statusText maps a status and count to a
 * message without needing a tile. The instance methods feed it from the tile given at construction
 * and add the energy rate or face names. Face hints follow the same precedence the dial uses to
 * grey a button: a skip reason first, then being served, then on or off.
 */
package io.github.obleria.mekanismengineering.client.gui.overclocker;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The overclocker screen's texts, read from the tile.
 */
public final class OverclockerTexts {

    private final TileEntityTimeOverclocker tile;

    OverclockerTexts(TileEntityTimeOverclocker tile) {
        this.tile = tile;
    }

    /** Messages for the statuses that take no arguments. */
    private static final Map<OverclockerRules.Status, EngineeringLang> FIXED_STATUS = new EnumMap<>(Map.of(
          OverclockerRules.Status.NO_TARGET, EngineeringLang.OVERCLOCKER_STATUS_NO_TARGET,
          OverclockerRules.Status.DISABLED,  EngineeringLang.OVERCLOCKER_STATUS_DISABLED,
          OverclockerRules.Status.REDSTONE,  EngineeringLang.OVERCLOCKER_STATUS_REDSTONE,
          OverclockerRules.Status.NO_ENERGY, EngineeringLang.OVERCLOCKER_STATUS_NO_ENERGY,
          OverclockerRules.Status.CEILING,   EngineeringLang.OVERCLOCKER_STATUS_CEILING,
          OverclockerRules.Status.SERVED,    EngineeringLang.OVERCLOCKER_STATUS_SERVED,
          OverclockerRules.Status.STOPPED,   EngineeringLang.OVERCLOCKER_STATUS_STOPPED));

    /** The screen's message for one status. */
    public static Component statusText(OverclockerRules.Status status, int acceleratedCount) {
        // Every status other than RUNNING must have an entry in FIXED_STATUS, because the lookup
        // result is translated directly.
        if (status != OverclockerRules.Status.RUNNING) return FIXED_STATUS.get(status).translate();
        // A count of 1 takes the singular message. Any other count, 0 included, goes into the
        // plural one as its argument, so 3 gives the plural message with 3.
        return acceleratedCount == 1
              ? EngineeringLang.OVERCLOCKER_ACCELERATING_ONE.translate()
              : EngineeringLang.OVERCLOCKER_ACCELERATING.translate(acceleratedCount);
    }

    private Component statusText() {
        return statusText(tile.status(), tile.acceleratedCount());
    }

    /** The status line, with the energy rate appended while running. */
    List<Component> statusLines() {
        Component status = statusText();
        if (tile.status() == OverclockerRules.Status.RUNNING) {
            // The rate is fetched and formatted only while running.
            Component rate = EnergyText.of(tile.energyPerTick());
            // An empty component gathers the pieces, so nothing is appended to the translated
            // status component itself.
            status = Component.empty().append(status).append(" \u00b7 ")
                  .append(EngineeringLang.OVERCLOCKER_RATE.translate(rate));
        }
        return List.of(status);
    }

    List<Component> statusTooltip() {
        // The tooltip repeats the status alone, without the energy rate.
        return List.of(statusText());
    }

    /** A face's translated name. */
    private static Component faceName(Direction face) {
        // The switch covers all six directions, so it needs no default.
        return switch (face) {
            case NORTH -> EngineeringLang.OVERCLOCKER_DIRECTION_NORTH.translate();
            case SOUTH -> EngineeringLang.OVERCLOCKER_DIRECTION_SOUTH.translate();
            case EAST -> EngineeringLang.OVERCLOCKER_DIRECTION_EAST.translate();
            case WEST -> EngineeringLang.OVERCLOCKER_DIRECTION_WEST.translate();
            case UP -> EngineeringLang.OVERCLOCKER_DIRECTION_UP.translate();
            case DOWN -> EngineeringLang.OVERCLOCKER_DIRECTION_DOWN.translate();
        };
    }

    /** The hover hint for a face button: why it is skipped, that it is served, or whether it is on or off. */
    Component faceHint(Direction face) {
        Component name = faceName(face);
        // Served wins only when there is no skip reason; a face that is served but also has a
        // reason shows the reason.
        if (tile.faceReason(face) == OverclockerRules.FaceReason.NONE && tile.isFaceServed(face))
            return EngineeringLang.OVERCLOCKER_FACE_SERVED.translate();
        return switch (tile.faceReason(face)) {
            case OVERCLOCKER -> EngineeringLang.OVERCLOCKER_FACE_OVERCLOCKER.translate(name);
            case BLACKLIST -> EngineeringLang.OVERCLOCKER_FACE_BLACKLIST.translate(name);
            case DISABLED -> EngineeringLang.OVERCLOCKER_FACE_DISABLED.translate(name);
            // With no reason and not served, isFaceCut chooses between off and on, matching the
            // red or green frame the dial draws.
            case NONE -> (tile.isFaceCut(face)
                  ? EngineeringLang.OVERCLOCKER_FACE_OFF : EngineeringLang.OVERCLOCKER_FACE_ON)
                  .translate(name);
        };
    }

}
