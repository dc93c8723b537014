/*
 * Acts as the controller block entity of a multiblock Petrogenic plant. It decides which
 * bounding-block offsets expose fluid, energy and item capabilities by matching each query against
 * the port sets for the block's current facing. Fluid queries that pass are routed to the water or
 * lava input. It also removes stray bounding blocks from the footprint, derives a comparator level
 * from the output items, registers container trackers that mirror the plant's stats to an open
 * GUI, and builds its HUD snapshot.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.petro.GeneratorState;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudPetroReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.lib.chunkloading.IChunkLoader;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.tile.component.TileComponentChunkLoader;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Petrogenic Conversion Plant — a multiblock controller whose bounding blocks expose the water,
 * lava, energy and output ports.
 */
public class TileEntityPetrogenicPlant extends PlantWiring implements IBoundingBlock, IChunkLoader, HudSource {

    /** Default footprint size. */
    private static final int DEFAULT_SHAPE = 3;

    /**
     * The chunk loader component is bound to this tile at construction, and getChunkLoader hands
     * out this same instance.
     */
    private final TileComponentChunkLoader<TileEntityPetrogenicPlant> chunkLoaderComponent = new TileComponentChunkLoader<>(this);

    public TileEntityPetrogenicPlant(BlockPos pos, BlockState state) {
        // The superclass receives the default footprint size of 3.
        super(pos, state, DEFAULT_SHAPE);
    }

    @Override
    protected Block boundingBlock() {
        return MekanismBlocks.BOUNDING_BLOCK.value();
    }

    /**
     * The part is removed only when three checks hold: the block entity there is a bounding block,
     * that bounding block names this controller as its main position, and the part is not the
     * controller's own position. Blocks that belong to another controller are left alone.
     */
    @Override
    protected void shed(ServerLevel level, BlockPos part) {
        // Removes a bounding block of this plant that no longer belongs to its footprint.
        if (level.getBlockEntity(part) instanceof TileEntityBoundingBlock bounding
                && worldPosition.equals(bounding.getMainPos()) && !part.equals(worldPosition)) {
            // The link back to this controller is cleared before the block itself is removed.
            bounding.setMainLocation(null, false);
            level.removeBlock(part, false);
        }
    }

    /**
     * A return of true means disabled. Each check passes the block's current facing, so the port
     * positions turn with the plant.
     */
    @Override
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
        Direction facing = getDirection();
        if (capability == Capabilities.FLUID.block()) {
            // Fluid is only exposed at the water and lava ports.
            return !anyIs(WATER_PORTS, side, offset, facing) && !anyIs(LAVA_PORTS, side, offset, facing);
        }
        // Energy is exposed only at the single energy port, and never at the fluid or output
        // ports.
        if (EnergyCompatUtils.isEnergyCapability(capability)) {
            return !ENERGY_PORT.is(side, offset, facing);
        }
        // Item handlers are exposed only at the output ports.
        if (capability == Capabilities.ITEM.block()) {
            return !anyIs(OUTPUT_PORTS, side, offset, facing);
        }
        // Other capabilities are open only at the output and energy ports.
        return !anyIs(OUTPUT_PORTS, side, offset, facing) && !ENERGY_PORT.is(side, offset, facing);
    }

    @Override
    @Nullable
    public <T> T getOffsetCapabilityIfEnabled(@NotNull BlockCapability<T, @Nullable Direction> capability, Direction side,
            @NotNull Vec3i offset) {
        // Both fluid branches cast to the caller's type without a check, so T must match what the
        // FLUID capability expects.
        if (capability == Capabilities.FLUID.block()) {
            // An enabled fluid port that isn't a water port is a lava port.
            return anyIs(WATER_PORTS, side, offset, getDirection()) ? (T) waterInput : (T) lavaInput;
        }
        // Capabilities other than fluid are resolved by the IBoundingBlock default.
        return IBoundingBlock.super.getOffsetCapabilityIfEnabled(capability, side, offset);
    }

    public int getRedstoneLevel() {
        // The comparator level is scaled from the output items against a capacity of 256 × 9 =
        // 2304 items.
        return MekanismUtils.redstoneLevelFromContents(output.items(), 256 * 9);
    }

    @Override
    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        // Only item container changes can alter the comparator level, because the level is
        // computed from the output items alone.
        return type == ContainerType.ITEM;
    }

    @Override
    public TileComponentChunkLoader<TileEntityPetrogenicPlant> getChunkLoader() {
        return chunkLoaderComponent;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        // The trackers are registered after the superclass's trackers, and this registration order
        // sets the order in which values are synced. The enum fields travel as ordinals and are
        // rebuilt with byOrdinal on the receiving side.
        super.addContainerTrackers(container);
        container.track(SyncableInt.create(() -> stats.status.ordinal(), value -> stats.status = PetroStatus.byOrdinal(value)));
        for (int i = 0; i < LINE_COUNT; i++) {
            // The loop index is copied into an effectively final local so each lambda captures its
            // own line slot.
            int line = i;
            container.track(SyncableInt.create(() -> stats.lineIndex[line], value -> stats.lineIndex[line] = value));
        }
        container.track(SyncableDouble.create(() -> stats.blocksPerSecond, value -> stats.blocksPerSecond = value));
        for (int i = 0; i < LINE_COUNT; i++) {
            int line = i;
            container.track(SyncableDouble.create(() -> stats.lineRate[line], value -> stats.lineRate[line] = value));
            container.track(SyncableInt.create(() -> stats.lineWait[line], value -> stats.lineWait[line] = value));
        }
        container.track(SyncableInt.create(() -> stats.waterMade, value -> stats.waterMade = value));
        container.track(SyncableInt.create(() -> stats.lavaMade, value -> stats.lavaMade = value));
        container.track(SyncableInt.create(() -> stats.waterIn, value -> stats.waterIn = value));
        container.track(SyncableInt.create(() -> stats.lavaIn, value -> stats.lavaIn = value));
        container.track(SyncableInt.create(() -> stats.waterUse, value -> stats.waterUse = value));
        container.track(SyncableInt.create(() -> stats.lavaUse, value -> stats.lavaUse = value));
        container.track(SyncableInt.create(() -> stats.waterGenerator.ordinal(), value -> stats.waterGenerator = GeneratorState.byOrdinal(value)));
        container.track(SyncableInt.create(() -> stats.lavaGenerator.ordinal(), value -> stats.lavaGenerator = GeneratorState.byOrdinal(value)));
        // energyUsed is a long, so it is synced with SyncableLong to avoid cutting it down to the
        // int range used by the other counters.
        container.track(SyncableLong.create(() -> stats.energyUsed, value -> stats.energyUsed = value));
        container.track(SyncableInt.create(() -> stats.buffered, value -> stats.buffered = value));
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudPetroReader.plant(this);
    }
}
