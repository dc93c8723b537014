package io.github.obleria.mekanismengineering.common.survey;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The wire form of a {@link MinerProgress}: the status plus the progress decile 0 to 10, and nothing else. Encoded as
 * {@code status * 16 + decile}, so every decile fits alongside its status.
 */
public record CompanionStatus(MinerProgress.Status status, int decile) {
  /** The offline status with decile 0. */
  public static final CompanionStatus OFFLINE = new CompanionStatus(MinerProgress.Status.OFFLINE, 0);

  private static final MinerProgress.Status[] STATUSES = MinerProgress.Status.values();

  public static final Codec<CompanionStatus> CODEC = Codec.INT.xmap(
    CompanionStatus::unpack,
    CompanionStatus::pack);

  public static final StreamCodec<ByteBuf, CompanionStatus> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(
    CompanionStatus::unpack,
    CompanionStatus::pack);

  public CompanionStatus {
    // Clamped so the decile never spills into the status bits: 12 becomes 10, and -3 becomes 0.
    decile = Math.max(0, Math.min(10, decile));
  }

  /** Strips the percentage from the miner's progress, keeping only the decile. */
  public static CompanionStatus of(MinerProgress progress) {
    // Offline always carries decile 0, whatever the progress says.
    return progress.status() == MinerProgress.Status.OFFLINE
      ? OFFLINE
      : new CompanionStatus(progress.status(), progress.decile());
  }

  private int pack() {
    // Example: ordinal 2 with decile 7 packs to 39.
    return status.ordinal() * 16 + decile;
  }

  /** Decodes any int; codes outside the known statuses decode to {@link #OFFLINE}. */
  private static CompanionStatus unpack(int packed) {
    // floorDiv sends negatives to a negative index, which decodes to OFFLINE. Low parts 11 to 15
    // are clamped to 10 by the constructor.
    int index = Math.floorDiv(packed, 16);
    return index >= 0 && index < STATUSES.length
      ? new CompanionStatus(STATUSES[index], Math.floorMod(packed, 16))
      : OFFLINE;
  }
}
