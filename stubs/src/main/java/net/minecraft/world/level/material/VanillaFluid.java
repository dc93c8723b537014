// Stand-in for Minecraft: water and lava, each in its source and flowing forms.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

final class VanillaFluid {

    /** What the two forms of one vanilla fluid share. */
    record Kind(FluidType type, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<Item> bucket,
                Supplier<BlockState> block) {
        Kind(String name, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<Item> bucket,
             Supplier<BlockState> block) {
            this(new FluidType(FluidType.Properties.create().descriptionId("block.minecraft." + name)), source, flowing, bucket, block);
        }
    }

    static final Kind WATER = new Kind("water", () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET,
            () -> Blocks.WATER.defaultBlockState());
    static final Kind LAVA = new Kind("lava", () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET,
            () -> Blocks.LAVA.defaultBlockState());

    private VanillaFluid() {
    }

    static final class Source extends FlowingFluid.Source {
        private final Kind kind;

        Source(Kind kind) {
            this.kind = kind;
        }

        @Override
        public Fluid getFlowing() {
            return kind.flowing().get();
        }

        @Override
        public Fluid getSource() {
            return kind.source().get();
        }

        @Override
        public Item getBucket() {
            return kind.bucket().get();
        }

        @Override
        public FluidType getFluidType() {
            return kind.type();
        }

        @Override
        protected BlockState legacyBlock() {
            return kind.block().get();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == getSource() || other == getFlowing();
        }
    }

    static final class Flowing extends FlowingFluid.Flowing {
        private final Kind kind;

        Flowing(Kind kind) {
            this.kind = kind;
        }

        @Override
        public Fluid getFlowing() {
            return kind.flowing().get();
        }

        @Override
        public Fluid getSource() {
            return kind.source().get();
        }

        @Override
        public Item getBucket() {
            return kind.bucket().get();
        }

        @Override
        public FluidType getFluidType() {
            return kind.type();
        }

        @Override
        protected BlockState legacyBlock() {
            return kind.block().get();
        }

        @Override
        public boolean isSame(Fluid other) {
            return other == getSource() || other == getFlowing();
        }
    }
}
