/*
 * Queues refinery port positions, keyed by dimension and position, whose neighbours must receive a
 * block update. The queue is drained once at the end of each server tick. At most 1024 positions
 * wait at once, and a new position arriving when the queue is full is dropped. One warning is
 * logged, and the warning is re-armed only when the queue empties. Level unload drops that
 * dimension's entries, and server stop clears the static state.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "mekanismengineering")
public final class RefineryPortNeighbours {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * With 1024 positions waiting, a 1025th distinct position is dropped, while one already queued
     * is simply left in place.
     */
    static final int LIMIT = 1024;

    /**
     * The LinkedHashSet removes duplicates and keeps insertion order, so each port is notified
     * once per drain, in the order it was queued.
     */
    private static final Set<GlobalPos> PENDING = new LinkedHashSet<>();

    private static final String LOSS = "refinery.port.queue-full";

    /**
     * This counts logged warnings, not dropped positions.
     */
    private static int lossLines;

    private RefineryPortNeighbours() {
    }

    public static int pending() {
        return PENDING.size();
    }

    public static boolean queued(Level level, BlockPos pos) {
        return PENDING.contains(GlobalPos.m_122643_(level.m_46472_(), pos));
    }

    public static int lossLines() {
        return lossLines;
    }

    public static void queue(@Nullable Level level, BlockPos pos) {
        // Nothing is queued for a null level or when level.f_46443_ is set.
        if (level == null || level.f_46443_) {
            return;
        }
        GlobalPos at = GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_());
        if (PENDING.size() < LIMIT) {
            PENDING.add(at);
        } else if (!PENDING.contains(at) && WarnOnce.first(LOSS)) {
            lossLines++;
            LOGGER.warn("The refinery port at {}, {}, {} could not be queued to tell its neighbours that it "
                            + "serves something else: {} ports already wait. A cable or pipe put down next to it "
                            + "before the structure formed may stay unconnected until it is broken and put back.",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), LIMIT);
        }
    }

    static void cancel(Level level, BlockPos pos) {
        PENDING.remove(GlobalPos.m_122643_(level.m_46472_(), pos));
        // Once the queue is empty, a later overflow may warn again.
        rearmIfEmpty();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Draining only in the END phase gives exactly one pass per server tick.
        if (event.phase == TickEvent.Phase.END) {
            send(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            forget((Level) event.getLevel());
        }
    }

    private static void rearmIfEmpty() {
        if (PENDING.isEmpty()) {
            WarnOnce.forget(LOSS);
        }
    }

    private static void forget(Level level) {
        // Entries are matched by dimension key alone.
        PENDING.removeIf(at -> at.m_122640_().equals(level.m_46472_()));
        rearmIfEmpty();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING.clear();
        WarnOnce.forget(LOSS);
    }

    static void send(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }

        // The queue is copied and cleared before any notification, so ports queued while
        // neighbours react wait for the next tick.
        List<GlobalPos> due = new ArrayList<>(PENDING);
        PENDING.clear();
        WarnOnce.forget(LOSS);
        for (GlobalPos at : due) {
            // A dimension that no longer resolves to a level gives null, which notifyAround skips.
            notifyAround(server.m_129880_(at.m_122640_()), at.m_122646_());
        }
    }

    private static void notifyAround(@Nullable ServerLevel level, BlockPos pos) {
        if (level == null) {
            return;
        }
        LevelChunk chunk = loaded(level, pos);
        // A position is skipped when its chunk is not loaded, the block there is no longer a
        // refinery port, or the port reports m_58901_.
        if (chunk == null || !(chunk.m_7702_(pos) instanceof TileEntityRefineryPort port) || port.m_58901_()) {
            return;
        }
        Block block = port.m_58900_().m_60734_();
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            // Neighbours in unloaded chunks are skipped, so the update never forces a chunk to
            // load.
            if (loaded(level, neighbour) != null) {
                level.m_46586_(neighbour, block, pos);
            }
        }
    }

    // Returns the chunk only if it is already loaded, without loading it.
    @Nullable
    private static LevelChunk loaded(ServerLevel level, BlockPos pos) {
        // Shifting by 4 divides by 16 rounding down, so x = 31 gives chunk 1 and x = -1 gives
        // chunk -1.
        return level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
