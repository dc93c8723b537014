/*
 * Builds the HUD snapshots for the three refinery block kinds (controller, output module and port)
 * from the live state of their tiles. `controller` collects formation, work status, the current
 * job, energy and four tanks into a `HudSnapshot.Refinery`. Private helpers pick its status key,
 * colour tone, working level and structure-failure entry. `module` finds the controller that owns
 * a position, and shows the frequency name only to a viewer that `HudAccess` allows. `port`
 * reports the input mode for input ports, and outlets plus items waiting in the output slots for
 * output ports.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.hud.HudTone;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;
import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudAccess;

import java.util.List;
import java.util.UUID;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class RefineryHud {
    private RefineryHud() {}

    public static HudSnapshot controller(TileEntityRefineryController controller) {
        RefineryWatch.Formation formation = controller.formation();
        boolean formed = formation == RefineryWatch.Formation.FORMED;
        RefineryWork work = controller.work();
        RefineryStatus status = work.status();
        MultiplierChoice.Choice choice = work.choice();
        RefineryJob job = controller.job();

        // While formed, the key is the work status's own key. A WAITING formation shows the
        // waiting-for-chunks status, and any other unformed state shows the incomplete message, so
        // the work status is ignored until the structure is formed.
        String statusKey = formed
                ? status.translationKey()
                : formation == RefineryWatch.Formation.WAITING
                        ? RefineryStatus.WAITING_CHUNKS.translationKey()
                        : "gui.mekanismengineering.refinery.incomplete";

        MachineEnergyContainer<?> energy = controller.energy();
        IExtendedFluidTank water = controller.waterTank();
        // Tanks go in a fixed order: acid, water, hydrogen chloride, oxygen. Water is a fluid, so
        // its entry is built directly with 0 in the tint field instead of going through
        // `chemical`.
        List<HudSnapshot.Tank> tanks = List.of(
                chemical(MekanismChemicals.SULFURIC_ACID.get(), controller.acidTank()),
                new HudSnapshot.Tank("block.minecraft.water", "minecraft:water", 0,
                        new HudSnapshot.Stock(water.getFluidAmount(), water.getCapacity())),
                chemical(MekanismChemicals.HYDROGEN_CHLORIDE.get(), controller.chlorideTank()),
                chemical(MekanismChemicals.OXYGEN.get(), controller.oxygenTank()));
        // The missing-resource mask is reported only when formed and when `RefineryTexts` says
        // this choice shows it; otherwise it is 0.
        int missing = formed && RefineryTexts.showsMissingForCap(choice) ? choice.missingForCap() : 0;

        // Energy used is clamped with `Math.max`, so a negative reading is shown as 0.
        return new HudSnapshot.Refinery(
                formed,
                statusKey,
                tone(status),
                workingLevel(formed, status, job, choice),
                controller.levelCap(),
                controller.alwaysRun(),
                Math.max(0L, controller.work().energyUsed()),
                new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()),
                tanks,
                missing,
                failure(controller),
                controller.accelerators());
    }

    /**
     * Forces the tint fully opaque by OR-ing in the 0xFF alpha byte. For example, a tint of
     * 0x00FF00 becomes 0xFF00FF00. The id is the chemical's registry key as a string.
     */
    private static HudSnapshot.Tank chemical(Chemical chemical, IChemicalTank tank) {
        return new HudSnapshot.Tank(
                chemical.getTranslationKey(),
                MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical).toString(),
                0xFF000000 | chemical.getTint(),
                new HudSnapshot.Stock(tank.getStored(), tank.getCapacity()));
    }

    /**
     * An unformed structure always shows level 0. Otherwise an active job's multiplier wins, and
     * without a job the chosen level is shown only while RUNNING, else 0.
     */
    private static int workingLevel(boolean formed, RefineryStatus status, RefineryJob job,
            MultiplierChoice.Choice choice) {
        if (!formed) {
            return 0;
        }
        return job != null ? job.multiplier() : status == RefineryStatus.RUNNING ? choice.level() : 0;
    }

    /**
     * RUNNING is good, the four listed stall statuses warn, and every other status is neutral.
     */
    private static HudTone tone(RefineryStatus status) {
        return switch (status) {
            case RUNNING -> HudTone.GOOD;
            case NO_ENERGY, OUTPUT_FULL, WAITING_CHUNKS, NO_OUTPUT -> HudTone.WARN;
            default -> HudTone.NORMAL;
        };
    }

    /**
     * A failure is reported only while the formation is BROKEN, so a stale `lastFailure` on a
     * formed or waiting structure yields NONE.
     */
    private static HudSnapshot.Failure failure(TileEntityRefineryController controller) {
        RefineryCheck.Failure failure = controller.formation() == RefineryWatch.Formation.BROKEN
                ? controller.lastFailure()
                : null;
        if (failure == null) {
            return HudSnapshot.Failure.NONE;
        }
        // WRONG_BLOCK carries the cell's block id with the mod namespace prefixed, and a layer
        // number of `dy + 1`, so a cell at dy 0 is shown as layer 1.
        if (failure.reason() == RefineryCheck.Reason.WRONG_BLOCK) {
            return new HudSnapshot.Failure(HudSnapshot.Failure.Kind.WRONG_BLOCK,
                    "mekanismengineering:" + failure.cell().blockId(),
                    failure.x(), failure.y(), failure.z(), failure.cell().dy() + 1);
        }
        // Other reasons map to `Failure.Kind` by enum name. Every `RefineryCheck.Reason` reaching
        // here needs a Kind with the same name, or `valueOf` throws `IllegalArgumentException`.
        return new HudSnapshot.Failure(HudSnapshot.Failure.Kind.valueOf(failure.reason().name()), "",
                failure.x(), failure.y(), failure.z(), 0);
    }

    /**
     * The controller lookup may return null. In that case the kind falls back to the quantum
     * label, because `destinationQio` is false.
     */
    public static HudSnapshot module(ServerLevel level, BlockPos pos, UUID viewer) {
        TileEntityRefineryController controller = RefineryLocator.controllerOf(level, pos);
        boolean destinationQio = controller != null
                && RefineryLinks.module(controller).destination() == ModuleDestination.QIO;
        String kind = destinationQio
                ? "hud.mekanismengineering.refinery.module.kind.qio"
                : "hud.mekanismengineering.refinery.module.kind.quantum";
        // With no controller, or an unformed module, it returns the not-formed snapshot with an
        // empty name and zero buffer.
        if (controller == null || !controller.moduleFormed()) {
            return new HudSnapshot.RefineryModule(false, kind, "", 0, 0, false, true);
        }
        Frequency frequency = RefineryLinks.selected(controller);
        // The frequency name is revealed only if a frequency is selected and `HudAccess` permits
        // this viewer; otherwise an empty string is sent. Buffer use is paired with the fixed
        // `MODULE_BUFFER_SLOTS` as its capacity.
        boolean allowed = frequency != null && HudAccess.frequency(FrequencyKey.of(frequency), viewer);
        return new HudSnapshot.RefineryModule(
                true,
                kind,
                allowed ? frequency.getName() : "",
                RefineryLinks.bufferUsed(controller),
                RefineryFormat.MODULE_BUFFER_SLOTS,
                RefineryLinks.module(controller).waiting(),
                RefineryLinks.module(controller).enabled());
    }

    /**
     * A port serving no controller returns the disconnected snapshot with its role kept.
     */
    public static HudSnapshot port(TileEntityRefineryPort port) {
        TileEntityRefineryController serving = port.serving();
        PortRole role = port.role();
        if (serving == null) {
            return new HudSnapshot.RefineryPort(role, false, "", 0, 0);
        }
        // Only input ports get a mode key; output ports send an empty string.
        String mode = role == PortRole.INPUT
                ? switch (port.mode()) {
                    case ITEMS -> "hud.mekanismengineering.refinery.mode.items";
                    case FLUIDS -> "hud.mekanismengineering.refinery.mode.fluids";
                    case GASES -> "hud.mekanismengineering.refinery.mode.gases";
                }
                : "";
        int outlets = 0;
        int waiting = 0;
        // For output ports, `waiting` sums item counts over every output slot of the served
        // controller, and `outlets` comes from `RefineryEjector`. Input ports report 0 for both.
        if (role == PortRole.OUTPUT) {
            outlets = RefineryEjector.outlets(serving, port.getLevel(), port.getBlockPos());
            for (int i = 0; i < RefineryFormat.ALL_OUTPUT_SLOTS; i++) {
                waiting += serving.outputSlot(i).getCount();
            }
        }
        return new HudSnapshot.RefineryPort(role, true, mode, outlets, waiting);
    }
}
