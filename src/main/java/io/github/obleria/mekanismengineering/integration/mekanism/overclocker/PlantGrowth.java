/*
 * Decides, from one block's state, whether extra random ticks or an instant growth would still
 * change anything, and carries out both actions. Crops, sweet berry bushes, nether wart and cocoa
 * are judged by their age property. Stackable plants are left to StackGrowth, and grass counts as
 * settled once no dirt is left near it. Instant growth must pass CropGrowthGate before the block
 * is set, and extra random ticks run in a loop that stops at the first fault.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SpreadingSnowyDirtBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The plants-tier rules: decisions over one block's state, plus the growth and
 * random-tick actions themselves.
 */
final class PlantGrowth {
    /**
     * The raw brightness needed before matureStateOf will age a crop, or a berry bush by the light
     * above it. Below this it returns null.
     */
    private static final int LIGHT_TO_GROW = 9;

    private PlantGrowth() {}

    static int randomTickSpeed(ServerLevel level) {
        return level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
    }

    static long randomTicksOwed(ServerLevel level, int speed) {
        // Draws a fresh value in [0, RANDOM_TICK_SPAN) on each call, so the owed count can differ
        // between passes at the same speed and game rule.
        return OverclockerRules.plantRandomTicksOwed(speed, randomTickSpeed(level), level.getRandom().nextInt(OverclockerRules.RANDOM_TICK_SPAN));
    }

    /** The fully grown state of a crop-like block, or null when it cannot grow further right now. */
    @Nullable
    static BlockState matureStateOf(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            return cropAtLastAge(level, pos, state, crop);
        }
        if (block instanceof SweetBerryBushBlock) {
            // A berry bush checks the light one block above it, while a crop checks its own
            // position. Nether wart and cocoa have no light check here.
            return isDark(level, pos.above()) ? null : atLastAge(state, SweetBerryBushBlock.AGE);
        }
        if (block instanceof NetherWartBlock) {
            return atLastAge(state, NetherWartBlock.AGE);
        }
        return block instanceof CocoaBlock ? atLastAge(state, CocoaBlock.AGE) : null;
    }

    /** Whether extra random ticks would currently change nothing for this block. */
    static boolean isInert(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (!(block instanceof CropBlock) && !(block instanceof SweetBerryBushBlock)
                && !(block instanceof NetherWartBlock) && !(block instanceof CocoaBlock)) {
            if (StackGrowth.isStack(block)) {
                return !StackGrowth.canGrow(level, pos, state);
            }
            // Any other block is inert only when it is stable grass. A block this method does not
            // recognise is never inert, so it keeps getting random ticks.
            return block instanceof SpreadingSnowyDirtBlock && grassIsStable(level, pos);
        }
        return matureStateOf(level, pos, state) == null;
    }

    static boolean isGrown(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        if (block instanceof SweetBerryBushBlock) {
            return atLastAge(state, SweetBerryBushBlock.AGE) == null;
        }
        if (block instanceof NetherWartBlock) {
            return atLastAge(state, NetherWartBlock.AGE) == null;
        }
        if (block instanceof CocoaBlock) {
            return atLastAge(state, CocoaBlock.AGE) == null;
        }
        // Unlike isInert, this ignores light, so an immature crop in the dark counts as inert but
        // not as grown.
        return StackGrowth.isStack(block) && StackGrowth.floorsLeft(level, pos, block) == 0;
    }

    /** Grass that is uncovered and has no dirt nearby left to spread onto. */
    private static boolean grassIsStable(ServerLevel level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        // Grass with an occluding block or a fluid above it returns false, so it keeps getting
        // random ticks.
        if (!above.canOcclude() && above.getFluidState().isEmpty()) {
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Scans 3 by 3 columns from three below to one above, which is 45 positions.
                    // Any plain dirt there means the grass could still spread.
                    for (int dy = -3; dy <= 1; dy++) {
                        if (level.getBlockState(at.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz))
                                .is(Blocks.DIRT)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Nullable
    private static BlockState cropAtLastAge(ServerLevel level, BlockPos pos, BlockState state, CropBlock crop) {
        return !crop.isMaxAge(state) && !isDark(level, pos) ? crop.getStateForAge(crop.getMaxAge()) : null;
    }

    private static boolean isDark(ServerLevel level, BlockPos pos) {
        return level.getRawBrightness(pos, 0) < LIGHT_TO_GROW;
    }

    /** The state at the property's last age, or null when it is already there. */
    @Nullable
    private static BlockState atLastAge(BlockState state, IntegerProperty age) {
        // Takes the largest allowed value instead of assuming a fixed maximum. For ages 0 to 3, a
        // state at 1 becomes 3 and a state at 3 yields null.
        int last = Collections.max(age.getPossibleValues());
        return state.getValue(age) >= last ? null : state.setValue(age, last);
    }

    static boolean growAtOnce(ServerLevel level, BlockPos pos, BlockState mature) {
        BlockState before = level.getBlockState(pos);
        // Reads the block again, so the gate and the announcement see the block as it is now and
        // not the state the caller judged.
        if (!CropGrowthGate.allows(level, pos, before)) {
            return false;
        }
        level.setBlock(pos, mature, 3);
        CropGrowthGate.announce(level, pos, before, mature);
        return true;
    }

    /**
     * Runs up to {@code times} random ticks; returns how many ran, or -1 when the block faulted.
     */
    static long runRandomExtra(ServerLevel level, BlockEntity origin, BlockPos pos, long times) {
        // Kept outside the loop and refreshed on each pass, so a fault is logged against the block
        // that was ticking when it threw. A tick may have replaced the starting block.
        Block block = level.getBlockState(pos).getBlock();
        long given = 0L;
        try {
            // Stops early once the overclocker is removed, or once the block no longer ticks
            // randomly, for example after a tick replaced it. In both cases it returns the count
            // given so far.
            while (given < times && !origin.isRemoved()) {
                BlockState state = level.getBlockState(pos);
                block = state.getBlock();
                if (!state.isRandomlyTicking()) {
                    return given;
                }
                state.randomTick(level, pos, level.getRandom());
                given++;
            }
            return given;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            TimeOverclockerDriver.warnStopped(BuiltInRegistries.BLOCK.getKey(block), pos, failure);
            // -1 tells the caller to back off. Ticks that ran before the fault are not reported.
            return -1L;
        }
    }
}
