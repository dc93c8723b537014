package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.upgrades.DistributionPlanner;
import io.github.obleria.mekanismengineering.common.upgrades.UpgradeVault;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.common.inventory.slot.UpgradeInventorySlot;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentUpgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/// A controller's queued upgrade moves, run a limited number per tick. Each
/// step re-checks the machine, access, target and claim when it runs, and a
/// step that throws is logged and skipped.
final class ControllerJob {

    private static final Logger LOGGER = LogUtils.getLogger();

    /// How many queued steps one call may look at per allowed move.
    static final int LOOKS_PER_MOVE = 16;

    /// Why a desired move did not happen.
    enum Hold { MISSING, NO_ROOM, SKIPPED }

    /// One planned move of a single upgrade on one machine.
    record Step(long pos, ResourceLocation kind, Upgrade type, boolean install, int target) {
    }

    private final ArrayDeque<Step> steps = new ArrayDeque<>();
    private final Map<Hold, Integer> held = new EnumMap<>(Hold.class);
    private final Map<Upgrade, Integer> missing = new EnumMap<>(Upgrade.class);
    private final int total;
    @Nullable
    private final UUID actor;
    @Nullable
    private final Upgrade category;
    private int moved;

    ControllerJob(List<Step> planned, Map<Upgrade, Integer> missing, Map<Upgrade, Integer> stuck,
                  @Nullable UUID actor, @Nullable Upgrade category) {
        this.actor = actor;
        this.category = category;
        this.steps.addAll(planned);
        this.missing.putAll(missing);
        // Total counts only planned steps. Stuck and missing counts from planning are added to
        // held without being queued.
        this.total = planned.size();
        stuck.values().forEach(count -> held.merge(Hold.NO_ROOM, count, Integer::sum));
        missing.values().forEach(count -> held.merge(Hold.MISSING, count, Integer::sum));
    }

    /// Runs up to `budget` moves, looking at no more than `LOOKS_PER_MOVE`
    /// steps per allowed move. A held step is counted and leaves the queue.
    int step(ServerLevel level, UpgradeControllerCore controller, int budget) {
        int done = 0;
        int looked = 0;
        // The loop stops on budget moves, on the look cap, or when the queue is empty.
        while (done < budget && looked < budget * LOOKS_PER_MOVE && !steps.isEmpty()) {
            looked++;
            // A polled step never returns to the queue, whether it moved or was held.
            Step step = steps.poll();
            Hold hold = run(level, controller, step);
            if (hold == null) {
                done++;
                moved++;
                continue;
            }
            held.merge(hold, 1, Integer::sum);
            // Only MISSING holds add to the per-upgrade missing tally.
            if (hold == Hold.MISSING) {
                missing.merge(step.type(), 1, Integer::sum);
            }
        }
        return done;
    }

    /// `null` when the move happened; the hold reason otherwise. A step that
    /// throws is logged and recorded as a skip.
    @Nullable
    private Hold run(ServerLevel level, UpgradeControllerCore controller, Step step) {
        try {
            return step.install() ? install(level, controller, step) : remove(level, controller, step);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            LOGGER.warn("An upgrade could not be moved at {}; the step is skipped",
                    BlockPos.of(step.pos()), failure);
            return Hold.SKIPPED;
        }
    }

    @Nullable
    private Hold install(ServerLevel level, UpgradeControllerCore controller, Step step) {
        TileComponentUpgrade component = ControllerMachines.component(level, step.pos(), step.kind(),
                controller.getOwnerUUID(), controller.ownerRights);
        // Support is re-checked at run time because the machine may have changed since planning.
        if (component == null || !component.supports(step.type()) || !mayMove(level, controller, step, component)) {
            return Hold.SKIPPED;
        }
        int added = controller.vault().lendOne(step.type(), component,
                (c, t) -> c.getUpgrades(t), (c, t) -> c.addUpgrades(t, 1));
        // A negative result means the vault had none to lend, and zero means the machine took
        // nothing.
        if (added < 0) {
            return Hold.MISSING;
        }
        return added == 0 ? Hold.SKIPPED : null;
    }

