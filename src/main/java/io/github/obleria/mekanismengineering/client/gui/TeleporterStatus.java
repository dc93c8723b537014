/*
 * Builds the one coloured status line the teleporter screen shows for a travel mode. `of` picks
 * the branch: a red failure reason when the view belongs to this mode and carries one; otherwise
 * the picked teleporter in TELEPORTER mode; an idle prompt when no view matches the mode; else a
 * line for the lookup phase. The constructor's suppliers give the current selection, the
 * coordinates check flag, the energy cost per mode and a number formatter, and each is read again
 * on every call. Distances are measured from the client player and only within the same dimension.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterText;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterView;

import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.LongFunction;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Composes the status line of the teleporter screen: a failure reason for the
 * current mode wins, then the picked teleporter, then the phase of the lookup.
 */
final class TeleporterStatus {

    /** A pre-styled status line: already formatted text plus its tint. */
    record Line(Component text, int color) {}

    /**
     * Read on each call, so the line follows the latest pick rather than the one at construction.
     */
    private final Supplier<Optional<TeleporterEntry>> selected;
    private final BooleanSupplier checked;
    /**
     * Energy cost per mode, shown only in the "energy" failure reason.
     */
    private final ToLongFunction<TeleportCosts.Mode> cost;
    /**
     * Formats a block count for the distance text.
     */
    private final LongFunction<String> number;

    TeleporterStatus(Supplier<Optional<TeleporterEntry>> selected, BooleanSupplier checked,
                     ToLongFunction<TeleportCosts.Mode> cost, LongFunction<String> number) {
        this.selected = selected;
        this.checked = checked;
        this.cost = cost;
        this.number = number;
    }

    /**
     * A view left over from another mode is ignored as if absent, so switching modes never shows a
     * stale reason or phase.
     */
    Line of(TeleportCosts.Mode mode, @Nullable TeleporterView view) {
        if (view == null || view.mode() != mode || view.reason().isEmpty()) {
            if (mode == TeleportCosts.Mode.TELEPORTER) return teleporter();
            if (view == null || view.mode() != mode) return idle(mode);
            return phase(mode, view);
        }
        return new Line(reason(view), TeleporterColors.RED);
    }

    /** The prompt shown before a lookup for this mode has started. */
    private Line idle(TeleportCosts.Mode mode) {
        return new Line(Component.translatable(mode == TeleportCosts.Mode.COORDINATES
                        ? "gui.mekanismengineering.teleporter.status.type"
                        : "gui.mekanismengineering.teleporter.status.search"),
                TeleporterColors.DIM);
    }

    /** The picked teleporter's closest location, or a prompt to pick one. */
    private Line teleporter() {
        Optional<TeleporterEntry> entry = selected.get();
        // A present entry with no closest location is a warning (amber), while having picked
        // nothing is only a dim prompt.
        if (entry.isEmpty() || entry.get().closest().isEmpty()) {
            return new Line(Component.translatable(entry.isPresent()
                    ? "gui.mekanismengineering.teleporter.reason.no_teleporter"
                    : "gui.mekanismengineering.teleporter.pick"),
                    entry.isPresent() ? TeleporterColors.AMBER : TeleporterColors.DIM);
        }
        GlobalPos place = entry.get().closest().get();
        return new Line(Component.translatable("gui.mekanismengineering.teleporter.status.teleporter",
                entry.get().name(), TeleporterText.dimension(place.dimension()),
                coordinates(place.pos()), distance(place)), TeleporterColors.GREEN);
    }

    /**
     * Any phase other than LOADING, SEARCHING or READY falls back to the idle prompt.
     */
    private Line phase(TeleportCosts.Mode mode, TeleporterView view) {
        return switch (view.phase()) {
            case LOADING -> new Line(Component.translatable("gui.mekanismengineering.teleporter.status.loading"),
                    TeleporterColors.AMBER);
            case SEARCHING -> new Line(Component.translatable("gui.mekanismengineering.teleporter.status.searching"),
                    TeleporterColors.AMBER);
            case READY -> ready(mode, view);
            default -> idle(mode);
        };
    }

