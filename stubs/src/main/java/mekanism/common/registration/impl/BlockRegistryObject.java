// Stand-in for the Mekanism mod: a registered block together with its registered block item.
package mekanism.common.registration.impl;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockRegistryObject<BLOCK extends Block, ITEM extends Item> extends DeferredHolder<Block, BLOCK> implements ItemLike {

    private ItemRegistryObject<ITEM> itemHolder;

    public BlockRegistryObject(ResourceKey<Block> key) {
        super(key);
    }

    void setItemHolder(ItemRegistryObject<ITEM> itemHolder) {
        this.itemHolder = itemHolder;
    }

    public ItemRegistryObject<ITEM> getItemHolder() {
        return itemHolder;
    }

    public ITEM getItem() {
        return itemHolder.get();
    }

    @Override
    public Item asItem() {
        return itemHolder.asItem();
    }

    public BlockState defaultState() {
        return get().defaultBlockState();
    }

    public BlockRegistryObject<BLOCK, ITEM> forItemHolder(Consumer<ItemRegistryObject<ITEM>> consumer) {
        consumer.accept(itemHolder);
        return this;
    }
}
