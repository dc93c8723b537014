package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.LongAdder;

import mekanism.api.Upgrade;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentUpgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * What the next sync would do, built from the same plan the sync runs.
 *
 * <p>A machine that cannot be resolved right now ({@link ControllerMachines#component} returns
 * {@code null}) is not counted at all, and neither is a removal into an occupied output slot.
 */
public final class ControllerPreview {

    /**
     * One type's cards moving in and out, and how many machines they touch.
     */
    public record Move(int in, int out, int machines) {
    }

    /**
     * Counts every preview built.
     */
    public static final LongAdder BUILT = new LongAdder();

    /**
     * Per type: cards in, cards out, and distinct machines touched.
     */
    private final Map<Upgrade, Move> moves;
    /** Removed type -> count per machine kind, computed once alongside {@link #moves}. */
    private final Map<ResourceLocation, Map<Upgrade, Integer>> removals;
    private final long energyLost;

    ControllerPreview(Map<Upgrade, Move> moves, Map<ResourceLocation, Map<Upgrade, Integer>> removals, long energyLost) {
        // These are read-only views, not copies. The maps passed in are not touched again once a
        // preview is built.
        this.moves = Collections.unmodifiableMap(moves);
        this.removals = Collections.unmodifiableMap(removals);
        this.energyLost = energyLost;
    }

    /** The whole controller's plan for its own owner. */
    public static ControllerPreview of(ServerLevel level, TileEntityUpgradeController controller) {
        return of(level, controller, controller.getOwnerUUID());
    }

    /** The whole controller's plan for {@code actor}, whose reach bounds it. */
    public static ControllerPreview of(ServerLevel level, TileEntityUpgradeController controller, UUID actor) {
        return of(level, controller, actor, null);
    }

    /**
     * The plan for {@code actor}, limited to {@code category} when one is given.
     */
    public static ControllerPreview of(ServerLevel level, TileEntityUpgradeController controller, UUID actor, @Nullable Upgrade category) {
        // Counted on every build, including previews that end up empty.
        BUILT.increment();
        Map<Upgrade, int[]> counted = new EnumMap<>(Upgrade.class);
        Map<Upgrade, Set<Long>> sites = new EnumMap<>(Upgrade.class);
        Map<Long, Integer> strikes = new HashMap<>();
        // Caches each position's component across its steps. A null result is not stored by
        // computeIfAbsent, so an unresolved machine is looked up again for every step.
        Map<Long, TileComponentUpgrade> seen = new HashMap<>();
        Map<ResourceLocation, Map<Upgrade, Integer>> removed = new HashMap<>();
        // Only the owner's rights are applied here; the actor's reach is already applied by the
        // planner.
        WorldRights cap = controller.ownerRights;
        ControllerPlanner.plan(level, controller, actor, category).forEachStep(step -> {
            TileComponentUpgrade component = seen.computeIfAbsent(step.pos(),
                    pos -> ControllerMachines.component(level, pos, step.kind(), controller.getOwnerUUID(), cap));
            // The output slot is checked as it is now, not as earlier counted removals would leave
            // it. A machine whose output is already filled therefore has all its removals left
            // out.
            if (component == null || !step.install() && !component.getUpgradeOutputSlot().isEmpty()) {
                // An unresolved machine, or a removal into an occupied output, is not counted.
                return;
            }
            // Slot 0 counts installs, slot 1 removals.
            counted.computeIfAbsent(step.type(), t -> new int[2])[step.install() ? 0 : 1]++;
            // A set, so a machine counts once per type however many cards it moves.
            sites.computeIfAbsent(step.type(), t -> new HashSet<>()).add(step.pos());
            if (!step.install()) {
                removed.computeIfAbsent(step.kind(), k -> new EnumMap<>(Upgrade.class)).merge(step.type(), 1, Integer::sum);
            }
            if (!step.install() && step.type() == Upgrade.ENERGY) {
                strikes.merge(step.pos(), 1, Integer::sum);
            }
        });
        Map<Upgrade, Move> moves = new EnumMap<>(Upgrade.class);
        // Every type in counted also has a site set, since both are filled together.
        counted.forEach((type, c) -> moves.put(type, new Move(c[0], c[1], sites.get(type).size())));
        return new ControllerPreview(moves, removed, energyLost(level, strikes, seen));
    }

    /*
     * The energy lost over all machines giving up energy upgrades: for each, what its containers
     * hold above the capacity left once the counted removals are made. Saturates at Long.MAX_VALUE.
     */
    private static long energyLost(ServerLevel level, Map<Long, Integer> strikes, Map<Long, TileComponentUpgrade> seen) {
        long total = 0;
        for (Map.Entry<Long, Integer> entry : strikes.entrySet()) {
            // Never null: a strike is only recorded after its component resolved.
            TileComponentUpgrade component = seen.get(entry.getKey());
            long gap = energyLost(level.getBlockEntity(BlockPos.of(entry.getKey())),
                    component.getUpgrades(Upgrade.ENERGY) - entry.getValue());
            // Checking the room left before adding keeps the sum from wrapping. A total of MAX-10
            // plus a gap of 10 gives MAX.
            total = gap >= Long.MAX_VALUE - total ? Long.MAX_VALUE : total + gap;
        }
        return total;
    }

    /**
     * The energy the block's machine containers hold above their capacity with {@code cards}
     * energy upgrades installed, saturating at {@link Long#MAX_VALUE}; 0 for anything that is not
     * a Mekanism tile.
     */
    static long energyLost(@Nullable BlockEntity tile, int cards) {
        // Also 0 for a null block entity.
        if (!(tile instanceof TileEntityMekanism machine)) {
            return 0;
        }
        long total = 0;
        for (IEnergyContainer container : machine.getEnergyContainers(null)) {
            // Only machine energy containers are measured; any other container adds nothing.
            if (container instanceof MachineEnergyContainer<?> machineContainer) {
                long gap = Joules.overCapacity(machineContainer, cards);
                total = gap >= Long.MAX_VALUE - total ? Long.MAX_VALUE : total + gap;
            }
        }
        return total;
    }

    public Map<Upgrade, Move> moves() {
        return moves;
    }

    /** Removed {@code type -> count} for one machine kind, empty when none. */
    public Map<Upgrade, Integer> removals(ResourceLocation kind) {
        // Kinds with no counted removals get an empty immutable map.
        return removals.getOrDefault(kind, Map.of());
    }

    public long energyLost() {
        return energyLost;
    }
}
