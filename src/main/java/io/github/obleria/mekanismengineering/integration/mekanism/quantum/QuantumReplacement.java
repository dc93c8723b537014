package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.Upgrade;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.base.MekFakePlayer;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.StackUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces mined blocks, as {@code TileEntityDigitalMiner#setReplace} does in Mekanism.
 */
final class QuantumReplacement {
  private final TileEntityQuantumDigitalMiner tile;

    /**
     * The replacement the miner would place next, while it waits for one.
     */
    private ItemStack missing = ItemStack.EMPTY;

  QuantumReplacement(TileEntityQuantumDigitalMiner tile) {
    this.tile = tile;
  }

  ItemStack missing() {
    return missing;
  }

  void setMissing(ItemStack stack) {
    missing = stack;
  }

  void clearMissing() {
    missing = ItemStack.EMPTY;
  }

  boolean isWaiting() {
    return !missing.isEmpty();
  }

  /**
   * Whether the item is a replacement target.
   *
   * @param target the item
   * @return when the miner replaces blocks with it
   */
  boolean isTarget(Item target) {
    if (tile.getInverse()) {
      return inverseMatches(target);
    }
    return tile.getFilterManager().anyEnabledMatch(target, MinerFilter::replaceTargetMatches);
  }

  private boolean inverseMatches(Item target) {
    Item inverse = tile.getInverseReplaceTarget();
    // AIR means there is no inverse target, so nothing matches, not even air.
    return inverse != Items.AIR && inverse == target;
  }

  /**
   * The replacement targets — Mekanism's {@code TileEntityDigitalMiner#getTargetsToReplace}.
   */
  Set<Item> targets() {
    Set<Item> targets = new HashSet<>();
    if (tile.getInverse()) {
      if (tile.getInverseReplaceTarget() != Items.AIR) {
        targets.add(tile.getInverseReplaceTarget());
      }
    } else {
      for (MinerFilter<?> filter : tile.getFilterManager().getEnabledFilters()) {
        if (filter.replaceTarget != Items.AIR) {
          targets.add(filter.replaceTarget);
        }
      }
    }
    return targets;
  }

  /**
   * Replaces a mined block, as Mekanism's {@code TileEntityDigitalMiner#setReplace} does, using
   * the filter that matched it, or the inverse-replace target when there is none.
   *
   * @return when the block is handled — removed or replaced
   */
  boolean setReplace(BlockState blockState, BlockPos pos, @Nullable MinerFilter<?> filter, WorldRights rights) {
    // A null filter means the inverse-replace settings apply.
    Item replaceTarget = filter == null ? tile.getInverseReplaceTarget() : filter.replaceTarget;
    boolean required = filter == null ? tile.getInverseRequiresReplacement() : filter.requiresReplacement;
    Predicate<Item> matches = filter == null ? this::inverseMatches : filter::replaceTargetMatches;
    ItemStack stack = take(replaceTarget, matches);
    return stack.isEmpty() ? removeOrWait(tile.serverLevel(), blockState, pos, replaceTarget, required) : place(tile.serverLevel(), stack, blockState, pos, rights);
  }

  /**
   * Removes the block when no replacement is owed, or waits for one otherwise.
   *
   * @return when the block is handled; false while the miner waits for the replacement
   */
  private boolean removeOrWait(ServerLevel level, BlockState blockState, BlockPos pos, Item replaceTarget, boolean required) {
    // With no target, or no replacement required, the block is simply removed.
    if (replaceTarget == Items.AIR || !required) {
      level.removeBlock(pos, false);
      level.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(null, blockState));
      return true;
    }
    // Otherwise the block stays in place and is remembered as missing, so isWaiting turns true
    // until a replacement shows up.
    missing = new ItemStack(replaceTarget);
    return false;
  }

  /**
   * Places the block the stack stands for, when the world rights allow it; a replacement that is
   * not placed goes back to the buffer.
   *
   * @return when the block is placed
   */
  private boolean place(ServerLevel level, ItemStack stack, BlockState blockState, BlockPos pos, WorldRights rights) {
    BlockState newState = stateForPlacement(level, stack, pos);
    // The block is placed only if it can be placed, can survive at the spot, and the world rights
    // allow it.
    if (newState != null && newState.canSurvive(level, pos) && rights.permitsNow(level, pos, WorldRights.Act.PLACE)) {
      // The destroy event for the old block fires before the place event for the new one.
      level.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(null, blockState));
      level.setBlockAndUpdate(pos, newState);
      level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(null, newState));
      return true;
    }
    // A replacement that was not placed goes back to the first buffer slot, so the item taken is
    // not lost.
    tile.buffer().giveBack(tile.buffer().slots().get(0), stack);
    return false;
  }

  /**
   * Takes a replacement: from the buffered slots first, then an installed stone generator's
   * never-ending stone, then the imports of a miner allowed to pull.
   */
  private ItemStack take(Item replaceTarget, Predicate<Item> replaceStackMatches) {
    // An AIR target never takes anything, so no slot is drawn from.
    if (replaceTarget == Items.AIR) {
      return ItemStack.EMPTY;
    }
    // Buffer slots are searched in order, and the first matching slot gives up one item.
    for (IInventorySlot slot : tile.buffer().slots()) {
      ItemStack slotStack = slot.getStack();
      if (replaceStackMatches.test(slotStack.getItem())) {
        MekanismUtils.logMismatchedStackSize(slot.shrinkStack(1, Action.EXECUTE), 1);
        return slotStack.copyWithCount(1);
      }
    }
    // A stone generator supplies stone or cobblestone without using anything up.
    if ((replaceTarget == Items.COBBLESTONE || replaceTarget == Items.STONE) && tile.getComponent().isUpgradeInstalled(Upgrade.STONE_GENERATOR)) {
      return new ItemStack(replaceTarget);
    }
    // Imports are drawn from only when the miner is set to pull.
    if (tile.getDoPull()) {
      return tile.imports().take(replaceTarget, replaceStackMatches);
    }
    return ItemStack.EMPTY;
  }

  /**
   * What placing the stack here leaves in the world, per the owner the fake player stands in for.
   */
  private @Nullable BlockState stateForPlacement(ServerLevel level, ItemStack stack, BlockPos pos) {
    BlockPos at = tile.getBlockPos();
    // The fake player stands at the miner and acts as its owner, so the placement state is worked
    // out for the owner.
    MekFakePlayer dummy = MekFakePlayer.setupFakePlayer(level, at.getX(), at.getY(), at.getZ());
    dummy.setEmulatingUUID(tile.getOwnerUUID());
    BlockState result = StackUtils.getStateForPlacement(stack, pos, dummy);
    // The fake player is cleaned up before returning.
    dummy.cleanupFakePlayer(level);
    return result;
  }
}
