// Stand-in for the Mekanism mod: one kind of handler offered as a block capability (sided) and an item capability.
package mekanism.common.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

public interface IMultiTypeCapability<HANDLER, ITEM_HANDLER extends HANDLER> {

    BlockCapability<HANDLER, @Nullable Direction> block();

    ItemCapability<ITEM_HANDLER, @Nullable Void> item();

    @Nullable
    default ITEM_HANDLER getCapability(ItemStack stack) {
        return stack.isEmpty() ? null : item().getCapability(stack, null);
    }

    default boolean hasCapability(ItemStack stack) {
        return getCapability(stack) != null;
    }

    default BlockCapabilityCache<HANDLER, @Nullable Direction> createCache(ServerLevel level, BlockPos pos, @Nullable Direction context) {
        return BlockCapabilityCache.create(block(), level, pos, context);
    }
}
