package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.NoticeLogOnce;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Delivers Quantum Digital Miner notices to the miner's owner. By default a
 * notice reaches the owner only while they are connected; otherwise it is
 * dropped and the fact is logged once per miner and cause.
 */
public final class QuantumNotices {

  /** Delivers a notice to its owner. */
  public interface Delivery {

    /**
     * Deliver the payload.
     *
     * @param level   a level of the server
     * @param owner   who should receive it
     * @param payload what happened, and where
     */
    void deliver(ServerLevel level, UUID owner, QuantumMinerNoticePayload payload);
  }

  private static final Logger LOGGER = LogUtils.getLogger();

  /** The default: send to the owner's player if they are online. */
  private static final Delivery ONLINE_OWNER = (level, owner, notice) -> {
    ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
    if (player != null) {
      LOGGER.debug("Quantum Digital Miner notice sent to {}: {}", LogText.line(owner), LogText.line(notice));
      EngineeringNetwork.sendToPlayer(player, notice);
    } else {
      LOGGER.debug("Quantum Digital Miner notice not sent, its owner {} is not connected: {}",
          LogText.line(owner), LogText.line(notice));
      said(notice.pos(), NoticeLogOnce.Cause.OWNER_OFFLINE,
          "no notice sent, its owner {} is not connected", owner);
    }
  };

  /**
   * volatile, so a delivery swapped in by use is seen by whichever thread later delivers.
   */
  private static volatile Delivery delivery = ONLINE_OWNER;

  /** Whether the oversize dimension warning has been logged since the last shutdown. */
  private static final AtomicBoolean oversizeSaid = new AtomicBoolean();

  /** Keeps each diagnostic to one line per block position and cause. */
  private static final NoticeLogOnce SAID = new NoticeLogOnce();

  private QuantumNotices() {
  }

  /** Swap in another delivery. */
  public static void use(Delivery replacement) {
    // A replacement applies to every notice whose deferred call runs after this. The field is read
    // inside that call, not when send is invoked.
    delivery = replacement;
  }

  /** The default delivery, kept as a value so it can be put back. */
  public static Delivery onlineOwner() {
    return ONLINE_OWNER;
  }

  /** Put the default delivery back. */
  public static void useOnlineOwner() {
    delivery = ONLINE_OWNER;
  }

  /** Resets the delivery and the once-only log state when the server stops. */
  public static void onServerStopping(ServerStoppingEvent event) {
    // Runs at stopping, so the next server run starts with the default delivery and every
    // once-only log armed again.
    useOnlineOwner();
    oversizeSaid.set(false);
    SAID.clear();
  }

  /**
   * Log a block's diagnostic at most once per cause. A switched-off server is
   * logged at info, everything else at debug.
   */
  private static void said(BlockPos pos, NoticeLogOnce.Cause cause, String reason, Object... arguments) {
    if (SAID.first(pos.asLong(), cause)) {
      // The block position becomes the first placeholder, ahead of the caller's arguments. For
      // example, "its owner {} is not connected" with [owner] is formatted with [pos, owner].
      Object[] all = new Object[arguments.length + 1];
      all[0] = pos.toShortString();
      System.arraycopy(arguments, 0, all, 1, arguments.length);
      if (cause == NoticeLogOnce.Cause.SWITCHED_OFF) {
        LOGGER.info("{}", LogText.format("Quantum Digital Miner at {}: " + reason, all));
      } else {
        LOGGER.debug("{}", LogText.format("Quantum Digital Miner at {}: " + reason, all));
      }
    }
  }

  /** The miner finished a cycle without mining a block. */
  static void endedWithoutBlock(BlockPos pos) {
    said(pos, NoticeLogOnce.Cause.NOTHING_MINED, "ended a cycle that mined no block: nothing is announced");
  }

  /** Send this miner's notice to its owner, if there is an owner. */
  static void send(
      ServerLevel level,
      @Nullable UUID owner,
      QuantumNotice.Event event,
      MiningBlockReason reason,
      BlockPos pos) {
    send(level, owner, event, reason, pos, 0L);
  }

  /** As {@link #send(ServerLevel, UUID, QuantumNotice.Event, MiningBlockReason, BlockPos)}, reporting a count of blocks. */
  static void send(
      ServerLevel level,
      @Nullable UUID owner,
      QuantumNotice.Event event,
      MiningBlockReason reason,
      BlockPos pos,
      long count) {
    // The dimension id is taken from the level itself here. The public overloads let a caller name
    // the dimension instead.
    send(level, owner, event, reason, level.dimension().location().toString(), pos, count);
  }

  /** Send a notice for a miner in the named dimension, with no count. */
  public static void send(
      ServerLevel level,
      @Nullable UUID owner,
      QuantumNotice.Event event,
      MiningBlockReason reason,
      String dimension,
      BlockPos pos) {
    send(level, owner, event, reason, dimension, pos, 0L);
  }

  /**
   * Send a notice for a miner at {@code pos} in the dimension {@code dimension}.
   *
   * @param level     a level on the server, used to reach the server
   * @param owner     the miner's owner, or {@code null} when it has none, in
   *                  which case nothing is sent
   * @param event     what happened
   * @param reason    the miner's last blocking reason, or none
   * @param dimension where the miner is
   * @param pos       where the miner is
   * @param count     blocks it mined; negative values are sent as zero
   */
  public static void send(
      ServerLevel level,
      @Nullable UUID owner,
      QuantumNotice.Event event,
      MiningBlockReason reason,
      String dimension,
      BlockPos pos,
      long count) {
    // The owner and switch-off checks come first. An ownerless or disabled miner therefore never
    // reaches the length check or its warning.
    if (owner == null || !ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
      LOGGER.debug(
          "Quantum Digital Miner notice {} at {} not sent: {}",
          LogText.line(event),
          LogText.line(pos),
          owner == null
              ? "the miner has no owner and nobody has opened its screen"
              : "the Quantum Digital Miner is switched off");
      if (owner == null) {
        said(pos, NoticeLogOnce.Cause.NO_OWNER,
            "cannot tell anyone it finished: it has no owner and nobody has opened its screen");
      } else {
        said(pos, NoticeLogOnce.Cause.SWITCHED_OFF,
            "no notice sent, the Quantum Digital Miner is switched off by the server");
      }
      return;
    }
    // Notices with a longer identifier are dropped. The warning is logged once per server run
    // across all dimensions together, not once per dimension.
    if (dimension.length() > QuantumMinerNoticePayload.MAX_DIMENSION_LENGTH) {
      if (!oversizeSaid.getAndSet(true)) {
        LOGGER.warn("Quantum Digital Miner notices are not sent for the dimension {}: its identifier is longer than {} characters",
            LogText.line(dimension), QuantumMinerNoticePayload.MAX_DIMENSION_LENGTH);
      }
      return;
    }
    // Delivery goes through ForeignCall.lateRun; failures are reported to notDelivered.
    ForeignCall.lateRun(
        () -> delivery.deliver(level, owner, new QuantumMinerNoticePayload(
            event, reason, dimension, pos.immutable(), Math.max(0L, count))),
        QuantumNotices::notDelivered,
        pos);
  }

  /** Logs a notice whose delivery failed. */
  private static void notDelivered(BlockPos pos, Throwable failure) {
    LOGGER.warn("Quantum Digital Miner notice not delivered", failure);
  }
}
