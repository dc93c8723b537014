/*
 * Resyncs the ports of every refinery controller in a chunk when that chunk drops out of full
 * status. It listens for chunk ticket level changes on the NeoForge event bus and skips anything
 * that is not a loaded level chunk.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkLevel;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkTicketLevelUpdatedEvent;

@EventBusSubscriber(modid = "mekanismengineering")
public final class RefineryChunkEvents {

    //highest ticket level at which a chunk is still at full status
    private static final int ACCESSIBLE = ChunkLevel.byStatus(FullChunkStatus.FULL);

    private RefineryChunkEvents() {
    }

    /**
     * When a chunk drops out of full status, the refinery controllers in it resync their ports.
     */
    @SubscribeEvent
    static void onTicketLevel(final ChunkTicketLevelUpdatedEvent event) {
        // Higher ticket levels mean less loaded, so this passes only when the chunk moves from at
        // or below ACCESSIBLE to above it. For example, a change from ACCESSIBLE to ACCESSIBLE+1
        // passes, while a change that stays within full status returns early.
        if (event.getOldTicketLevel() > ACCESSIBLE || event.getNewTicketLevel() <= ACCESSIBLE) {
            return;
        }
        final ChunkHolder holder = event.getChunkHolder();
        final ChunkAccess chunk = holder == null ? null : holder.getLatestChunk();
        // Only a LevelChunk exposes block entities, and a null holder leaves no chunk.
        if (!(chunk instanceof LevelChunk levelChunk)) {
            return;
        }
        for (final BlockEntity entity : levelChunk.getBlockEntities().values()) {
            // Removed controllers are skipped.
            if (entity instanceof TileEntityRefineryController controller && !controller.isRemoved()) {
                controller.resyncPorts();
            }
        }
    }
}
