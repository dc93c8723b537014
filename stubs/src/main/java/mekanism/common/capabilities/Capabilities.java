// Stand-in for the Mekanism mod: the capabilities Mekanism's blocks and items offer.
package mekanism.common.capabilities;

import java.util.List;
import mekanism.api.IConfigCardAccess;
import mekanism.api.IConfigurable;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.lasers.ILaserReceptor;
import mekanism.common.Mekanism;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public class Capabilities {

    public static final MultiTypeCapability<IStrictEnergyHandler, IStrictEnergyHandler> STRICT_ENERGY =
          MultiTypeCapability.create(Mekanism.rl("strict_energy_handler"), IStrictEnergyHandler.class);
    public static final MultiTypeCapability<IChemicalHandler, IChemicalHandler> CHEMICAL =
          MultiTypeCapability.create(Mekanism.rl("chemical_handler"), IChemicalHandler.class);
    public static final MultiTypeCapability<IItemHandler, IItemHandler> ITEM = new MultiTypeCapability<>(
          net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ITEM);
    public static final MultiTypeCapability<IFluidHandler, IFluidHandlerItem> FLUID = new MultiTypeCapability<>(
          net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.ITEM);

    public static final BlockCapability<IConfigurable, @Nullable Direction> CONFIGURABLE = BlockCapability.createSided(Mekanism.rl("configurable"), IConfigurable.class);
    public static final BlockCapability<ILaserReceptor, @Nullable Direction> LASER_RECEPTOR = BlockCapability.createSided(Mekanism.rl("laser_receptor"), ILaserReceptor.class);
    public static final BlockCapability<IConfigCardAccess, @Nullable Void> CONFIG_CARD = BlockCapability.createVoid(Mekanism.rl("config_card"), IConfigCardAccess.class);

    public static final List<BlockCapability<?, @Nullable Direction>> BASIC_BLOCK_CAPABILITIES = List.of(ITEM.block(), FLUID.block(), CHEMICAL.block(),
          STRICT_ENERGY.block(), net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK);

    private Capabilities() {
    }
}
