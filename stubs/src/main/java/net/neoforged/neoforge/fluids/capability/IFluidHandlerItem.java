// Stand-in for NeoForge: IFluidHandlerItem, a fluid handler living in an item stack.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    /** The item stack holding the fluid, as it is after the fills and drains so far. */
    ItemStack getContainer();
}
