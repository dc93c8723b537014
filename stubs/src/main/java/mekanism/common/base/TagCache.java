// Stand-in for the Mekanism mod: item stacks of the blocks matching a tag or mod id pattern, for filter displays.
package mekanism.common.base;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.tags.MekanismTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TagCache {

    private TagCache() {
    }

    /**
     * Scans every registered block again on each call in this stub, unlike Mekanism's TagCache,
     * which keeps the stacks it finds for a tag or mod id and reuses them.
     */
    public static MatchingStacks getBlockTagStacks(String tagName) {
        MinerTagFilter filter = new MinerTagFilter(tagName);
        return collect(filter::canFilter);
    }

    public static MatchingStacks getBlockModIDStacks(String modName) {
        MinerModIDFilter filter = new MinerModIDFilter(modName);
        return collect(filter::canFilter);
    }

    public static boolean tagHasMinerBlacklisted(String tagName) {
        MinerTagFilter filter = new MinerTagFilter(tagName);
        for (Block block : BuiltInRegistries.BLOCK) {
            BlockState state = block.defaultBlockState();
            if (filter.canFilter(state) && state.is(MekanismTags.Blocks.MINER_BLACKLIST)) {
                return true;
            }
        }
        return false;
    }

    private static MatchingStacks collect(java.util.function.Predicate<BlockState> matcher) {
        List<ItemStack> stacks = new ArrayList<>();
        boolean blacklisted = false;
        for (Block block : BuiltInRegistries.BLOCK) {
            BlockState state = block.defaultBlockState();
            if (matcher.test(state)) {
                Item item = block.asItem();
                if (item != Items.AIR) {
                    stacks.add(new ItemStack(item));
                }
                blacklisted |= state.is(MekanismTags.Blocks.MINER_BLACKLIST);
            }
        }
        return new MatchingStacks(List.copyOf(stacks), blacklisted);
    }

    public record MatchingStacks(List<ItemStack> stacks, boolean hasBlacklisted) {
    }
}
