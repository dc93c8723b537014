package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.quantum.MinedZone;
import io.github.obleria.mekanismengineering.common.quantum.RelocationPlanner;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.border.WorldBorder;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Decides where a miner goes and moves it there. The zone choice is the pure {@link
 * io.github.obleria.mekanismengineering.common.quantum.RelocationPlanner}; moves run on the server
 * tick.
 */
public final class QuantumRelocation {
  private static final Logger LOGGER = LogUtils.getLogger();

  /**
   * Holds one job per miner id, and jobs are ticked in the order they were queued.
   */
  private static final Map<UUID, RelocationJob> JOBS = new LinkedHashMap<>();

  /** Power is an action with a price: charged for the move, refunded if the move fails. */
  public interface Payer {
    /**
     * @return whether there is a power store to pay from
     */
    default boolean present() {
      return true;
    }

    /**
     * @param joules the power required
     * @return whether the store covers it now
     */
    boolean canPay(long joules);

    /**
     * @param joules the power to take
     */
    void pay(long joules);

    /**
     * @return the refund for a move that did not happen
     */
    Runnable rollbackPayment();
  }

  /** The answer to a relocation request, as the screen can show it. */
  public record Outcome(String key, @Nullable BlockPos destination) {
    /**
     * The move was accepted and runs over the following ticks.
     */
    public static final String STARTED = "relocating";
    /**
     * The move finished; the miner sits at {@code destination}.
     */
    public static final String RELOCATED = "relocated";

    static Outcome of(String key) {
      return new Outcome(key, null);
    }

    /**
     * STARTED and every problem key count as not moved.
     */
    public boolean moved() {
      return RELOCATED.equals(key);
    }

    /**
     * @return where the miner sits when the position is announced, else {@code null}
     */
    public @Nullable BlockPos destination() {
      return destination;
    }
  }

  private QuantumRelocation() {}

  /**
   * Energy one move costs, from the server config.
   *
   * @return the charge
   */
  public static long energyCost() {
    return ServerConfig.get(ServerConfig.RELOCATION_ENERGY_COST);
  }

  public static boolean isRelocating(TileEntityQuantumDigitalMiner miner) {
    // A miner without an id never counts as relocating.
    return miner.getMinerId() != null && JOBS.containsKey(miner.getMinerId());
  }

  public static boolean isCharging(TileEntityQuantumDigitalMiner miner) {
    RelocationJob job = miner.getMinerId() == null ? null : JOBS.get(miner.getMinerId());
    return job != null && job.charging();
  }

  /** Queues a move to one of the valid zones around the current one, tried in random order. */
  public static Outcome request(ServerPlayer player, TileEntityQuantumDigitalMiner miner, Payer payer,
      Consumer<Outcome> listener) {
    // The checks run in order, and only the first problem is reported.
    String problem = RelocationChecks.problem(player, miner, payer);
    if (problem == null) {
      problem = RelocationChecks.sourceProblem(player, miner);
    }
    if (problem != null) {
      return Outcome.of(problem);
    }
    // A second request while a move runs is refused rather than replacing it.
    if (JOBS.containsKey(miner.getMinerId())) {
      return Outcome.of("busy");
    }
    ServerLevel level = (ServerLevel) miner.getLevel();
    // The completed zone is recorded before the zone and history are read, so it counts as mined.
    miner.recordIfCompleted();
    MinedZone current = miner.currentZone();
    List<MinedZone> mined = new ArrayList<>(miner.getHistory());
    // The current zone always counts as mined, even if it is unfinished, and it is not listed
    // twice.
    if (!mined.contains(current)) {
      mined.add(current);
    }
    List<RelocationPlanner.Candidate> candidates = RelocationPlanner.validInRandomOrder(
        current,
        ServerConfig.get(ServerConfig.RELOCATION_GAP),
        mined,
        bounds(level.getWorldBorder()),
        level.getRandom()::nextLong);
    if (candidates.isEmpty()) {
      return Outcome.of("no_site");
    }
    RelocationJob job = new RelocationJob(player, level, miner.getBlockPos(), miner.getMinerId(), payer, listener,
        candidates);
    JOBS.put(miner.getMinerId(), job);
    verbose("Relocation of {} requested by {}: {} candidate zones", miner.getMinerId(),
        player.getGameProfile().getName(), candidates.size());
    return Outcome.of(Outcome.STARTED);
  }