    @Nullable
    private Hold remove(ServerLevel level, UpgradeControllerCore controller, Step step) {
        TileComponentUpgrade component = ControllerMachines.component(level, step.pos(), step.kind(),
                controller.getOwnerUUID(), controller.ownerRights);
        if (component == null || !mayMove(level, controller, step, component)) {
            return Hold.SKIPPED;
        }
        UpgradeVault<Upgrade> vault = controller.vault();
        UpgradeInventorySlot output = component.getUpgradeOutputSlot();
        // The removed upgrade lands in the output slot, so that slot must be empty.
        boolean roomy = vault.room(step.type()) > 0;
        // The vault needs room for at least one of the upgrade.
        if (!roomy || !output.isEmpty()) {
            return Hold.NO_ROOM;
        }
        // Success is judged by comparing counts before and after, not by what removeUpgrade
        // returns.
        int before = component.getUpgrades(step.type());
        component.removeUpgrade(step.type(), false);
        if (component.getUpgrades(step.type()) == before) {
            // The machine did not give the upgrade up.
            return Hold.NO_ROOM;
        }
        if (!bank(vault, output, step.type())) {
            return Hold.NO_ROOM;
        }
        // Muffling changes are sent to clients right away.
        if (step.type() == Upgrade.MUFFLING
                && level.getBlockEntity(BlockPos.of(step.pos())) instanceof TileEntityMekanism tile) {
            tile.sendUpdatePacket();
        }
        return null;
    }

    private boolean mayMove(ServerLevel level, UpgradeControllerCore controller, Step step,
                            TileComponentUpgrade component) {
        // A null actor skips the per-player checks. Otherwise the actor must be able to open the
        // controller and reach the machine.
        return (actor == null || (ControllerMachines.actorMayOpen(level, controller, actor)
                && ControllerMachines.actorMayReach(level, step.pos(), actor, controller.actorRights)))
                && DistributionPlanner.towardTarget(step.install(), component.getUpgrades(step.type()),
                step.target(), step.type().getMax())
                // the claim is checked when the step runs
                && ControllerClaims.holds(level, step.pos(), controller.getBlockPos());
    }

    /// Moves the output slot's stack into the vault when it is the expected
    /// upgrade; whatever the vault doesn't take goes back into the slot.
    private static boolean bank(UpgradeVault<Upgrade> vault, UpgradeInventorySlot output,
                                Upgrade expected) {
        // The whole output slot is taken out and then sorted between the vault and the slot.
        ItemStack extracted = output.extractItem(output.getCount(), Action.EXECUTE, AutomationType.MANUAL);
        if (extracted.getItem() instanceof IUpgradeItem item && item.getUpgradeType(extracted) == expected) {
            // If 3 are extracted and the vault takes 2, the 1 left over is put back into the slot.
            int kept = vault.insert(expected, extracted.getCount());
            if (kept < extracted.getCount()) {
                output.insertItem(extracted.copyWithCount(extracted.getCount() - kept), Action.EXECUTE,
                        AutomationType.INTERNAL);
            }
            // Reports true even when part of the stack went back to the slot.
            return true;
        }
        if (!extracted.isEmpty()) {
            // A stack that isn't the expected upgrade is returned to the slot unchanged.
            output.insertItem(extracted, Action.EXECUTE, AutomationType.INTERNAL);
        }
        return false;
    }

    /// Queue exhausted.
    boolean finished() {
        return steps.isEmpty();
    }

    /// Completed moves.
    int moved() {
        return moved;
    }

    /// The category this run serves, if any.
    @Nullable
    Upgrade category() {
        return category;
    }

    /// Total steps planned.
    int total() {
        return total;
    }

    /**
     * Returns the live map, so later steps keep changing what the caller sees.
     */
    Map<Hold, Integer> held() {
        return held;
    }

    Map<Upgrade, Integer> missing() {
        return missing;
    }

    /// The queued, not yet processed steps.
    void forEachStep(Consumer<Step> action) {
        steps.forEach(action);
    }

    /// Positions of the machines that still have queued steps.
    Set<Long> pending() {
        // Positions are the packed BlockPos longs from the queued steps, each listed once.
        Set<Long> positions = new HashSet<>();
        steps.forEach(step -> positions.add(step.pos()));
        return positions;
    }
}
