/*
 * Decides, for one miner, which blocks its filters accept. The per-position exclusions come first:
 * air, the miner's own position, bounding blocks, the blacklist tag, the second half of beds,
 * doors and double plants, and unbreakable blocks. Liquids are excluded next. What remains is
 * decided per Block and cached: the block must not be a replace target, and a filter match is
 * flipped by the inverse flag. Since the cache is keyed by Block, the first state seen decides for
 * every later state of that block for the life of the instance.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.BlockAcceptance;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

import java.util.List;

import mekanism.common.block.BlockBounding;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.tags.MekanismTags;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Decides which blocks a miner's filters accept. After the per-position checks the decision depends
 * only on the block, so it is cached per block.
 */
final class MinerMatchRules implements BlockAcceptance {

    private final List<MinerFilter<?>> filters;
    private final boolean inverse;
    private final Item inverseReplaceTarget;
    private final BlockPos minerPos;

    /**
     * Keyed by Block identity; filled lazily by accepts.
     */
    private final Reference2BooleanMap<Block> decisions = new Reference2BooleanOpenHashMap<>();

    MinerMatchRules(List<MinerFilter<?>> filters, boolean inverse, Item inverseReplaceTarget, BlockPos minerPos) {
        this.filters = filters;
        this.inverse = inverse;
        this.inverseReplaceTarget = inverseReplaceTarget;
        this.minerPos = minerPos;
    }

    @Override
    public boolean accepts(ServerLevel level, BlockPos pos, BlockState state) {
        if (skipped(level, pos, state)) {
            return false;
        }
        Block block = state.getBlock();
        // Liquids are refused before the cache is consulted, so they never enter it.
        if (MekanismUtils.isLiquidBlock(block)) {
            return false;
        }
        if (decisions.containsKey(block)) {
            return decisions.getBoolean(block);
        }
        // inverse != match flips the filter result: a match with inverse false is accepted, while
        // with inverse true it is refused; with inverse true a non-matching block is accepted
        // unless its item is the inverse replace target.
        boolean accepted = !isReplaceTarget(block.asItem()) && (inverse != anyFilterMatches(state));
        decisions.put(block, accepted);
        return accepted;
    }

    private boolean skipped(ServerLevel level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks unbreakable blocks such as bedrock.
        return state.isAir() || pos.equals(minerPos) || state.getBlock() instanceof BlockBounding
              || state.is(MekanismTags.Blocks.MINER_BLACKLIST) || shouldSkipState(state)
              || state.getDestroySpeed(level, pos) < 0;
    }

    private boolean anyFilterMatches(BlockState state) {
        for (MinerFilter<?> filter : filters) {
            // Stops at the first matching filter; an empty list matches nothing, so in inverse
            // mode every block passing the earlier checks is accepted unless it is the replace
            // target.
            if (filter.canFilter(state)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the item is one the miner puts back in place of mined blocks. */
    private boolean isReplaceTarget(Item item) {
        if (inverse) {
            // In inverse mode only the single configured item counts, and AIR means there is no
            // target.
            return inverseReplaceTarget != Items.AIR && inverseReplaceTarget == item;
        }
        for (MinerFilter<?> filter : filters) {
            if (filter.replaceTargetMatches(item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldSkipState(BlockState state) {
        if (state.getBlock() instanceof BedBlock) {
            // Skips the bed foot and the upper half of doors and double plants, so each two-block
            // object is counted once through its other half.
            return state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT;
        } else if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof DoublePlantBlock) {
            return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER;
        }
        return false;
    }
}
