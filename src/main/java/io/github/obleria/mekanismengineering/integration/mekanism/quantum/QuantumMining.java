package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.MiningCadence;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import mekanism.common.CommonWorldTickHandler;
import mekanism.common.base.MekFakePlayer;
import mekanism.common.block.BlockBounding;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.item.gear.ItemAtomicDisassembler;
import mekanism.common.tags.MekanismTags;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Runs the productive part of the block: energy, mining cadence, world safety checks,
 * replacement, drops and retry state.
 */
final class QuantumMining {

  /** Ticks a blocked miner sleeps before it looks again. */
  static final int BLOCKED_RETRY_TICKS = 10;

  private final TileEntityQuantumDigitalMiner tile;
  private final MiningCadence cadence = new MiningCadence();
  private final Walk budget = new Walk();
  private long blockedUntil;
  /**
   * -1 means no unpaid tick has been recorded since the pace last restarted.
   */
  private long unpaidAt = -1;
  private MiningBlockReason lastBlock = MiningBlockReason.NONE;
  private final MinedCount cycleCount = new MinedCount();
  private final QuantumNotice.Latch blockNotice = new QuantumNotice.Latch();
  private final WorldRights rights = new WorldRights();
  @Nullable private ItemStack toolOriginal;
  private boolean toolSilk;
  private long toolCapacity;
  @Nullable private ServerLevel toolLevel;

  QuantumMining(TileEntityQuantumDigitalMiner tile) {
    this.tile = tile;
  }

  /** Why the miner last stopped short. */
  MiningBlockReason lastBlock() {
    return lastBlock;
  }

  /** Whether the cadence is still short of a full block. */
  boolean paying() {
    return cadence.progress() < 1;
  }

  long unpaidAt() {
    return unpaidAt;
  }

  /** Starts the pace, the per-cycle count and the pause notice over. */
  void restartPace() {
    cadence.reset();
    unpaidAt = -1;
    cycleCount.restart();
    blockNotice.rearm();
  }

  /** Destroyed blocks for the scan the miner is currently on. */
  MinedCount minedCount() {
    return cycleCount;
  }

  /** Clears the pace, the retry wait and the last block reason. */
  void reset() {
    restartPace();
    blockedUntil = 0L;
    lastBlock = MiningBlockReason.NONE;
  }

  /** Tells the owner, once, that the miner has stopped for this reason. */
  void noticeBlock(MiningBlockReason reason, boolean heldUp) {
    // The latch lets one notice through per stop; restartPace rearms it.
    if (blockNotice.sample(heldUp && reason.notifiable())) {
      QuantumNotices.send(
          tile.serverLevel(),
          tile.noticeRecipient(),
          QuantumNotice.Event.PAUSED,
          reason,
          tile.getBlockPos());
    }
  }

  /** Pays for and breaks as many blocks as the tick allows. {@code true} while the miner is active. */
  boolean tick() {
    return ready() && work();
  }

  private boolean ready() {
    return ServerConfig.get(ServerConfig.QUANTUM_ENABLED)
        && !tile.buffer().hasOverflow()
        && tile.canFunction()
        && tile.cycle().hasWork()
        && tile.serverLevel().getGameTime() >= blockedUntil;
  }

