package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.PlanWorld;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructureRemoval;

import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * What each constructor screen button does. The host supplies the screens,
 * the permission check, the world and the removal report.
 */
final class ConstructorButtons<P> {
    /** Opens a constructor screen; the flag picks which one. */
    @FunctionalInterface
    interface Screens<P> {
        /**
         * BUTTON_CONFIG passes true and BUTTON_BACK passes false.
         */
        boolean open(P player, boolean inPlace);
    }

    private final ConstructorCore core;
    private final Screens<P> screens;
    /**
     * Returns true when the player is refused.
     */
    private final Predicate<P> denied;
    private final Supplier<PlanWorld> world;
    private final BiConsumer<P, StructureRemoval.Result> told;

    ConstructorButtons(
        ConstructorCore core,
        Screens<P> screens,
        Predicate<P> denied,
        Supplier<PlanWorld> world,
        BiConsumer<P, StructureRemoval.Result> told
    ) {
        this.core = core;
        this.screens = screens;
        this.denied = denied;
        this.world = world;
        this.told = told;
    }

    /**
     * Returns whether the press was handled. Ids that are not matched fall through edit to option,
     * which returns false for any id outside its ranges.
     */
    boolean press(P player, int id) {
        return switch (id) {
            // Cycles forward, choosing only kinds that pass available; BUTTON_KIND_BACK cycles the
            // other way.
            case TileEntityPrecisionMultiblockConstructor.BUTTON_KIND -> core.cycleKind(ConstructorButtons::available);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_START -> start(player);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_PAUSE -> pause();
            case TileEntityPrecisionMultiblockConstructor.BUTTON_KIND_BACK -> core.cycleKind(ConstructorButtons::available, false);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_CONFIG -> screens.open(player, true);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_BACK -> screens.open(player, false);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_REMOVE -> remove(player);
            default -> edit(player, id);
        };
    }

    private boolean edit(P player, int id) {
        return switch (id) {
            case TileEntityPrecisionMultiblockConstructor.BUTTON_VERIFY -> verify();
            case TileEntityPrecisionMultiblockConstructor.BUTTON_GAP_LESS -> core.shiftGap(-1);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_GAP_MORE -> core.shiftGap(1);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_PORTS_LESS -> core.shiftPorts(-1);
            case TileEntityPrecisionMultiblockConstructor.BUTTON_PORTS_MORE -> core.shiftPorts(1);
            default -> option(player, id);
        };
    }

    private boolean option(P player, int id) {
        // Buttons 16–23 toggle the modules.
        if (id >= TileEntityPrecisionMultiblockConstructor.BUTTON_MODULE && id < TileEntityPrecisionMultiblockConstructor.BUTTON_MODULE + TileEntityPrecisionMultiblockConstructor.MODULE_BUTTONS) {
            return core.toggleModule(id - TileEntityPrecisionMultiblockConstructor.BUTTON_MODULE);
        }
        // Buttons 26–30 pick the inside setting.
        if (id >= TileEntityPrecisionMultiblockConstructor.BUTTON_INSIDE && id < 31) {
            // The offset from the first inside button is the setting, so id 26 picks setting 0.
            return core.setInside(id - TileEntityPrecisionMultiblockConstructor.BUTTON_INSIDE);
        }
        // Buttons 32–47 cycle a port's mode.
        if (id >= TileEntityPrecisionMultiblockConstructor.BUTTON_PORT_MODE && id < 48) {
            // Changing a port is denied the way pressing start is.
            return core.hasPort(id - TileEntityPrecisionMultiblockConstructor.BUTTON_PORT_MODE)
                && !denied.test(player)
                && core.cyclePortMode(id - TileEntityPrecisionMultiblockConstructor.BUTTON_PORT_MODE);
        }
        // Buttons 1–6 shrink or grow one of the three dimensions.
        return id >= TileEntityPrecisionMultiblockConstructor.BUTTON_SIZE && id < TileEntityPrecisionMultiblockConstructor.BUTTON_START && core.resize((id - TileEntityPrecisionMultiblockConstructor.BUTTON_SIZE) / 2, (id - TileEntityPrecisionMultiblockConstructor.BUTTON_SIZE) % 2 == 0 ? -1 : 1);
    }

    private boolean verify() {
        core.verify();
        // Verify always counts as handled, whatever the core finds.
        return true;
    }

    /** A kind needing generators is choosable only when turbine blades are present. */
    static boolean available(StructureKind kind) {
        // Kinds that need no generators are always available.
        return !kind.needsGenerators() || TurbineBlades.present();
    }

    /**
     * Resumes a player-paused build, or starts one from idle, done or conflict
     * once the stock is complete; both need the player's permission.
     */
    private boolean start(P player) {
        ConstructorStatus status = core.status();
        if (status == ConstructorStatus.PLAYER_PAUSED) {
            // Permission is checked before resume, so a refused player leaves the build paused.
            return !denied.test(player) && core.resume();
        }
        boolean startable = status == ConstructorStatus.IDLE
            || status == ConstructorStatus.DONE
            || status == ConstructorStatus.CONFLICT;
        // core.start runs only after the status, the stock and permission all pass, in that order.
        return startable && core.stockComplete() && !denied.test(player) && core.start();
    }

    private boolean pause() {
        core.pause();
        // Pause always counts as handled.
        return true;
    }

    /** Removes the built structure if the player is allowed, and reports the result. */
    private boolean remove(P player) {
        if (denied.test(player)) {
            return false;
        }
        // Only removing, removed and stopped count as handled presses.
        var result = core.remove(world.get());
        // The player is told every result, including the ones that return false; a refused player
        // is told nothing.
        told.accept(player, result);
        return result == StructureRemoval.Result.REMOVING
            || result == StructureRemoval.Result.REMOVED
            || result == StructureRemoval.Result.STOPPED;
    }
}
