package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The Radioactive Quantum Entangloporter block. It cannot be broken while it still holds gas or
 * radioactive stock: the breaker is told why and the block stays.
 */
public class BlockRadioactiveQuantumEntangloporter
        extends BlockTile.BlockTileModel<TileEntityRadioactiveQuantumEntangloporter, BlockTypeTile<TileEntityRadioactiveQuantumEntangloporter>> {

    public BlockRadioactiveQuantumEntangloporter(BlockTypeTile<TileEntityRadioactiveQuantumEntangloporter> type) {
        super(type, properties -> properties.mapColor(MapColor.COLOR_BLACK));
    }

    /** Refuses to break a locked entangloporter, warning the player. */
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!event.getLevel().isClientSide()
                && event.getLevel().getBlockEntity(event.getPos()) instanceof TileEntityRadioactiveQuantumEntangloporter tile
                && tile.warnIfLocked(event.getPlayer())) {
            event.setCanceled(true);
        }
    }
}
