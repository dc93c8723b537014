// Stand-in for the Mekanism mod: block entity base that answers block capability lookups.
package mekanism.common.tile.base;

import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityTileEntity extends TileEntityUpdateable {
    public static final ICapabilityProvider<CapabilityTileEntity, @Nullable Direction, IItemHandler> ITEM_HANDLER_PROVIDER =
            basicCapabilityProvider(Capabilities.ITEM.block());
    public static final ICapabilityProvider<CapabilityTileEntity, @Nullable Direction, IFluidHandler> FLUID_HANDLER_PROVIDER =
            basicCapabilityProvider(Capabilities.FLUID.block());
    public static final ICapabilityProvider<CapabilityTileEntity, @Nullable Direction, IChemicalHandler> CHEMICAL_HANDLER_PROVIDER =
            basicCapabilityProvider(Capabilities.CHEMICAL.block());

    protected CapabilityTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static <T> ICapabilityProvider<CapabilityTileEntity, @Nullable Direction, T> basicCapabilityProvider(
            BlockCapability<T, @Nullable Direction> capability) {
        return (tile, side) -> tile.getCapability(capability, side);
    }

    /**
     * Every lookup gives null in this stub, so the providers above never expose a handler, unlike
     * Mekanism, whose tile returns the handler it offers on that side.
     */
    @Nullable
    public <T> T getCapability(BlockCapability<T, @Nullable Direction> capability, @Nullable Direction side) {
        return null;
    }

    public void invalidateCapabilitiesFull() {
        invalidateCapabilities();
    }
}
