// Stand-in for the Mekanism mod: Mekanism's fluids this mod uses.
package mekanism.common.registries;

import mekanism.common.Mekanism;
import mekanism.common.registration.impl.FluidRegistryObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismFluids {

    public static final DeferredRegister<Fluid> FLUIDS = new FluidRegister();

    public static final FluidRegistryObject<Fluid> HEAVY_WATER = register("heavy_water");

    private MekanismFluids() {
    }

    @SuppressWarnings("unchecked")
    private static FluidRegistryObject<Fluid> register(String name) {
        FluidType type = new FluidType(FluidType.Properties.create().descriptionId("fluid_type." + Mekanism.MODID + "." + name));
        return (FluidRegistryObject<Fluid>) FLUIDS.<Fluid>register(name, () -> new SourceFluid(type));
    }

    private static final class SourceFluid extends Fluid {

        private final FluidType type;

        SourceFluid(FluidType type) {
            this.type = type;
        }

        /**
         * Heavy water has no bucket here (air), unlike Mekanism, which registers a heavy water
         * bucket.
         */
        @Override
        public Item getBucket() {
            return Items.AIR;
        }

        @Override
        public FluidType getFluidType() {
            return type;
        }

        /**
         * Every state is a full source and there is no flowing fluid or placeable liquid block
         * (air), unlike Mekanism's fluid.
         */
        @Override
        protected boolean isSource(FluidState state) {
            return true;
        }

        @Override
        protected int getAmount(FluidState state) {
            return 8;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return Blocks.AIR.defaultBlockState();
        }
    }

    private static final class FluidRegister extends DeferredRegister<Fluid> {

        FluidRegister() {
            super(Registries.FLUID, Mekanism.MODID);
        }

        @Override
        protected <I extends Fluid> DeferredHolder<Fluid, I> createHolder(ResourceKey<? extends Registry<Fluid>> registryKey, ResourceLocation key) {
            return new FluidRegistryObject<>(ResourceKey.create(registryKey, key));
        }
    }
}
