/*
 * Resolves where a portable teleporter jump lands, then performs it. toTeleporter finds the
 * closest teleporter on the item's chosen frequency, while checked re-validates the spot a READY
 * session already holds. Both paths test dimension rules, require the arrival chunk to be loaded
 * and the spot to be safe, and post a Mekanism teleport event. On any refusal they record the
 * reason on the session through fail and return null. A non-null target is then used for jump and
 * hearArrival, and only teleporter targets carry a TileEntityTeleporter.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.event.MekanismTeleportEvent;
import mekanism.common.content.teleporter.TeleporterFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.TileEntityTeleporter;
import mekanism.common.util.StorageUtils;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

final class TeleportTarget {

    private final ServerLevel level;
    private final BlockPos arrival;

    /**
     * Set only for targets built by teleporterAt; checked spots have none.
     */
    @Nullable
    private final TileEntityTeleporter teleporter;

    private TeleportTarget(ServerLevel level, BlockPos arrival, @Nullable TileEntityTeleporter teleporter) {
        this.level = level;
        this.arrival = arrival;
        this.teleporter = teleporter;
    }

    BlockPos arrival() {
        return arrival;
    }

    ResourceKey<Level> dimension() {
        return level.dimension();
    }

    @Nullable
    static IEnergyContainer energyOf(ItemStack stack) {
        // Reads the energy container at index 0 of the item through Mekanism's StorageUtils.
        return StorageUtils.getEnergyContainer(stack, 0);
    }

    @Nullable
    static TeleportTarget toTeleporter(ServerPlayer player, TeleportSession session,
            TeleportCosts.Mode mode, ItemStack stack, long cost) {
        // Null when the item names no frequency or TeleporterItems.serves rejects it; both report
        // no_frequency.
        TeleporterFrequency frequency = frequency(stack, player);
        if (frequency == null) {
            session.fail(mode, "no_frequency");
            return null;
        }
        // The closest teleporter on the frequency to the player, or null when none is listed.
        GlobalPos coords = TeleporterLists.closest(frequency, player);
        if (coords == null) {
            session.fail(mode, "no_teleporter");
            return null;
        }
        // getLevel may give null for that dimension; teleporterAt then reports no_teleporter.
        return teleporterAt(player, session, mode, stack, cost, coords,
                player.server.getLevel(coords.dimension()));
    }

    @Nullable
    private static TeleportTarget teleporterAt(ServerPlayer player, TeleportSession session,
            TeleportCosts.Mode mode, ItemStack stack, long cost, GlobalPos coords,
            @Nullable ServerLevel level) {
        // A null level and a missing block entity both end as no_teleporter.
        TileEntityTeleporter teleporter = level == null ? null
                : WorldUtils.getTileEntity(TileEntityTeleporter.class, level, coords.pos());
        if (teleporter == null) {
            session.fail(mode, "no_teleporter");
            return null;
        }
        // The landing spot is the teleporter's own target position, not the teleporter block.
        BlockPos arrival = teleporter.getTeleporterTargetPos();
        // blockedAmong gives a value to report, or null when the player may go to this level.
        String forbidden = TeleportRules.blockedAmong(player, level);
        if (forbidden != null) {
            session.fail(mode, "blocked_dimension", forbidden);
            return null;
        }
        // Shifting by 4 turns block coordinates into chunk coordinates (x = -17 gives chunk -2);
        // getChunkNow does not load, so an unloaded chunk fails as teleporter_blocked.
        LevelChunk chunk = level.getChunkSource().getChunkNow(arrival.getX() >> 4, arrival.getZ() >> 4);
        if (chunk == null
                || !SafeSpots.safe(TeleportTerrain.of(session, level, chunk, false), arrival.getX(), arrival.getY(), arrival.getZ())) {
            session.fail(mode, "teleporter_blocked");
            return null;
        }
        // The event is posted only after every other test passes, and it carries the cost so
        // listeners can see it.
        if (NeoForge.EVENT_BUS.post(new MekanismTeleportEvent.PortableTeleporter(
                player, arrival, coords.dimension(), stack, cost)).isCanceled()) {
            session.fail(mode, "event");
            return null;
        }
        return new TeleportTarget(level, arrival, teleporter);
    }

    /** The spot the last check found, re-checked, if that check was for this tab and is ready. */
    @Nullable
    static TeleportTarget checked(ServerPlayer player, TeleportSession session, TeleportCosts.Mode mode) {
        // Only a READY answer for the same tab with an arrival can be jumped to; anything else
        // reports not_checked.
        if (session.mode != mode || session.phase != TeleporterView.Phase.READY || session.arrival == null) {
            session.fail(mode, "not_checked");
            return null;
        }
        return checkedAt(player, session, mode, session.arrival.pos(),
                player.server.getLevel(session.arrival.dimension()));
    }

    @Nullable
    private static TeleportTarget checkedAt(ServerPlayer player, TeleportSession session,
            TeleportCosts.Mode mode, BlockPos arrival, @Nullable ServerLevel level) {
        // Every condition of the check, re-asked: the dimension may have closed, the chunk
        // unloaded or the spot changed since.
        String forbidden = level == null ? null : TeleportRules.blockedAmong(player, level);
        // A null level skips this test and fails just below as expired.
        if (forbidden != null) {
            session.fail(mode, "blocked_dimension", forbidden);
            return null;
        }
        LevelChunk chunk = level == null ? null
                : level.getChunkSource().getChunkNow(arrival.getX() >> 4, arrival.getZ() >> 4);
        if (chunk == null) {
            session.fail(mode, "expired");
            return null;
        }
        // The RANDOM tab judges the spot with the random ceiling, the same as its search.
        if (!SafeSpots.safe(TeleportTerrain.of(session, level, chunk, mode == TeleportCosts.Mode.RANDOM),
                arrival.getX(), arrival.getY(), arrival.getZ())) {
            session.fail(mode, "changed");
            return null;
        }
        // The event gets the block centre, 0.5 in on x and z, like the jump itself.
        if (NeoForge.EVENT_BUS.post(new MekanismTeleportEvent.GlobalTeleport(player, arrival.getX() + 0.5,
                arrival.getY(), arrival.getZ() + 0.5, level.dimension())).isCanceled()) {
            session.fail(mode, "event");
            return null;
        }
        return new TeleportTarget(level, arrival, null);
    }

    boolean jump(ServerPlayer player, TeleportSession session, TeleportCosts.Mode mode) {
        // An arrival at a teleporter marks the player on it and sets its delay.
        try {
            if (teleporter != null) {
                teleporter.didTeleport.add(player.getUUID());
                // Marks the player on the receiving teleporter before the move.
                teleporter.teleDelay = 5;
            }
            // Lands at the centre of the block and keeps the player's facing.
            player.teleportTo(level, arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            // If the player is not in the target level after teleportTo, the move was stopped; it
            // is reported as event and returns false.
            if (player.serverLevel() != level) {
                session.fail(mode, "event");
                return false;
            }
            // Clears fall distance so the jump does not add to a pending fall.
            player.resetFallDistance();
            return true;
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError deepThrow) {
            // Only the first failure is logged under the key jump; every failure still marks the
            // session failed and returns false.
            TeleportSessions.warnOnce("jump",
                    "Quantum Portable Teleporter: a jump to {} failed and cost nothing ({})",
                    GlobalPos.of(level.dimension(), arrival), deepThrow.toString());
            session.fail(mode, "failed");
            return false;
        }
    }

    /** Plays the teleport sound at the arrival. */
    void hearArrival() {
        // A null player in playSound means every nearby player, the jumper included, hears it.
        level.playSound(null, arrival, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    @Nullable
    private static TeleporterFrequency frequency(ItemStack stack, ServerPlayer player) {
        // Null when the item names no frequency.
        Frequency.FrequencyIdentity identity = TeleporterItems.chosen(stack);
        if (identity == null) {
            return null;
        }
        TeleporterFrequency frequency = FrequencyType.TELEPORTER.getFrequency(identity, player.getUUID());
        // A found frequency is returned only when TeleporterItems.serves accepts the item,
        // identity and owner; a failed lookup stays null.
        return frequency == null || TeleporterItems.serves(stack, identity, frequency.getOwner()) ? frequency
                : null;
    }
}
