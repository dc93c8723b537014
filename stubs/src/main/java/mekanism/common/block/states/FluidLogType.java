// Stand-in for the Mekanism mod: which fluid (if any) a fluid-loggable block is logged with.
package mekanism.common.block.states;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public enum FluidLogType implements StringRepresentable {
    EMPTY(Fluids.EMPTY),
    WATER(Fluids.WATER),
    LAVA(Fluids.LAVA);

    private final Fluid fluid;

    FluidLogType(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
