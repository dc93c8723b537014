// Stand-in for Minecraft: water, in its source and flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public final class WaterFluid {
    static final FluidType TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water"));

    private WaterFluid() {
    }

    private interface Water {
        default Fluid flowing() {
            return Fluids.FLOWING_WATER;
        }

        default Fluid source() {
            return Fluids.WATER;
        }
    }

    public static final class Source extends FlowingFluid.Source implements Water {
        @Override
        public Fluid getFlowing() {
            return flowing();
        }

        @Override
        public Fluid getSource() {
            return source();
        }

        @Override
        public Item getBucket() {
            return Items.WATER_BUCKET;
        }

        @Override
        public FluidType getFluidType() {
            return TYPE;
        }

        @Override
        protected BlockState legacyBlock() {
            return Blocks.WATER.defaultBlockState();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == Fluids.WATER || other == Fluids.FLOWING_WATER;
        }
    }

    public static final class Flowing extends FlowingFluid.Flowing implements Water {
        @Override
        public Fluid getFlowing() {
            return flowing();
        }

        @Override
        public Fluid getSource() {
            return source();
        }

        @Override
        public Item getBucket() {
            return Items.WATER_BUCKET;
        }

        @Override
        public FluidType getFluidType() {
            return TYPE;
        }

        @Override
        protected BlockState legacyBlock() {
            return Blocks.WATER.defaultBlockState();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == Fluids.WATER || other == Fluids.FLOWING_WATER;
        }
    }
}