  private boolean work() {
    int maxBlocks = ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_TICK);
    int room = roomInThisGameTick();
    if (room <= 0) {
      // This game tick's budget is spent; stay active and resume on a later tick.
      return true;
    }
    // Attempts are capped both by this game tick's room and by whole blocks the cadence has
    // already banked.
    int attempts = Math.min(room, cadence.available(maxBlocks));
    if (attempts == 0) {
      // Nothing is banked and the tick cost cannot be paid, so the unpaid time is recorded and the
      // miner reports inactive.
      if (!Joules.canPayTick(tile.getEnergyContainer())) {
        unpaidAt = tile.serverLevel().getGameTime();
        return false;
      }
    }
    // Energy is paid only when nothing is banked. cadence.tick then adds progress, so each tick is
    // charged at most once.
    boolean paid = attempts == 0;
    if (paid) {
      Joules.payTick(tile.getEnergyContainer());
      attempts = Math.min(room, cadence.tick(tile.ticksPerBlock(), maxBlocks));
    }
    // A paid tick that has not yet produced a whole block still counts as active.
    boolean mining = attempts > 0 ? walk(attempts, paid) : paid;
    QuantumTargets left = tile.cycle().targets();
    if (left != null && left.isEmpty()) {
      // No targets left: release the target chunk and report the finished cycle.
      tile.updateTargetChunk(null);
      tile.markForSave();
      noticeDone();
    }
    return mining;
  }

  /** Blocks the rest of this game tick may still spend, after both the block wall and the check wall. */
  private int roomInThisGameTick() {
    long now = tile.serverLevel().getGameTime();
    // The check wall is tested first, so a spent check budget stops mining even when block room
    // remains.
    if (cadence.checksLeft(now, ServerConfig.get(ServerConfig.QUANTUM_MAX_CHECKS_PER_TICK)) <= 0) {
      return 0;
    }
    return cadence.minedLeft(
        now, ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_GAME_TICK));
  }

  /** Mines up to the given attempts from the current targets. */
  private boolean walk(int attempts, boolean paid) {
    QuantumSearchCycle cycle = tile.cycle();
    QuantumTargets active = cycle.targets();
    int mined = mine(attempts, active);
    // The game tick's spend is counted even when the cycle changed while mining.
    cadence.spendMined(mined);
    // If the cycle changed during mining, the result is not charged to the new cycle's cadence or
    // count.
    if (!cycle.holds(active)) {
      return paid;
    }
    cadence.consume(mined);
    cycleCount.add(mined);
    if (mined > 0) {
      tile.markForSave();
    }
    return cycle.running() && mined > 0;
  }

  /** Reports a finished cycle: its count, or that it ended without breaking anything. */
  private void noticeDone() {
    if (cycleCount.any()) {
      long count = cycleCount.take();
      QuantumNotices.send(
          tile.serverLevel(),
          tile.noticeRecipient(),
          tile.cycle().complete()
              ? QuantumNotice.Event.DONE
              : QuantumNotice.Event.DONE_PARTIAL,
          MiningBlockReason.NONE,
          tile.getBlockPos(),
          count);
    } else {
      QuantumNotices.endedWithoutBlock(tile.getBlockPos());
    }
  }

  /** Whether the given targets are still the ones being mined and the tile still exists. */
  private boolean current(@Nullable QuantumTargets active) {
    return tile.cycle().isMining(active) && !tile.isRemoved();
  }

  /** Whether a chunk and its four neighbours are all loaded. */
  private static boolean workable(ServerLevel level, long chunk) {
    int x = ChunkPos.getX(chunk);
    int z = ChunkPos.getZ(chunk);
    // getChunkNow returns only chunks that are already loaded, so this test never loads a chunk.
    return level.getChunkSource().getChunkNow(x + 1, z) != null
        && level.getChunkSource().getChunkNow(x - 1, z) != null
        && level.getChunkSource().getChunkNow(x, z + 1) != null
        && level.getChunkSource().getChunkNow(x, z - 1) != null
        && level.getChunkSource().getChunkNow(x, z) != null;
  }

  /** The per-walk countdown, reused so no new value is made per walk. */
  private static final class Walk {
    private int attempts;
    private int maxChecks;
    private int mined;

    private int checks;
    private int deferred;

    Walk start(int allowed, int checkBudget) {
      attempts = allowed;
      maxChecks = checkBudget;
      mined = 0;
      checks = 0;
      deferred = 0;
      return this;
    }

    boolean open() {
      // A walk ends at whichever comes first: the block attempts or the check budget.
      return mined < attempts && checks < maxChecks;
    }
  }

  /**
   * Walks the targets chunk by chunk and breaks blocks until the attempts or checks run out.
   *
   * @return blocks broken
   */
  private int mine(int attempts, QuantumTargets active) {
    // One Walk is reused for every call.
    Walk walk = budget.start(attempts, cadence.checksLeft(tile.serverLevel().getGameTime(),
        ServerConfig.get(ServerConfig.QUANTUM_MAX_CHECKS_PER_TICK)));
    // The reason is cleared per walk, so it only describes the latest walk.
    lastBlock = MiningBlockReason.NONE;
    this.rights.at(tile.serverLevel(), tile.getBlockPos(), tile.getOwnerUUID());
    // The chunk loader is read once and used for every chunk in this walk.
    boolean anchor = tile.getChunkLoader().canOperate();
    while (walk.open() && current(active) && !active.isEmpty()) {
      long chunk = active.currentChunk();
      if (!workable(tile.serverLevel(), chunk)) {
        if (waitOrDefer(walk, active, chunk, anchor)) {
          continue;
        }
        break;
      }
      if (!current(active)) {
        break;
      }
      int index = active.highest(chunk);
      // A chunk with no target left costs one check. This keeps the loop bounded by the check
      // budget.
      if (index < 0) {
        walk.checks++;
        continue;
      }
      // The chunk being mined becomes the target so it is kept loaded.
      tile.updateTargetChunk(chunk);
      if (!mineChunk(walk, active, chunk, index)) {
        break;
      }
    }
    cadence.spendChecks(walk.checks);
    return walk.mined;
  }

  /**
   * Handles a chunk whose neighbourhood is not loaded: with a working chunk loader the miner
   * targets it and waits for the next tick; otherwise the chunk is deferred. Returns {@code true}
   * when the walk may go on with another chunk.
   */
  private boolean waitOrDefer(Walk walk, QuantumTargets active, long chunk, boolean anchor) {
    walk.checks++;
    // With a working loader the miner waits for this chunk instead of skipping past it.
    if (anchor) {
      tile.updateTargetChunk(chunk);
      lastBlock = MiningBlockReason.WAIT_CHUNK;
      restUntilNextTick();
      return false;
    }
    if (!current(active)) {
      return false;
    }
    active.defer(chunk);
    // The walk goes on only until every chunk has been deferred once. With 3 chunks, the third
    // deferral stops it.
    if (++walk.deferred < active.chunkCount()) {
      return true;
    }
    // Every chunk has been deferred this walk; wait for the next tick.
    lastBlock = MiningBlockReason.UNLOADED;
    restUntilNextTick();
    return false;
  }

  /** Pauses mining until the next game tick. */
  private void restUntilNextTick() {
    // max keeps a longer wait already set by blocked() from being shortened.
    blockedUntil = Math.max(blockedUntil, tile.serverLevel().getGameTime() + 1L);
  }

  /** Drains one workable chunk from the given highest index down; {@code false} ends the walk. */
  private boolean mineChunk(Walk walk, QuantumTargets active, long chunk, int first) {
    List<MinerFilter<?>> filters = tile.getFilterManager().getEnabledFilters();
    for (int index = first; index >= 0 && walk.open() && current(active); index = active.previous(chunk, index - 1)) {
      walk.checks++;
      MineResult result = mineTarget(tile.serverLevel(), active, active.position(chunk, index), filters);
      // BLOCKED and STALE leave the position in the targets, so it is tried again later.
      if (result == MineResult.BLOCKED || result == MineResult.STALE) {
        return false;
      }
      if (result == MineResult.MINED) {
        walk.mined++;
      }
      // holds is checked before remove, so a replaced target set is never modified.
      if (!tile.cycle().holds(active)) {
        return false;
      }
      // Both INVALID and MINED positions are dropped from the targets.
      active.remove(chunk, index);
    }
    return true;
  }

  /** The outcome of handling one position. */
  private enum MineResult {
    /** Nothing to mine here. */
    INVALID,
    /** Destroyed, and its drops buffered. */
    MINED,
    /** Mining has to wait; the walk ends for this miner. */
    BLOCKED,
    /** The targets changed while the position was handled. */
    STALE
  }

  private static final Logger LOGGER = LogUtils.getLogger();

  private static final String CAUSE = "quantum.mining";

  /** Logs, a few times at most, that a block of another mod threw. */
  private void foreignThrew(Throwable failure) {
    // At most three warnings are logged for this cause.
    if (WarnOnce.allow(CAUSE, 3)) {
      LOGGER.warn(
          "The Quantum Digital Miner at {} met a block of another mod that threw ({}); "
              + "that block is skipped",
          tile.getBlockPos(),
          failure.getClass().getName());
    }
  }

  /** Breaks one position, or explains why nothing leaves it. */
  private MineResult mineTarget(
      ServerLevel level, QuantumTargets active, BlockPos pos, List<MinerFilter<?>> filters) {
    BlockState blockState = level.getBlockState(pos);
    MinerFilter<?> matching = null;
    // Cheap state checks run before the filter match and the permission call.
    boolean valid = !blockState.isAir()
        && !blockState.is(MekanismTags.Blocks.MINER_BLACKLIST)
        && !(blockState.getBlock() instanceof BlockBounding)
        && !QuantumMinerRules.unbreakableOrLiquid(blockState, level, pos);
    if (valid) {
      matching = QuantumMinerRules.matching(filters, blockState);
      // In inverse mode only blocks matching no filter are mined; otherwise only blocks matching a
      // filter are. A throwing permission check yields false and the block is skipped.
      valid = tile.getInverse() == (matching == null)
          && ForeignCall.get(QuantumMining::canMine, this, level, pos, Boolean.FALSE,
              QuantumMining::foreignThrew, this);
    }
    // A callback may have changed the targets; each result below belongs to this position only.
    if (!current(active)) {
      return MineResult.STALE;
    }
    if (!valid) {
      return MineResult.INVALID;
    }
    // A throwing block yields null, and the position is skipped as INVALID.
    List<ItemStack> drops = ForeignCall.get(QuantumMining::getDrops, this, level, blockState, pos, null,
        QuantumMining::foreignThrew, this);
    if (!current(active)) {
      return MineResult.STALE;
    }
    if (drops == null) {
      return MineResult.INVALID;
    }
    // Fit is checked before the block is touched, so a full buffer never destroys a block and
    // loses its drops.
    boolean fits = tile.buffer().canInsert(drops);
    if (!current(active)) {
      return MineResult.STALE;
    }
    if (!fits) {
      return blocked(level, MiningBlockReason.FULL);
    }
    return breakBlock(level, active, blockState, pos, matching, drops);
  }

  private MineResult breakBlock(
      ServerLevel level,
      QuantumTargets active,
      BlockState blockState,
      BlockPos pos,
      @Nullable MinerFilter<?> matching,
      List<ItemStack> drops) {
    // Items spawned while the block is replaced go to the buffer.
    Predicate<ItemStack> previousCollector = swapCollector(tile.buffer().collector());
    try {
      // When the replacement cannot be placed, the block stays and its drops are never added.
      if (!tile.replacement().setReplace(blockState, pos, matching, rights)) {
        if (!current(active)) {
          return MineResult.STALE;
        }
        return blocked(level, MiningBlockReason.PLACEMENT);
      }
      tile.buffer().add(drops);
      tile.buffer().tryAddOverflow();
      tile.replacement().clearMissing();
      // Block break effects.
      level.levelEvent(2001, pos, Block.getId(blockState));
      return MineResult.MINED;
    } finally {
      // The buffer's collector is only meaningful for this block break.
      swapCollector(previousCollector);
    }
  }

  /** Installs a collector and returns the one it replaces, so a caller can put this back. */
  private static Predicate<ItemStack> swapCollector(Predicate<ItemStack> next) {
    Predicate<ItemStack> previous = CommonWorldTickHandler.fallbackItemCollector;
    // This is a shared static field, so every install must be undone by the caller.
    CommonWorldTickHandler.fallbackItemCollector = next;
    return previous;
  }

  private MineResult blocked(ServerLevel level, MiningBlockReason reason) {
    lastBlock = reason;
    // A blocked miner sleeps BLOCKED_RETRY_TICKS game ticks, for example from tick 100 until tick
    // 110.
    blockedUntil = level.getGameTime() + BLOCKED_RETRY_TICKS;
    return MineResult.BLOCKED;
  }

  /** Asks whether the owner is currently allowed to destroy the block at the given pos. */
  private boolean canMine(ServerLevel level, BlockPos pos) {
    return rights.permitsNow(level, pos, WorldRights.Act.BREAK);
  }

  /**
   * Gets a list of the items that would drop when breaking the given block.
   *
   * @param level world.
   * @param blockState BlockState.
   * @param pos Position.
   * @return List of stacks that would drop.
   */
  private List<ItemStack> getDrops(ServerLevel level, BlockState blockState, BlockPos pos) {
    if (blockState.isAir()) {
      return Collections.emptyList();
    }
    // The fake player is cleaned up in finally, even when drop lookup throws.
    MekFakePlayer dummy = fakePlayer(level);
    try {
      return WorldUtils.getDrops(
          blockState, level, pos, WorldUtils.getTileEntity(level, pos), dummy, tool(level));
    } finally {
      dummy.cleanupFakePlayer(level);
    }
  }

  private ItemStack tool(ServerLevel level) {
    boolean silk = tile.getSilkTouch();
    long capacity = Joules.disassemblerCapacity();
    // The cached tool is rebuilt whenever silk touch, disassembler capacity or level differs from
    // the cached values.
    if (toolOriginal == null || toolSilk != silk || toolCapacity != capacity || toolLevel != level) {
      ItemStack tool = ItemAtomicDisassembler.fullyChargedStack();
      if (silk) {
        level.holder(Enchantments.SILK_TOUCH).ifPresent(holder -> tool.enchant(holder, 1));
      }
      toolOriginal = tool;
      toolSilk = silk;
      toolCapacity = capacity;
      toolLevel = level;
    }
    // A copy is handed out so the drop lookup cannot change the cached stack.
    return toolOriginal.copy();
  }

  private MekFakePlayer fakePlayer(ServerLevel level) {
    BlockPos at = tile.getBlockPos();
    MekFakePlayer dummy = MekFakePlayer.setupFakePlayer(level, at.getX(), at.getY(), at.getZ());
    // The fake player acts as the owner.
    dummy.setEmulatingUUID(tile.getOwnerUUID());
    return dummy;
  }
}
