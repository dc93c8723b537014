package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.upgrades.DistributionPlanner;
import io.github.obleria.mekanismengineering.common.upgrades.TypeSettings;
import io.github.obleria.mekanismengineering.common.upgrades.UpgradeVault;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.common.tile.component.TileComponentUpgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Decides what a sync does before it runs, so that the preview and the run share one plan.
 *
 * <p>Which types are managed and what they aim for comes from the controller's
 * {@link TypeSettings}, keyed by machine kind.
 */
final class ControllerPlanner {

    private ControllerPlanner() {
    }

    /**
     * Packed block position plus the kind it was indexed under.
     */
    private record Machine(long pos, ResourceLocation kind) {
    }

    /**
     * The positions of every enabled kind, nearest to {@code centre} first, ties broken by position.
     * Whether a machine can be resolved is not checked here but when the plan is built.
     */
    private static List<Machine> machinesNearestFirst(UpgradeControllerCore controller, BlockPos centre) {
        List<Machine> out = new ArrayList<>();
        for (ControllerIndex.Entry entry : controller.index().types().values()) {
            TypeSettings<Upgrade> settings = controller.settings().get(entry.id());
            // Kinds with no settings or disabled settings contribute no machines at all.
            if (settings == null || !settings.enabled()) {
                continue;
            }
            entry.forEachPosition(pos -> out.add(new Machine(pos, entry.id())));
        }
        // Squared distance orders the same as distance. Two machines 4 blocks away both score 16,
        // and the lower packed position comes first, so the order is the same on every run.
        out.sort(Comparator.<Machine>comparingDouble(m -> BlockPos.of(m.pos()).distSqr(centre))
                .thenComparingLong(Machine::pos));
        return out;
    }

    /**
     * The work the next sync will do, one {@link ControllerJob.Step} per card moved.
     *
     * <p>Nothing here mutates anything. With a non-null {@code actor}, only machines the actor may
     * reach are considered; {@code category}, when given, limits the plan to that upgrade. Needs are
     * keyed by index into the nearest-first machine list so {@link DistributionPlanner} can use
     * proximity as the tiebreaker.
     */
    static ControllerJob plan(ServerLevel level, UpgradeControllerCore controller, @Nullable UUID actor, @Nullable Upgrade category) {
        BlockPos controllerPos = controller.getBlockPos();
        List<DistributionPlanner.Need<Upgrade>> needs = new ArrayList<>();
        List<Machine> machines = new ArrayList<>();
        WorldRights ownerRights = controller.ownerRights;
        WorldRights actorRights  = controller.actorRights;
        // machinesNearestFirst only returns kinds that have settings, which is what lets the get
        // on settings further down skip a null check.
        for (Machine machine : machinesNearestFirst(controller, controllerPos)) {
            // A machine claimed by another controller is not this controller's to act on.
            if (ControllerClaims.heldByAnother(level, machine.pos(), controllerPos)) {
                continue;
            }
            Map<Upgrade, Integer> delta = deltaOf(level, controller, machine, actor, category, ownerRights, actorRights);
            if (delta != null && !delta.isEmpty()) {
                // The index is taken before the add, so need i and machines.get(i) name the same
                // machine. Machines with nothing to change are never added, which keeps the
                // indices dense.
                needs.add(new DistributionPlanner.Need<>(machines.size(), delta));
                machines.add(machine);
            }
        }
        // The controller's own stock and free room, copied out so the plan cannot change shape
        // while it is being read.
        UpgradeVault<Upgrade> vault = controller.vault();
        Map<Upgrade, Integer> stock = new EnumMap<>(Upgrade.class);
        Map<Upgrade, Integer> room  = new EnumMap<>(Upgrade.class);
        // Every type gets an entry, zero included, so the planner sees a full map.
        for (Upgrade type : Upgrade.values()) {
            stock.put(type, vault.count(type));
            room.put(type, vault.room(type));
        }

        DistributionPlanner.Plan<Upgrade> plan = DistributionPlanner.plan(needs, stock, room);

        List<ControllerJob.Step> steps = new ArrayList<>();
        for (DistributionPlanner.Operation<Upgrade> op : plan.operations()) {
            Machine machine = machines.get(op.machine());
            // The machine's target for this type, clamped by the type's max, carried on each step.
            int target = controller.settings().get(machine.kind()).target(op.type(), true, op.type().getMax());
            // One step per card: an operation moving 3 cards gives 3 identical steps.
            for (int i = 0; i < op.amount(); i++) {
                steps.add(new ControllerJob.Step(machine.pos(), machine.kind(), op.type(), op.install(), target));
            }
        }
        // Missing and stuck come straight from the planner; actor and category go along with the
        // job.
        return new ControllerJob(steps, plan.missing(), plan.stuck(), actor, category);
    }

    /**
     * What this machine is short of (positive) or holds beyond its target (negative), or
     * {@code null} when it cannot be resolved through {@link ControllerMachines#component} or a
     * non-null {@code actor} may not reach it.
     */
    @Nullable
    private static Map<Upgrade, Integer> deltaOf(ServerLevel level, UpgradeControllerCore controller, Machine machine, @Nullable UUID actor, @Nullable Upgrade category, WorldRights ownerRights, WorldRights actorRights) {
        // Owner resolution comes first; the actor is only checked for machines the owner may use.
        TileComponentUpgrade component = ControllerMachines.component(level, machine.pos(), machine.kind(), controller.getOwnerUUID(), ownerRights);
        if (component == null) {
            return null;
        }
        if (actor != null && !ControllerMachines.actorMayReach(level, machine.pos(), actor, actorRights)) {
            return null;
        }
        TypeSettings<Upgrade> settings = controller.settings().get(machine.kind());
        Map<Upgrade, Integer> delta = new EnumMap<>(Upgrade.class);
        for (Upgrade type : component.getSupportedTypes()) {
            // Only the requested category, when one is given.
            if (category != null && type != category) {
                continue;
            }
            // Target 8 with 3 installed gives +5; target 0 with 2 installed gives -2. Zero
            // differences are left out, so an empty map means the machine is already on target and
            // plan drops it.
            int difference = settings.target(type, true, type.getMax()) - component.getUpgrades(type);
            if (difference != 0) {
                delta.put(type, difference);
            }
        }
        return delta;
    }

}
