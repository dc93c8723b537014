package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import mekanism.common.content.miner.MinerFilter;
import mekanism.common.tags.MekanismTags;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.jetbrains.annotations.Nullable;

/**
 * The block rules of the quantum digital miner search: whether a block may become
 * part of the target list.
 */
final class QuantumMinerRules {
    /**
     * Wraps {@link #accepts} in a memo keyed by the exact {@code BlockState}, so each
     * distinct state is judged against the enabled filters only once.
     *
     * <p>The first verdict per exact {@code BlockState} wins, so a block whose acceptance
     * depends on a value outside the blockstate would not be re-judged.
     */
    static final class SearchAcceptance implements Predicate<BlockState> {
        /** Settled acceptance per exact {@code BlockState}; safe for concurrent use. */
        private final ConcurrentHashMap<BlockState, Boolean> cache = new ConcurrentHashMap<>();
        /** States already seen refused by {@link #mayBeAccepted}; not thread-safe. */
        private final ReferenceOpenHashSet<BlockState> refusedSeen = new ReferenceOpenHashSet<>();
        /** Created once so {@code computeIfAbsent} does not get a fresh capture on every call. */
        private final Function<BlockState, Boolean> decide;

        /**
         * The rule is bound once here and reused as the computeIfAbsent function for every state.
         */
        private SearchAcceptance(Predicate<BlockState> rule) {
            this.decide = rule::test;
        }

        @Override
        public boolean test(BlockState state) {
            // A plain get serves states already judged without going through computeIfAbsent.
            // computeIfAbsent runs the rule at most once per state, so the rule must not touch
            // this cache.
            Boolean known = cache.get(state);
            return known != null ? known : cache.computeIfAbsent(state, decide);
        }

        /**
         * False only for a state that already has a refused verdict; a state with no
         * verdict yet may still be accepted.
         */
        boolean mayBeAccepted(BlockState state) {
            // This method never judges a state; it only reads the cache. A state with no verdict
            // yet returns true.
            if (refusedSeen.contains(state)) {
                return false;
            }
            // Boolean.FALSE.equals is also false for a missing verdict (null), so unjudged states
            // fall through.
            if (Boolean.FALSE.equals(cache.get(state))) {
                // A refused verdict is settled, so it is copied here, and later calls skip the
                // concurrent map.
                refusedSeen.add(state);
                return false;
            }
            return true;
        }
    }

    /** Builds the memoized acceptance test for one search. */
    static SearchAcceptance searchAcceptance(List<MinerFilter<?>> enabledFilters, boolean inverse,
                                             Set<Item> replaceTargets) {
        // Verdicts are cached, so later changes to `enabledFilters` or `replaceTargets` do not
        // reach states already judged.
        return new SearchAcceptance(state -> accepts(state, enabledFilters, inverse, replaceTargets));
    }

    /** Whether this block may become part of the target list. */
    private static boolean accepts(BlockState state, List<MinerFilter<?>> enabledFilters, boolean inverse,
                                   Set<Item> replaceTargets) {
        // Air, blacklisted blocks and skipped halves are refused before any filter runs.
        if (state.isAir() || state.is(MekanismTags.Blocks.MINER_BLACKLIST) || shouldSkipState(state)) {
            return false;
        }
        // Judged without a world position, so the verdict depends on the state alone.
        if (unbreakableOrLiquid(state, EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) {
            return false;
        }
        // A block whose item is a replace target is never mined.
        if (replaceTargets.contains(state.getBlock().asItem())) {
            return false;
        }
        // With inverse false, a matching filter means accept. With inverse true, a match means
        // refuse. An empty filter list accepts nothing normally, and in inverse mode accepts every
        // state that passed the checks above.
        return inverse != (matching(enabledFilters, state) != null);
    }

    /** Whether the block cannot be broken (negative destroy speed) or is a liquid. */
    static boolean unbreakableOrLiquid(BlockState state, BlockGetter level, BlockPos pos) {
        // Unbreakable blocks report a negative destroy speed, such as -1.
        return state.getDestroySpeed(level, pos) < 0 || MekanismUtils.isLiquidBlock(state.getBlock());
    }

    /**
     * The first filter in list order that can filter the state. Returns null for an empty list or
     * when none match.
     */
    @org.jetbrains.annotations.Nullable
    static MinerFilter<?> matching(List<MinerFilter<?>> enabledFilters, BlockState state) {
        for (MinerFilter<?> filter : enabledFilters) {
            if (filter.canFilter(state)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Whether this block must not become a target: the foot of a bed, and the upper half
     * of doors and double plants.
     */
    static boolean shouldSkipState(BlockState state) {
        // Skipping the foot of a bed and the upper half of doors and double plants makes each
        // two-block structure a target only once: through the head or the lower half.
        if (state.getBlock() instanceof BedBlock) {
            return state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT;
        } else if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof DoublePlantBlock) {
            return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER;
        }
        return false;
    }

    private QuantumMinerRules() {}
}
