// Stand-in for NeoForge: ChunkTicketLevelUpdatedEvent, fired on the game bus when a chunk's ticket level changes.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

/**
 * Reports a chunk's old and new ticket levels; the chunkPos argument is ignored, unlike NeoForge,
 * which returns it from getChunkPos.
 */
public class ChunkTicketLevelUpdatedEvent extends Event {
    private final ServerLevel level;
    private final int oldTicketLevel;
    private final int newTicketLevel;
    private final ChunkHolder chunkHolder;

    public ChunkTicketLevelUpdatedEvent(ServerLevel level, long chunkPos, int oldTicketLevel, int newTicketLevel,
            ChunkHolder chunkHolder) {
        this.level = level;
        this.oldTicketLevel = oldTicketLevel;
        this.newTicketLevel = newTicketLevel;
        this.chunkHolder = chunkHolder;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public int getOldTicketLevel() {
        return oldTicketLevel;
    }

    public int getNewTicketLevel() {
        return newTicketLevel;
    }

    public ChunkHolder getChunkHolder() {
        return chunkHolder;
    }
}
