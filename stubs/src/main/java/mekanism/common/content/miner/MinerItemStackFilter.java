// Stand-in for the Mekanism mod: a miner filter matching the block of one item.
package mekanism.common.content.miner;

import mekanism.common.content.filter.FilterType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class MinerItemStackFilter extends MinerFilter<MinerItemStackFilter> {

    private ItemStack itemType = ItemStack.EMPTY;

    public MinerItemStackFilter() {
    }

    public MinerItemStackFilter(ItemStack item) {
        itemType = item.copyWithCount(1);
    }

    public MinerItemStackFilter(MinerItemStackFilter filter) {
        super(filter);
        itemType = filter.itemType.copy();
    }

    public ItemStack getItemStack() {
        return itemType;
    }

    public void setItemStack(ItemStack stack) {
        itemType = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    @Override
    public boolean canFilter(BlockState state) {
        return !itemType.isEmpty() && itemType.getItem() instanceof BlockItem blockItem && state.is(blockItem.getBlock());
    }

    @Override
    public boolean hasBlacklistedElement() {
        return itemType.getItem() instanceof BlockItem blockItem && blacklisted(blockItem.getBlock().defaultBlockState());
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ItemStack.isSameItemSameComponents(((MinerItemStackFilter) o).itemType, itemType);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + ItemStack.hashItemAndComponents(itemType);
    }

    @Override
    public MinerItemStackFilter clone() {
        return new MinerItemStackFilter(this);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.MINER_ITEMSTACK_FILTER;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        super.write(tag);
        if (!itemType.isEmpty()) {
            // Only the item's registry id is saved, so data components on the stack are lost on
            // reload, unlike Mekanism, which saves the whole stack.
            tag.putString("target", BuiltInRegistries.ITEM.getKey(itemType.getItem()).toString());
        }
        return tag;
    }

    @Override
    public void read(CompoundTag tag) {
        super.read(tag);
        ResourceLocation target = tag.contains("target") ? ResourceLocation.tryParse(tag.getString("target")) : null;
        itemType = target == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(target));
    }
}
