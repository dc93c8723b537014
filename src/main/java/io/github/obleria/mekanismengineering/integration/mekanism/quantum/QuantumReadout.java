package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.GameTickGate;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.ScreenReadout;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.MinerHandle;

import net.minecraft.nbt.CompoundTag;

/**
 * The server-owned screen readout of a Quantum Digital Miner, and its blocking
 * reason. The blocking reason is computed on the server; the client only
 * mirrors it.
 */
final class QuantumReadout {

  /** Ticks between readout recomputations. */
  private static final int SCREEN_TICKS = 10;

  /**
   * Consecutive refreshes a reason must hold before it is reported as a
   * warning. An absent reason resets the count immediately.
   */
  private static final int WARNING_REFRESHES = 3;

  private static final String SCREEN_STATE = "EngineeringScreenState";
  private static final String SCREEN_PERCENT = "EngineeringScreenPercent";
  private static final String SCREEN_TO_MINE = "EngineeringScreenToMine";

  private final TileEntityQuantumDigitalMiner tile;

  /** Server-side: what the display is currently showing. */
  private ScreenReadout screen = ScreenReadout.OFF;
  /** Server-side: consecutive refreshes a reason has been seen for. */
  private int heldUp;
  /** Server-side: limits how often the screen is recomputed. */
  private final GameTickGate gate = new GameTickGate();

  /** Client-side mirror of the blocking reason. */
  MiningBlockReason clientReason = MiningBlockReason.NONE;

  QuantumReadout(TileEntityQuantumDigitalMiner tile) {
    this.tile = tile;
  }

  /** Authoritative on the server; the mirrored value on the client. */
  MiningBlockReason blockingReason() {
    if (tile.isRemote()) {
      return clientReason;
    }
    // Reported even while the miner is idle, because it is checked before atWork.
    if (!ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
      return MiningBlockReason.DISABLED;
    }
    // An idle miner reports no reason, and nothing below is evaluated.
    if (!atWork()) {
      return MiningBlockReason.NONE;
    }
    // The order of these checks is their priority. An overflowing buffer is reported even if
    // redstone also stops the miner.
    if (tile.buffer().hasOverflow()) {
      return MiningBlockReason.OVERFLOW;
    }
    // Checked before the energy shortfall.
    if (!tile.functioning()) {
      return MiningBlockReason.REDSTONE;
    }
    if (tile.mining().paying()) {
      QuantumMinerEnergyContainer energy = tile.getEnergyContainer();
      MiningBlockReason starved = MiningBlockReason.energyShortfall(
          energy.getEnergyPerTick(), energy.getMaxEnergy(), tile.serverLevel().getGameTime(), tile.mining().unpaidAt());
      if (starved != MiningBlockReason.NONE) {
        return starved;
      }
    }
    if (tile.replacement().isWaiting()) {
      return MiningBlockReason.REPLACE;
    }
    return tile.mining().lastBlock();
  }

  /** Whether the miner is running a finished search with blocks left to mine. */
  private boolean atWork() {
    QuantumSearchCycle cycle = tile.cycle();
    return cycle.running() && cycle.finished() && cycle.toMine() > 0;
  }

  /** What the player looks at. */
  ScreenReadout screen() {
    return screen;
  }

  /** Recompute the readout at most once every {@link #SCREEN_TICKS}. Returns whether it changed. */
  boolean refresh() {
    if (!gate.due(tile.serverLevel().getGameTime(), SCREEN_TICKS)) {
      return false;
    }
    MiningBlockReason reason = blockingReason();
    // Any reason other than NONE extends the streak, even if the reason changes between refreshes.
    // With a refresh every 10 ticks, the warning starts at the third refresh, 20 ticks after the
    // first.
    heldUp = reason == MiningBlockReason.NONE ? 0 : heldUp + 1;
    tile.mining().noticeBlock(reason, heldUp >= WARNING_REFRESHES);
    ScreenReadout next = ScreenReadout.of(
        MinerHandle.search(tile.getSearchState()), tile.isRunning(), heldUp >= WARNING_REFRESHES,
        tile.getToMine(), tile.searchTotal());
    if (next.equals(screen)) {
      return false;
    }
    screen = next;
    return true;
  }

  /** Put the readout on the update tag; the count to mine is capped to an int. */
  void write(CompoundTag updateTag) {
    updateTag.putByte(SCREEN_STATE, (byte) screen.state().ordinal());
    updateTag.putByte(SCREEN_PERCENT, (byte) screen.percent());
    // Counts above the int range are capped, so 3,000,000,000 blocks are sent as 2,147,483,647.
    updateTag.putInt(SCREEN_TO_MINE, (int) Math.min(Integer.MAX_VALUE, screen.toMine()));
  }

  /** Client: rebuild the readout from the update tag. */
  void read(CompoundTag tag) {
    // A tag without the readout keeps the current screen. An out-of-range state falls back to the
    // first state.
    if (tag.contains(SCREEN_STATE)) {
      ScreenReadout.State[] states = ScreenReadout.State.values();
      int state = tag.getByte(SCREEN_STATE);
      screen = new ScreenReadout(states[state >= 0 && state < states.length ? state : 0],
          tag.getByte(SCREEN_PERCENT), tag.getInt(SCREEN_TO_MINE));
    }
  }
}