  /** Queues a move to the zone the player picked, with the given margin and turn. */
  public static Outcome requestManual(ServerPlayer player, TileEntityQuantumDigitalMiner miner, Payer payer,
      int margin, int quarterTurns, Consumer<Outcome> listener) {
    String problem = RelocationChecks.problem(player, miner, payer);
    if (problem == null) {
      problem = RelocationChecks.sourceProblem(player, miner);
    }
    if (problem != null) {
      return Outcome.of(problem);
    }
    if (JOBS.containsKey(miner.getMinerId())) {
      return Outcome.of("busy");
    }
    ManualRelocation.Target target = ManualRelocation.target(player, miner, margin, quarterTurns);
    if (target.problem() != null) {
      return Outcome.of(target.problem());
    }
    ServerLevel level = (ServerLevel) miner.getLevel();
    miner.recordIfCompleted();
    RelocationJob job = new RelocationJob(player, level, miner.getBlockPos(), miner.getMinerId(), payer, listener,
        List.of(new RelocationPlanner.Candidate(-1, target.zone())), target.platformY(), target.facing());
    JOBS.put(miner.getMinerId(), job);
    verbose("Manual relocation of {} requested by {} to {} at y {}", miner.getMinerId(),
        player.getGameProfile().getName(), target.zone(), target.platformY() + 1);
    return Outcome.of(Outcome.STARTED);
  }

  /**
   * State of a neighbouring zone.
   */
  public enum Neighbour {
    FREE, MINED, OUTSIDE
  }

  /** The state of each zone around the miner's current one. */
  public static List<Neighbour> neighbours(TileEntityQuantumDigitalMiner miner) {
    MinedZone current = miner.currentZone();
    int gap = ServerConfig.get(ServerConfig.RELOCATION_GAP);
    RelocationPlanner.Bounds bounds = bounds(miner.getLevel().getWorldBorder());
    List<Neighbour> states = new ArrayList<>(8);
    for (RelocationPlanner.Candidate candidate : RelocationPlanner.neighbours(current, gap)) {
      // A zone outside the border reports OUTSIDE even if it was also mined.
      if (!bounds.contains(candidate.zone())) {
        states.add(Neighbour.OUTSIDE);
        continue;
      }
      if (miner.getHistory().stream().anyMatch(candidate.zone()::intersects)) {
        states.add(Neighbour.MINED);
        continue;
      }
      states.add(Neighbour.FREE);
    }
    return states;
  }

  /**
   * The border is in doubles; this keeps only the blocks wholly inside it. For example, a border
   * from -10.5 to 10.5 gives blocks -10 to 9.
   */
  static RelocationPlanner.Bounds bounds(WorldBorder border) {
    return new RelocationPlanner.Bounds(
        Mth.ceil(border.getMinX()),
        Mth.ceil(border.getMinZ()),
        Mth.floor(border.getMaxX()) - 1,
        Mth.floor(border.getMaxZ()) - 1);
  }

  /** Advances every queued move; finished ones are refunded if they failed, and reported. */
  public static void onServerTick(ServerTickEvent.Post event) {
    if (JOBS.isEmpty()) {
      return;
    }
    // Iterates over a copy, because finished jobs are removed from JOBS inside the loop.
    for (RelocationJob job : new ArrayList<>(JOBS.values())) {
      Outcome outcome = RelocationGuard.tick(job.server(), job::tick);
      // A null outcome means the job is still running and is ticked again next tick.
      if (outcome != null) {
        // Only a failed move is refunded; a completed one keeps its charge.
        if (!outcome.moved()) {
          job.abortCharge();
        }
        // Tickets are released and the job removed before the listener runs, so the listener sees
        // the miner as no longer relocating.
        job.releaseTickets();
        JOBS.remove(job.minerId);
        verbose("Relocation of {} finished: {}", job.minerId, outcome);
        job.listener.accept(outcome);
      }
    }
  }

  public static void onServerStopping(ServerStoppingEvent event) {
    // Queued jobs only release their tickets here, and their listeners are not called.
    JOBS.values().forEach(RelocationJob::releaseTickets);
    JOBS.clear();
  }

  /** Logs at info when verbose quantum logs are on, at debug otherwise. */
  static void verbose(String message, Object... arguments) {
    // The config is read on every call, so changing it takes effect at once.
    if (ServerConfig.get(ServerConfig.QUANTUM_VERBOSE_LOGS)) {
      LOGGER.info("{}", LogText.format(message, arguments));
    } else {
      LOGGER.debug("{}", LogText.format(message, arguments));
    }
  }
}
