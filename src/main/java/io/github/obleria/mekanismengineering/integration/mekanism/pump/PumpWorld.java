package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.FluidPumpRates;
import io.github.obleria.mekanismengineering.common.pump.PumpIntakeRules;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.function.Consumer;
import java.util.function.Predicate;

import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.IPersistentConfigInfo;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/** World and side-config helpers shared by the pumps. */
public final class PumpWorld {
    // The three things a side of a pump can be.
    static final int NONE = 0;
    /**
     * Role codes as role() returns them. Any data type other than INPUT or OUTPUT gives NONE, and
     * so does a transmission type with no config.
     */
    static final int IN = 1;
    static final int OUT = 2;

    /** Save key marking a pump whose faces already use the current layout; saves without it get the digital layout restored. */
    static final String TAG_FACES_NEW_PORTS = "EngineeringPumpFacesNewPorts";

    private PumpWorld() {}

    /**
     * What a digital pump's faces start as: front and top disabled, fluid out on the back, power in on the left, right and bottom.
     * setupEnergyConfig gets the energy config before its sides are set.
     */
    static void configureDigitalFaces(final TileComponentConfig config, final IExtendedFluidTank output, final IEnergyContainer power,
          final Consumer<ConfigInfo> setupEnergyConfig) {
        // Disabled on the whole config, so front and top are off for every transmission type, not
        // just fluid and energy.
        config.addDisabledSides(RelativeSide.FRONT, RelativeSide.TOP);
        // Fluid goes out on the back and nowhere else.
        final ConfigInfo fluid = config.getConfig(TransmissionType.FLUID);
        if (fluid != null) {
            fluid.addDisabledSides(RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.BOTTOM);
            fluid.addSlotInfo(DataType.OUTPUT, new FluidSlotInfo(false, true, output));
            // Ejection is both allowed and switched on, so the pump pushes fluid out of the back
            // from the start.
            fluid.setCanEject(true);
            fluid.setEjecting(true);
            fluid.setDataType(DataType.OUTPUT, RelativeSide.BACK);
        }
        final ConfigInfo energy = config.setupInputConfig(TransmissionType.ENERGY, power);
        if (energy != null) {
            // Runs before the sides below are assigned, so anything it sets on the left, right,
            // bottom or back is overwritten.
            setupEnergyConfig.accept(energy);
            // The back is the fluid output, so it takes no power.
            energy.addDisabledSides(RelativeSide.BACK);
            energy.setDataType(DataType.INPUT, RelativeSide.LEFT);
            energy.setDataType(DataType.INPUT, RelativeSide.RIGHT);
            energy.setDataType(DataType.INPUT, RelativeSide.BOTTOM);
        }
    }

    /** Puts back the digital layout: power in on the left, right and bottom, fluid out on the back. */
    static void restoreDigitalFaces(final TileComponentConfig config) {
        // Only data types are reset here. The disabled sides and slot info set by
        // configureDigitalFaces stay as they are, and a missing config for either type is skipped.
        final ConfigInfo energy = config.getConfig(TransmissionType.ENERGY);
        if (energy != null) {
            energy.setDataType(DataType.INPUT, RelativeSide.LEFT);
            energy.setDataType(DataType.INPUT, RelativeSide.RIGHT);
            energy.setDataType(DataType.INPUT, RelativeSide.BOTTOM);
        }
        final ConfigInfo fluid = config.getConfig(TransmissionType.FLUID);
        if (fluid != null) {
            fluid.setDataType(DataType.OUTPUT, RelativeSide.BACK);
        }
    }

    /** Restores the digital layout for a loaded pump whose save lacks the layout mark. */
    static void readFaces(final TileComponentConfig config, final boolean newLayout) {
        // With the mark, the faces the player set are left alone.
        if (!newLayout) {
            restoreDigitalFaces(config);
        }
    }

    /**
     * As readFaces, for a pump placed from an item: the item keeps no mark, so the layout is restored when the stored config still shows
     * power in on the back or fluid out on the left or right.
     */
    static void readItemFaces(final TileComponentConfig config, @Nullable final AttachedSideConfig items) {
        if (items != null) {
            final IPersistentConfigInfo energy = items.getConfig(TransmissionType.ENERGY);
            final IPersistentConfigInfo fluid = items.getConfig(TransmissionType.FLUID);
            // && binds tighter than ||, so either test alone triggers the restore: power in on the
            // back, or fluid out on the left or right. A missing config of either type counts as
            // not matching.
            if (energy != null && energy.getDataType(RelativeSide.BACK) == DataType.INPUT ||
                  fluid != null && (fluid.getDataType(RelativeSide.LEFT) == DataType.OUTPUT ||
                                    fluid.getDataType(RelativeSide.RIGHT) == DataType.OUTPUT)) {
                restoreDigitalFaces(config);
            }
        }
    }

    /** The role of a side for fluid. */
    static int fluidRole(final TileComponentConfig config, final RelativeSide side) {
        return role(config, TransmissionType.FLUID, side);
    }

    /** The sides configured as fluid outputs. */
    static Predicate<RelativeSide> fluidOutputs(final TileComponentConfig config) {
        return side -> fluidRole(config, side) == OUT;
    }

