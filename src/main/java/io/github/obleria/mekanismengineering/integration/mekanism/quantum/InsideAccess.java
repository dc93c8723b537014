package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.tile.base.CapabilityTileEntity;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;

/**
 * Closes a block entity's fluid, chemical, item and energy capabilities to
 * access from inside: they answer only when asked for a side.
 */
public final class InsideAccess {

    private InsideAccess() {
    }

    public static <BE extends CapabilityTileEntity> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> sealed(TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> builder) {
        seal(builder, Capabilities.FLUID.block());
        seal(builder, Capabilities.CHEMICAL.block());
        seal(builder, Capabilities.ITEM.block());
        seal(builder, Capabilities.STRICT_ENERGY.block());
        // NeoForge's own energy capability is sealed too, not only Mekanism's.
        seal(builder, net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK);

        return builder;
    }

    /**
     * Replaces the capability's registration with Mekanism's basic provider,
     * answering nothing for a null side.
     */
    private static <BE extends CapabilityTileEntity, CAP> void seal(TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> builder, BlockCapability<CAP, Direction> capability) {
        ICapabilityProvider<CapabilityTileEntity, Direction, CAP> provider = CapabilityTileEntity.basicCapabilityProvider(capability);
        // without drops any earlier registration, so only this provider answers; any side other
        // than null goes on to Mekanism's basic provider.
        builder.without(capability).with(capability, (tile, side) -> side == null ? null : provider.getCapability(tile, side));
    }
}
