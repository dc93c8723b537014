// Stand-in for Minecraft: the absence of fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class EmptyFluid extends Fluid {
    /**
     * A FluidType made here, where NeoForge's empty fluid returns its registered empty fluid type.
     */
    private static final FluidType TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air"));

    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    public FluidType getFluidType() {
        return TYPE;
    }

    @Override
    protected boolean isSource(FluidState state) {
        return false;
    }

    @Override
    protected int getAmount(FluidState state) {
        return 0;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }
}
