// Stand-in for Minecraft: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new VanillaFluid.Flowing(VanillaFluid.WATER));
    public static final FlowingFluid WATER = register("water", new VanillaFluid.Source(VanillaFluid.WATER));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new VanillaFluid.Flowing(VanillaFluid.LAVA));
    public static final FlowingFluid LAVA = register("lava", new VanillaFluid.Source(VanillaFluid.LAVA));

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), fluid);
    }
}
