// Stand-in for Minecraft: water and lava, each in its source and flowing forms, which share the fluid's kind.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.neoforged.neoforge.fluids.FluidType;

abstract class VanillaFluid extends FlowingFluid {

    /** What the two forms of one vanilla fluid share. */
    record Kind(FluidType type, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<Item> bucket,
                Supplier<BlockState> block) {
        Kind(String name, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<Item> bucket,
             Supplier<BlockState> block) {
            // Only the description id is set, so water and lava get the same default properties
            // here, unlike NeoForge's vanilla types, where lava has light level 15 and higher
            // density and viscosity than water.
            this(new FluidType(FluidType.Properties.create().descriptionId("block.minecraft." + name)), source, flowing, bucket, block);
        }
    }

    static final Kind WATER = new Kind("water", () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET,
            () -> Blocks.WATER.defaultBlockState());
    static final Kind LAVA = new Kind("lava", () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET,
            () -> Blocks.LAVA.defaultBlockState());

    private final Kind kind;

    private VanillaFluid(Kind kind) {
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

    static final class Source extends VanillaFluid {
        Source(Kind kind) {
            super(kind);
        }

        @Override
        protected boolean isSource(FluidState state) {
            return true;
        }
    }

    static final class Flowing extends VanillaFluid {
        Flowing(Kind kind) {
            super(kind);
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        protected boolean isSource(FluidState state) {
            return false;
        }
    }
}
