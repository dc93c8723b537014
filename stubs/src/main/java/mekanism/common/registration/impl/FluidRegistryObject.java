// Stand-in for the Mekanism mod: a registered fluid that makes fluid stacks of itself.
package mekanism.common.registration.impl;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public class FluidRegistryObject<FLUID extends Fluid> extends DeferredHolder<Fluid, FLUID> {

    public FluidRegistryObject(ResourceKey<Fluid> key) {
        super(key);
    }

    public FluidStack asStack(int amount) {
        return new FluidStack(get(), amount);
    }
}
