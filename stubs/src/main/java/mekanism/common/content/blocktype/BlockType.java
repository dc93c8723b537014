// Stand-in for the Mekanism mod: the description and attributes that define a kind of Mekanism block, with a builder.
package mekanism.common.content.blocktype;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeCustomShape;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.attribute.AttributeSound;
import mekanism.common.block.interfaces.ITypeBlock;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public class BlockType {

    private final ILangEntry description;
    private final Map<Class<? extends Attribute>, Attribute> attributeMap = new LinkedHashMap<>();

    public BlockType(ILangEntry description) {
        this.description = description;
    }

    @Nullable
    public static BlockType get(Block block) {
        return block instanceof ITypeBlock typeBlock ? typeBlock.getType() : null;
    }

    public ILangEntry getDescription() {
        return description;
    }

    public boolean has(Class<? extends Attribute> type) {
        return attributeMap.containsKey(type);
    }

    @Nullable
    public <T extends Attribute> T get(Class<T> type) {
        return type.cast(attributeMap.get(type));
    }

    public Collection<Attribute> getAll() {
        return Collections.unmodifiableCollection(attributeMap.values());
    }

    protected void add(Attribute... attributes) {
        for (Attribute attribute : attributes) {
            attributeMap.put(attribute.getClass(), attribute);
        }
    }

    @SafeVarargs
    protected final void remove(Class<? extends Attribute>... types) {
        for (Class<? extends Attribute> type : types) {
            attributeMap.remove(type);
        }
    }

    public static class BlockTypeBuilder<BLOCK extends BlockType, T extends BlockTypeBuilder<BLOCK, T>> {

        protected final BLOCK holder;

        protected BlockTypeBuilder(BLOCK holder) {
            this.holder = holder;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T with(Attribute... attributes) {
            holder.add(attributes);
            return self();
        }

        @SafeVarargs
        public final T without(Class<? extends Attribute>... attributes) {
            holder.remove(attributes);
            return self();
        }

        public T replace(Attribute... attributes) {
            return with(attributes);
        }

        public T withEnergyConfig(LongSupplier energyUsage, LongSupplier energyStorage) {
            AttributeEnergy energy = holder.get(AttributeEnergy.class);
            if (energy == null) {
                energy = new AttributeEnergy();
                holder.add(energy);
            }
            energy.setEnergyUsage(energyUsage);
            energy.setEnergyStorage(energyStorage);
            return self();
        }

        public T withEnergyConfig(LongSupplier energyStorage) {
            return withEnergyConfig(() -> 0L, energyStorage);
        }

        public T withSound(Supplier<? extends SoundEvent> sound) {
            return with(new AttributeSound(sound));
        }

        public T withCustomShape(VoxelShape[] shape) {
            return with(new AttributeCustomShape(shape));
        }

        public T withBounding(AttributeHasBounding.HandleBoundingBlock boundingPositions) {
            return with(new AttributeHasBounding(boundingPositions));
        }

        public BLOCK build() {
            return holder;
        }
    }
}
