// Stand-in for Minecraft: lava, in its source and flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public final class LavaFluid {
    static final FluidType TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava"));

    private LavaFluid() {
    }

    private interface Lava {
        default Fluid flowing() {
            return Fluids.FLOWING_LAVA;
        }

        default Fluid source() {
            return Fluids.LAVA;
        }
    }

    public static final class Source extends FlowingFluid.Source implements Lava {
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
            return Items.LAVA_BUCKET;
        }

        @Override
        public FluidType getFluidType() {
            return TYPE;
        }

        @Override
        protected BlockState legacyBlock() {
            return Blocks.LAVA.defaultBlockState();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == Fluids.LAVA || other == Fluids.FLOWING_LAVA;
        }
    }

    public static final class Flowing extends FlowingFluid.Flowing implements Lava {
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
            return Items.LAVA_BUCKET;
        }

        @Override
        public FluidType getFluidType() {
            return TYPE;
        }

        @Override
        protected BlockState legacyBlock() {
            return Blocks.LAVA.defaultBlockState();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == Fluids.LAVA || other == Fluids.FLOWING_LAVA;
        }
    }
}
