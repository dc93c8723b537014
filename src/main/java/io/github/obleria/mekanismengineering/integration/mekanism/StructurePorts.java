package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkLevel;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkTicketLevelUpdatedEvent;

/**
 * Invalidates the capabilities of this mod's structure machines when their chunk stops being accessible
 * and when a machine resumes ticking after a gap.
 */
@EventBusSubscriber(modid = "mekanismengineering")
public final class StructurePorts {
    private StructurePorts() {
    }

    /** The ticket level of a chunk with full status. */
    private static final int ACCESSIBLE = ChunkLevel.byStatus(FullChunkStatus.FULL);

    /**
     * When a chunk's ticket level moves from full status or better to worse than full status, invalidates
     * the capabilities of every structure machine of this mod in it.
     */
    @SubscribeEvent
    static void onTicketLevel(ChunkTicketLevelUpdatedEvent event) {
        // A lower ticket level means more loaded. Only a move from ACCESSIBLE or lower to above it
        // goes on. For example, ACCESSIBLE to ACCESSIBLE + 1 passes, but ACCESSIBLE + 1 to
        // ACCESSIBLE + 2 does not.
        if (event.getOldTicketLevel() > ACCESSIBLE || event.getNewTicketLevel() <= ACCESSIBLE) {
            return;
        }
        ChunkHolder holder = event.getChunkHolder();
        // Without a holder, or before the chunk is a LevelChunk, there is nothing to invalidate.
        ChunkAccess chunk = holder == null ? null : holder.getLatestChunk();
        if (!(chunk instanceof LevelChunk loaded)) {
            return;
        }
        for (BlockEntity tile : loaded.getBlockEntities().values()) {
            if (isOurStructureMachine(tile)) {
                ((TileEntityMekanism) tile).invalidateCapabilitiesFull();
            }
        }
    }

    /**
     * Whether this is a live Mekanism machine of this mod whose block has bounding blocks.
     */
    private static boolean isOurStructureMachine(BlockEntity tile) {
        return tile instanceof TileEntityMekanism mekanism && !mekanism.isRemoved()
                && "mekanismengineering".equals(
                BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(tile.getType()).getNamespace())
                && Attribute.has(mekanism.getBlockState(), AttributeHasBounding.class);
    }

    /**
     * Whether more than one game tick passed since the last call, recorded in {@code lastTick[0]}; when so,
     * invalidates the machine's capabilities.
     */
    public static boolean resumed(TileEntityMekanism machine, long[] lastTick) {
        // A machine without a level reads as tick 0.
        long now = machine.getLevel() == null ? 0 : machine.getLevel().getGameTime();
        // 0 marks the first call, which never counts as resumed. Example: last 100, now 101 is not
        // resumed; now 103 is. A level whose game time is 0 also looks like a first call.
        boolean resumed = lastTick[0] != 0 && now - lastTick[0] > 1;
        // Written on every call, so the gap is always measured from the previous call.
        lastTick[0] = now;
        if (resumed) {
            machine.invalidateCapabilitiesFull();
        }
        return resumed;
    }
}
