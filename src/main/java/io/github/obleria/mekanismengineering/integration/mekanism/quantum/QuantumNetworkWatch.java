package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Feeds the Quantum Network Catalogue by observing block entities as chunks
 * load and machines are placed, broken or loaded. Observations are queued and
 * absorbed a bounded number per server tick.
 */
public final class QuantumNetworkWatch {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** Observations absorbed per tick. */
  private static final int OBSERVATIONS_PER_TICK = 128;

  /**
   * How many observations may wait to be absorbed; once it is reached, new
   * observations are dropped rather than queued.
   */
  private static final int MAX_PENDING = 65_536;

  /**
   * Bounded by MAX_PENDING. Once it is full, offer fails and the observation is lost rather than
   * queued.
   */
  private static final BoundedPendingQueue<Pending> PENDING =
      new BoundedPendingQueue<>(MAX_PENDING);

  /**
   * Set by the first refused offer and cleared only when the server stops. The full-queue warning
   * is therefore logged at most once per server run, even if the queue drains and fills again.
   */
  private static final AtomicBoolean WARNED_FULL_QUEUE = new AtomicBoolean();

  private QuantumNetworkWatch() {
  }

  /** What is waiting to be absorbed: a whole chunk, or one block position. */
  private record Pending(ResourceKey<Level> dimension, BlockPos position, boolean chunk) {
  }

  /** Observations waiting to be absorbed. */
  static int pending() {
    return PENDING.size();
  }

  private static void enqueue(Pending pending) {
    if (!PENDING.offer(pending) && WARNED_FULL_QUEUE.compareAndSet(false, true)) {
      LOGGER.warn("Quantum Network Controller catalogue queue is full; observations are skipped until it drains");
    }
  }

  /**
   * Queue the chunk if it holds a Mekanism machine. A chunk without one costs
   * only the block-entity map scan.
   */
  public static void onChunkLoad(ChunkEvent.Load event) {
    if (event.getLevel() instanceof ServerLevel && event.getChunk() instanceof LevelChunk loaded
        && holdsMachine(loaded)) {
      // The chunk is stored as its corner block position and turned back into a ChunkPos in apply.
      // Chunk (2, -3) becomes (32, 0, -48) and then (2, -3) again.
      enqueue(new Pending(((ServerLevel) event.getLevel()).dimension(),
          loaded.getPos().getWorldPosition(), true));
    }
  }

  private static boolean holdsMachine(LevelChunk chunk) {
    for (BlockEntity tile : chunk.getBlockEntities().values()) {
      if (tile instanceof TileEntityMekanism) {
        return true;
      }
    }
    return false;
  }

  /** A machine was placed. */
  public static void onPlace(BlockEvent.EntityPlaceEvent event) {
    enqueueMachineAt(event);
  }

  /** A machine is about to break. */
  public static void onBreak(BlockEvent.BreakEvent event) {
    // A break event comes before the block is removed, so the machine is still there to match. The
    // position is absorbed on a later tick, and if its block entity is gone by then the position
    // is dropped.
    enqueueMachineAt(event);
  }

  private static void enqueueMachineAt(BlockEvent event) {
    if (event.getLevel() instanceof ServerLevel level
        && level.getBlockEntity(event.getPos()) instanceof TileEntityMekanism) {
      enqueue(new Pending(level.dimension(), event.getPos(), false));
    }
  }

  /** Queue a single device that has just loaded. */
  public static void onDeviceLoad(BlockEntity device) {
    if (device.getLevel() instanceof ServerLevel level) {
      enqueue(new Pending(level.dimension(), device.getBlockPos(), false));
    }
  }

  /** Incremental absorption, then the bounded identity sweep. */
  public static void onTick(ServerTickEvent.Post event) {
    drain(event.getServer(), OBSERVATIONS_PER_TICK);
    QuantumNetworkSweep.tick(event.getServer());
  }

  /** Absorb everything that is still queued before the server stops. */
  public static void onStopping(ServerStoppingEvent event) {
    // The loop stops at the first empty poll, so the unbounded limit only means nothing queued is
    // left behind.
    drain(event.getServer(), Integer.MAX_VALUE);
  }

  /** The queue must not outlive the server. */
  public static void onStopped(ServerStoppedEvent event) {
    // Static fields outlive one server run in the same process. Without this, leftover
    // observations and the warning flag would carry into the next run.
    PENDING.clear();
    WARNED_FULL_QUEUE.set(false);
  }

  private static void drain(MinecraftServer server, int limit) {
    for (int i = 0; i < limit; i++) {
      Pending pending = PENDING.poll();
      if (pending == null) {
        return;
      }
      apply(server, pending, server.getLevel(pending.dimension()));
    }
  }

  private static void apply(MinecraftServer server, Pending pending, ServerLevel level) {
    // Observations for a dimension the server no longer has are skipped.
    if (level == null) {
      return;
    }
    if (pending.chunk()) {
      ChunkPos pos = new ChunkPos(pending.position());
      // getChunkNow, not getChunk: absorbing a load must never start a new one.
      LevelChunk loaded = level.getChunkSource().getChunkNow(pos.x, pos.z);
      if (loaded != null) {
        scan(QuantumNetworkIndex.get(server), level, loaded);
      }
      return;
    }
    // A position whose chunk is not loaded is neither observed nor dropped, so its catalogue entry
    // is kept as it is.
    if (level.hasChunkAt(pending.position())) {
      BlockEntity tile = level.getBlockEntity(pending.position());
      QuantumNetworkIndex index = QuantumNetworkIndex.get(server);
      if (tile != null) {
        index.observe(level, tile);
      } else {
        // The machine is gone: forget it.
        index.drop(GlobalPos.of(level.dimension(), pending.position()));
      }
    }
  }

  /** Absorb a loaded chunk and retire anything inside it that has gone. */
  private static void scan(QuantumNetworkIndex index, ServerLevel level, LevelChunk loaded) {
    Set<GlobalPos> observed = new HashSet<>();
    // This iterates a copy, so changes to the chunk's block-entity map during observe cannot break
    // the loop. Every block entity is recorded, not only Mekanism ones, so forgetUnobserved sees
    // the chunk's full contents.
    for (BlockEntity tile : List.copyOf(loaded.getBlockEntities().values())) {
      index.observe(level, tile);
      observed.add(GlobalPos.of(level.dimension(), tile.getBlockPos()));
    }
    // Machines the catalogue recorded in this chunk but that were not observed
    // now are forgotten.
    index.forgetUnobserved(level.dimension(), loaded.getPos().toLong(), observed);
  }
}
