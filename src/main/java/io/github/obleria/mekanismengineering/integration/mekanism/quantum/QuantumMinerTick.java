package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.ScreenReadout;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.StructurePorts;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The live miner: tick loop and readouts. */
public abstract class QuantumMinerTick extends QuantumMinerSave {

  protected QuantumMinerTick(BlockPos pos, BlockState state) {
    super(pos, state);
  }

  QuantumReadout readout;
  private boolean clientRendering;
  @Nullable private ChunkPos targetChunk;
  /**
   * A one-element array, handed to StructurePorts.resumed each tick so that call can read and
   * update the stored tick.
   */
  private final long[] lastTick = {0L};

  /** Pulls electricity out of the energy slot each tick. */
  abstract void fillEnergySlot();

  /** Checks this block's placement before each tick. */
  public abstract void guardPlacementBeforeTick();

  /** Joins the shared world bookkeeping as the block enters the world. */
  @Override
  public void onLoad() {
    super.onLoad();
    QuantumNetworkWatch.onDeviceLoad(this);
  }

  @Override
  protected boolean serverTick() {
    guardPlacementBeforeTick();
    boolean sendUpdatePacket = superServerTick();
    StructurePorts.resumed(this, lastTick);
    // Runs once after load, since initCalc is set at the end of this block.
    if (!initCalc) {
      // A finished cycle starts again, keeping the mined count and the running state.
      if (cycle.finished()) {
        // reset() and start() do not keep the count or the running flag, so both are read first
        // and restored after the restart.
        boolean wasRunning = cycle.running();
        long mined = mining.minedCount().value();
        boolean partial = mining.minedCount().partial();
        reset();
        start();
        mining.minedCount().carry(mined, partial);
        cycle.setRunning(wasRunning);
      }
      claimIdentity();
      initCalc = true;
    }
    // Only a running, idle cycle is restarted, and only while the server config enables the miner.
    if (cycle.running() && cycle.idle() && ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
      start();
    }
    fillEnergySlot();
    updateLinks();
    energy.pull(getEnergyContainer());
    buffer.retryOverflow();
    setActive(mining.tick());
    sendUpdatePacket |= readout.refresh();
    exports.tick();
    zones.recordIfCompleted();
    return sendUpdatePacket;
  }

  /** Refreshes the port links every five ticks, staggered across miners by position. */
  private void updateLinks() {
    // floorMod keeps the offset in 0..4 even for a negative position long. For example, an asLong
    // of -3 gives 2, so links refresh at game times 2, 7, 12 and so on.
    if (level.getGameTime() % 5 == Math.floorMod(worldPosition.asLong(), 5)) {
      imports.link().update(this);
      exports.link().update(this);
    }
  }

  /** Why the miner last stopped short. */
  public MiningBlockReason blockingReason() {
    return readout.blockingReason();
  }

  /** The readout shown on a screen. */
  public ScreenReadout screen() {
    return readout.screen();
  }

  /** Only horizontal directions are accepted. */
  @Override
  public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
    if (direction.getAxis().isHorizontal()) {
      super.setFacing(direction, notifyCaps);
    }
  }

  @Override
  protected void invalidateDirectionCaches(Direction newDirection) {
    super.invalidateDirectionCaches(newDirection);
    exports.forgetCaches();
  }

  /** Whether the visuals should draw on the client. */
  public boolean isClientRendering() {
    return clientRendering;
  }

  /** Toggles visual rendering on the client. */
  public void toggleClientRendering() {
    clientRendering = !clientRendering;
  }

  /** Whether the radius is small enough to display the visuals. */
  public boolean canDisplayVisuals() {
    return getRadius() <= maxRadius();
  }

  @Override
  void updateTargetChunk(@Nullable ChunkPos target) {
    // Anchor tickets are refreshed only when the target really changes.
    if (!Objects.equals(targetChunk, target)) {
      targetChunk = target;
      refreshAnchorTickets();
    }
  }

  void updateTargetChunk(long target) {
    // This compares the packed value first, so no ChunkPos is built when the target is unchanged.
    if (targetChunk == null || targetChunk.toLong() != target) {
      updateTargetChunk(new ChunkPos(target));
    }
  }

  /** The chunks this miner should keep loaded: its own, plus the chunk it is working on now. */
  public Set<ChunkPos> getChunkSet() {
    final ChunkPos cur = new ChunkPos(worldPosition);
    final int radius = getRadius();
    // The target is kept loaded only while it lies in the chunk range the radius covers. For
    // example, x = 100 with radius 20 spans sections 5..7, so targetChunk.x must be 5, 6 or 7.
    if (targetChunk != null
        && (SectionPos.blockToSectionCoord(worldPosition.getX() - radius) <= targetChunk.x
            && targetChunk.x <= SectionPos.blockToSectionCoord(worldPosition.getX() + radius))
        && (SectionPos.blockToSectionCoord(worldPosition.getZ() - radius) <= targetChunk.z
            && targetChunk.z <= SectionPos.blockToSectionCoord(worldPosition.getZ() + radius))) {
      // Set.of throws on duplicate elements, so a target equal to the home chunk yields a
      // one-element set.
      return (cur.equals(targetChunk) ? Set.of(cur) : Set.of(cur, targetChunk));
    }
    return Collections.singleton(cur);
  }
}
