// Stand-in for Minecraft: one state of a fluid (source or flowing, and its level).
package net.minecraft.world.level.material;

import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.fluids.FluidType;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public static final int AMOUNT_MAX = 9;
    public static final int AMOUNT_FULL = 8;

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() {
        return owner;
    }

    public FluidType getFluidType() {
        return owner.getFluidType();
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public boolean isEmpty() {
        return owner == Fluids.EMPTY;
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }

    public boolean is(Fluid fluid) {
        return owner == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return owner.builtInRegistryHolder().is(tag);
    }

    public Holder<Fluid> holder() {
        return owner.builtInRegistryHolder();
    }

    public Stream<TagKey<Fluid>> getTags() {
        return owner.builtInRegistryHolder().tags();
    }
}
