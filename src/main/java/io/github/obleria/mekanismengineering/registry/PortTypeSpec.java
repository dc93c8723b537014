package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryPort;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block-entity-type builders for the port-like blocks: the quantum fluid pump, the precision
 * multiblock constructor and the refinery input, output and energy ports. Each one exposes only the
 * handlers that block actually provides.
 */
public final class PortTypeSpec {

    private PortTypeSpec() {
    }

    /** The quantum fluid pump: item and fluid caps stripped, then the pump's own fluid handler exposed. */
    public static TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityQuantumFluidPump> pump(
            TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
            BlockEntityType.BlockEntitySupplier<? extends TileEntityQuantumFluidPump> factory) {
        // The FLUID capability is stripped and then re-added, so the one exposed is the pump's
        // fluidHandler(side) and not the default the mekCard base carries. Keep the without call
        // ahead of the with call.
        return TileTypeSpec.<TileEntityQuantumFluidPump>mekCard(register, block, factory)
              .without(Capabilities.ITEM.block(), Capabilities.FLUID.block())
              .with(Capabilities.FLUID.block(), (tile, side) -> tile.fluidHandler(side));
    }

    /** The precision multiblock constructor: the item cap replaced by the constructor's item input. */
    public static TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityPrecisionMultiblockConstructor> constructor(
            TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
            BlockEntityType.BlockEntitySupplier<? extends TileEntityPrecisionMultiblockConstructor> factory) {
        // The default ITEM capability is dropped, as for the pump, so itemInput(side) is the only
        // item handler. The config card from mekCard stays.
        return TileTypeSpec.<TileEntityPrecisionMultiblockConstructor>mekCard(register, block, factory)
              .without(Capabilities.ITEM.block())
              .with(Capabilities.ITEM.block(), (tile, side) -> tile.itemInput(side));
    }

    /** A refinery input port: item, fluid, chemical and configurable capabilities, one handler each. */
    public static TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityRefineryPort> inputPort(
            TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block) {
        // All three refinery ports build the same TileEntityRefineryPort class through the plain
        // builder, with no config card. Which handlers a port offers is decided only by the
        // capabilities registered here.
        return register.builder(block, TileEntityRefineryPort::new)
              .with(Capabilities.ITEM.block(), (tile, side) -> tile.itemCapability(side))
              .with(Capabilities.FLUID.block(), (tile, side) -> tile.fluidCapability(side))
              .with(Capabilities.CHEMICAL.block(), (tile, side) -> tile.chemicalCapability(side))
              .with(Capabilities.CONFIGURABLE, (tile, side) -> tile.configurableCapability(side));
    }

    /** A refinery item-output port: only the item capability. */
    public static TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityRefineryPort> outputPort(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block) {
        return register.builder(block, TileEntityRefineryPort::new)
              .with(Capabilities.ITEM.block(), (tile, side) -> tile.itemCapability(side));
    }

    /** A refinery energy port: STRICT_ENERGY plus the NeoForge {@code EnergyStorage}. */
    public static TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityRefineryPort> energyPort(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block) {
        // Both energy APIs point at the tile, so Mekanism strict-energy callers and NeoForge
        // EnergyStorage callers can each reach the port.
        return register.builder(block, TileEntityRefineryPort::new)
              .with(Capabilities.STRICT_ENERGY.block(), (tile, side) -> tile.energyCapability(side))
              .with(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                    (tile, side) -> tile.forgeEnergyCapability(side));
    }

    /** Installs the standard {@link TileEntityMekanism} client and server tickers on {@code builder}. */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> minerTickers(
          TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> builder) {
        // Works for any TileEntityMekanism subtype. Each side hands the tile unchanged to the
        // shared static tick entry point.
        return builder.clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state,
              tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile));
    }

    /** {@code true} when {@code state} is the block behind {@code block}. */
    public static boolean isBlock(BlockState state, BlockRegistryObject<?, ?> block) {
        return state.is(block.get());
    }
}