    /** The sides the pump outputs fluid from; none while it exports to the quantum network. */
    static Predicate<RelativeSide> portOutputs(final TileComponentConfig config, final boolean exportToQuantum) {
        // While exporting, every side is rejected without reading the config.
        return exportToQuantum ? side -> false : fluidOutputs(config);
    }

    /** The role of a side for energy. */
    static int energyRole(final TileComponentConfig config, final RelativeSide side) {
        return role(config, TransmissionType.ENERGY, side);
    }

    private static int role(final TileComponentConfig config, final TransmissionType type, final RelativeSide side) {
        final ConfigInfo info = config.getConfig(type);
        // A transmission type the pump has no config for counts as NONE.
        final DataType data = info == null ? DataType.NONE : info.getDataType(side);
        return data == DataType.INPUT ? IN : data == DataType.OUTPUT ? OUT : NONE;
    }

    /**
     * Whether a pumped source stays in place: always with a stabilizer, never when Mekanism's infinite-sources option is on, otherwise
     * as the game rules for water and lava source conversion say.
     */
    static boolean keepsSource(final Level level, final Fluid fluid, final boolean stabilized) {
        // The order sets precedence: a stabilizer beats Mekanism's option, which beats the game
        // rules.
        if (stabilized) {
            return true;
        }
        if (MekanismConfig.general.pumpInfiniteFluidSources.get()) {
            return false;
        }
        if (fluid.isSame(Fluids.WATER)) {
            return level.getGameRules().getBoolean(GameRules.RULE_WATER_SOURCE_CONVERSION);
        }
        // Any fluid other than water or lava is always used up unless stabilized.
        return fluid.isSame(Fluids.LAVA) && level.getGameRules().getBoolean(GameRules.RULE_LAVA_SOURCE_CONVERSION);
    }

    /** The pumps' rates, put together from this mod's server config and Mekanism's config. */
    static FluidPumpRates.Settings settings() {
        // Arguments are positional, so their order must match the Settings constructor.
        return new FluidPumpRates.Settings(ServerConfig.get(ServerConfig.PUMP_BASE_RATE), MekanismConfig.general.maxUpgradeMultiplier.get(),
              ServerConfig.get(ServerConfig.PUMP_LAVA_SHARE), ServerConfig.get(ServerConfig.PUMP_STABILIZED_SHARE),
              ServerConfig.get(ServerConfig.PUMP_HEAVY_WATER_SHARE), MekanismConfig.general.pumpHeavyWaterAmount.get(),
              ServerConfig.get(ServerConfig.PUMP_MAX_SOURCES_PER_TICK), ServerConfig.get(ServerConfig.PUMP_STABILIZER_ENERGY));
    }

    /** Sends a block update for the pump. */
    static void redraw(final Level level, final BlockPos pos, final BlockState state) {
        WorldUtils.updateBlock(level, pos, state);
    }

    /** Whether a loaded position holds a takeable source of the given fluid. */
    static boolean isSourceOf(final Level level, final BlockPos pos, final Fluid fluid) {
        // Checked first so an unloaded position is never read.
        if (!level.isLoaded(pos)) {
            return false;
        }
        final FluidState state = level.getFluidState(pos);
        // isSame matches a fluid's still and flowing variants; pickable then decides if this one
        // may be taken.
        return state.getType().isSame(fluid) && pickable(state, level.getBlockState(pos));
    }

    /** Whether a fluid can be taken here, as PumpIntakeRules decides. */
    private static boolean pickable(final FluidState state, final BlockState block) {
        // Passes three facts: whether it is a source, whether the block can be emptied with a
        // bucket, and whether the fluid has a bucket item. PumpIntakeRules gives the verdict.
        return PumpIntakeRules.takeable(state.isSource(), block.getBlock() instanceof BucketPickup, state.getType().getBucket() != Items.AIR);
    }

    /** The fluid that can be taken at a position, or null. */
    @Nullable
    static Fluid pickableSource(final Level level, final BlockPos pos) {
        // Unlike isSourceOf, this does not check that the position is loaded.
        final BlockState block = level.getBlockState(pos);
        // The fluid is read from the same block state, so both describe one block.
        final FluidState state = block.getFluidState();
        return pickable(state, block) ? state.getType() : null;
    }

    /** Whether a connection map reaches the given side. */
    static boolean connects(final byte connections, final Direction side) {
        return Transmitter.connectionMapContainsSide(connections, side);
    }

    /** The mechanical pipe at a position, or null if there is none or the position is not loaded. */
    @Nullable
    static MechanicalPipe pipeAt(final Level level, final BlockPos pos) {
        // The loaded check comes before getBlockEntity, so an unloaded position yields null
        // without reading the tile.
        return level.isLoaded(pos) ? pipeOf(level.getBlockEntity(pos)) : null;
    }

    /** The mechanical pipe of a transmitter tile, or null. */
    @Nullable
    public static MechanicalPipe pipeOf(@Nullable final BlockEntity tile) {
        // The tile must be a transmitter tile and its transmitter a mechanical pipe; any other
        // transmitter kind gives null.
        return tile instanceof TileEntityTransmitter pipe && pipe.getTransmitter() instanceof MechanicalPipe network ? network : null;
    }
}
