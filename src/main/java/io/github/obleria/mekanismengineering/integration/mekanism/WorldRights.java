package io.github.obleria.mekanismengineering.integration.mekanism;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.base.MekFakePlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Whether a machine may act on a block on its owner's behalf: Mekanism block security
 * ({@link IBlockSecurityUtils}) and the protection events (block break and place), asked as the
 * owner when online or through a Mekanism fake player emulating the owner otherwise. A listener
 * that throws counts as a refusal. Answers are memoized per chunk for a short period.
 */
public final class WorldRights {

    /**
     * Ordinals are bit positions in the per-chunk byte. REFUSED_SHIFT equals the number of acts,
     * so a fourth act would overlap the refused bits. Example: PLACE is allowed at 0b10 and
     * refused at 0b10000.
     */
    public enum Act { BREAK, PLACE, USE }

    /** Per chunk: one allowed bit and one refused bit for each act. */
    private final Long2ByteOpenHashMap zones = new Long2ByteOpenHashMap();
    @Nullable
    private ResourceKey<Level> dimension;
    private BlockPos machine = BlockPos.ZERO;
    @Nullable
    private UUID owner;
    /** How long memoized answers are kept, in game ticks. */
    private static final long KEEP_TICKS = 100;
    /** Offset of the refused bits above the allowed bits. */
    private static final int REFUSED_SHIFT = 3;
    /** Game time at which the memoized answers expire. */
    private long until;

    /** Scopes this instance to a machine; the memo is dropped on a new dimension, owner or expiry. */
    public WorldRights at(ServerLevel world, BlockPos machinePos, @Nullable UUID machineOwner) {
        long now = world.getGameTime();
        // Answers depend on the owner and dimension, so either change drops them. The last clause
        // also drops them when game time has moved backwards past the window.
        if (!world.dimension().equals(dimension) || !Objects.equals(machineOwner, owner)
                || now >= until || now < until - KEEP_TICKS) {
            zones.clear();
            until = now + KEEP_TICKS;
        }
        // Assigned only after the comparison, so the next call compares against this scope.
        dimension = world.dimension();
        machine = machinePos;
        owner = machineOwner;
        return this;
    }

    /** One-shot check with a fresh memo. */
    public static boolean permits(ServerLevel world, BlockPos machinePos, @Nullable UUID machineOwner,
            BlockPos target, Act act) {
        return new WorldRights().at(world, machinePos, machineOwner).permits(world, target, act);
    }

    public boolean permits(ServerLevel world, BlockPos target, Act act) {
        // Security depends on the block entity at the exact target, so it cannot share the
        // per-chunk memo.
        if (!world.isLoaded(target) || !securityAllows(world, target)) {
            return false;
        }
        // Protection answers are remembered per chunk and act; security is checked every time.
        long chunk = ChunkPos.asLong(target);
        // An absent chunk reads as 0, which means neither allowed nor refused.
        int known = zones.get(chunk);
        if ((known & allowedBit(act)) != 0) {
            return true;
        }
        if ((known & refusedBit(act)) != 0) {
            return false;
        }
        boolean allowed = protectionsAllow(world, target, act);
        // At most one of the two bits is ever set for an act, because the answer is stored only
        // when neither was set.
        zones.put(chunk, (byte) (known | (allowed ? allowedBit(act) : refusedBit(act))));
        return allowed;
    }

    /** The same checks without the memo. */
    public boolean permitsNow(ServerLevel world, BlockPos target, Act act) {
        return world.isLoaded(target) && securityAllows(world, target) && protectionsAllow(world, target, act);
    }

    /** A listener's crash is reported and counts as a refusal. */
    private boolean protectionsAllow(ServerLevel world, BlockPos target, Act act) {
        // An immutable copy is passed because listeners may keep the position. FALSE is the answer
        // used when ask throws.
        return ForeignCall.get(WorldRights::ask, this, world, target.immutable(), act, Boolean.FALSE,
                WorldRights::askThrew, this);
    }

    private static int allowedBit(Act act) {
        return 1 << act.ordinal();
    }

    private static int refusedBit(Act act) {
        return 1 << (act.ordinal() + REFUSED_SHIFT);
    }

    /** Machine-owner security for blocks with a block entity; other blocks pass. */
    private boolean securityAllows(ServerLevel world, BlockPos target) {
        BlockEntity entity = world.getBlockEntity(target);
        if (entity == null) {
            return true;
        }
        return IBlockSecurityUtils.INSTANCE.canAccess(owner, world, target, entity);
    }

    /**
     * Asks as the online owner (refused for spectators and players who may not build), otherwise
     * as a Mekanism fake player at the machine emulating the owner.
     */
    private Boolean ask(ServerLevel world, BlockPos target, Act act) {
        // A null owner, or an owner who is not online, falls through to the fake player.
        ServerPlayer player = owner == null ? null : world.getServer().getPlayerList().getPlayer(owner);
        if (player != null) {
            return !player.isSpectator() && player.mayBuild()
                    && world.mayInteract(player, target)
                    && !refused(world, player, target, act);
        }
        // The fake player stands at the machine, not the target. It is cleaned up in finally even
        // if a listener throws.
        MekFakePlayer dummy = MekFakePlayer.setupFakePlayer(world, machine.getX(), machine.getY(), machine.getZ());
        dummy.setEmulatingUUID(owner);
        try {
            return !refused(world, dummy, target, act);
        } finally {
            dummy.cleanupFakePlayer(world);
        }
    }

    /** Whether the event listeners cancel the action: the place event for placing, the break event otherwise. */
    private static boolean refused(ServerLevel world, ServerPlayer player, BlockPos target, Act act) {
        if (act == Act.PLACE) {
            // Returns true when a listener cancelled the placement.
            return EventHooks.onBlockPlace(player, BlockSnapshot.create(world.dimension(), world, target),
                    Direction.UP);
        }
        // A use is asked through the break event, flagged by ASKING_USE while it is posted.
        ASKING_USE.set(act == Act.USE);
        try {
            return NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(
                    world, target, world.getBlockState(target), player)).isCanceled();
        } finally {
            ASKING_USE.set(false);
        }
    }

    /** Set while a use is asked through the break event, so listeners can tell it from a real break. */
    private static final AtomicBoolean ASKING_USE = new AtomicBoolean();

    public static boolean askingToUse() {
        return ASKING_USE.get();
    }

    /**
     * Only the failure's class name is logged, and WarnOnce limits how often this key is reported.
     */
    private static void askThrew(WorldRights where, Throwable failure) {
        if (WarnOnce.allow("worldrights.ask", 3)) {
            LogUtils.getLogger().warn(
                    "A listener of another mod threw while a machine at {} {} {} asked its owner's rights ({}); the block is left alone and asked again later",
                    where.machine.getX(), where.machine.getY(), where.machine.getZ(), failure.getClass().getName());
        }
    }
}