    /** The arrival line: landing coordinates, an optional height note and the distance. */
    private Line ready(TeleportCosts.Mode mode, TeleporterView view) {
        // The arrival is read before the coordinates check, so a READY view must carry one.
        GlobalPos arrival = view.arrival().get();
        // Coordinates mode asks for a fresh check before showing the arrival.
        if (mode == TeleportCosts.Mode.COORDINATES && !checked.getAsBoolean()) {
            return new Line(Component.translatable("gui.mekanismengineering.teleporter.status.check_again"),
                    TeleporterColors.AMBER);
        }
        Component note = note(view);
        // An empty note selects the plain key, so the text never has an empty gap where the height
        // or move note would go.
        Component text = note.getString().isEmpty()
                ? Component.translatable("gui.mekanismengineering.teleporter.status.ready_plain",
                coordinates(arrival.pos()), distance(arrival))
                : Component.translatable("gui.mekanismengineering.teleporter.status.ready",
                coordinates(arrival.pos()), note, distance(arrival));
        return new Line(text, TeleporterColors.GREEN);
    }

    /**
     * A height change outranks a sideways shift, and only one note is shown; for example dropped
     * -3 gives the "higher" note with 3, and shifted is read only when dropped is 0.
     */
    private Component note(TeleporterView view) {
        if (view.dropped() > 0) return Component.translatable("gui.mekanismengineering.teleporter.note.lower", view.dropped());
        if (view.dropped() < 0) return Component.translatable("gui.mekanismengineering.teleporter.note.higher", -view.dropped());
        if (view.shifted() > 0) return Component.translatable("gui.mekanismengineering.teleporter.note.moved", view.shifted());
        return Component.empty();
    }

    Component reason(TeleporterView view) {
        // The reason string is also the last part of the translation key, so each new reason needs
        // a matching key.
        String key = "gui.mekanismengineering.teleporter.reason." + view.reason();
        return switch (view.reason()) {
            // The cost is taken for the view's mode, which `of` has already matched to the
            // screen's mode.
            case "energy" -> Component.translatable(key, EnergyText.of(cost.applyAsLong(view.mode())));
            case "blocked_dimension" -> {
                // A missing or unparsable first argument gives an empty dimension name instead of
                // failing.
                ResourceLocation dimension = view.args().isEmpty() ? null : ResourceLocation.tryParse(view.args().get(0));
                yield Component.translatable(key, dimension == null
                        ? Component.empty() : TeleporterText.dimension(dimension));
            }
            // Other reasons pass their raw arguments straight to the translation as format
            // arguments.
            default -> Component.translatable(key, view.args().toArray());
        };
    }

    /** The distance from the player when in the same dimension, else "other dimension". */
    Component distance(GlobalPos place) {
        // A negative value is the sentinel for "no player or other dimension".
        long blocks = distanceTo(place);
        return blocks < 0
                ? Component.translatable("gui.mekanismengineering.teleporter.other_dimension")
                : Component.translatable("gui.mekanismengineering.teleporter.distance", number.apply(blocks));
    }

    private static long distanceTo(GlobalPos place) {
        // With no player the distance is unknown, and it is reported the same way as a different
        // dimension.
        if (Minecraft.getInstance().player == null
                || Minecraft.getInstance().player.level().dimension() != place.dimension()) return -1;
        BlockPos here = Minecraft.getInstance().player.blockPosition();
        // Straight-line distance rounded to whole blocks; for example an offset of (3, 4, 0) gives
        // distSqr 25, so 5.
        return Math.round(Math.sqrt(here.distSqr(place.pos())));
    }

    /** The position as a translated "X, Y, Z" line. */
    static Component coordinates(BlockPos pos) {
        // The three coordinates are passed as separate arguments, so the translation sets their
        // order and separators.
        return Component.translatable("gui.mekanismengineering.teleporter.coords",
                pos.getX(), pos.getY(), pos.getZ());
    }
}
