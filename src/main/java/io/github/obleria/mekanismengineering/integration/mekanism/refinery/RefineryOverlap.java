package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/// Finds a formed refinery whose structural pieces lie where another controller's structure would stand.
final class RefineryOverlap {
    private RefineryOverlap() {}

    /// The structural piece that overlapped, and where.
    record Hit(RefineryTemplate.Cell cell, BlockPos pos) {}

    /// Whether a cell is part of the built shape: an exact block or an accelerator or casing.
    static boolean structural(RefineryTemplate.Cell cell) {
        // Pieces under any other rule are not part of the built shape, so they never count as an
        // overlap.
        return cell.rule() == RefineryTemplate.Rule.EXACT
                || cell.rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING;
    }

    /// Whether the other controller's structure has a structural piece at this world position.
    static boolean ownsPiece(BlockPos other, Direction facing, BlockPos world) {
        // A negative index means the position lies outside the other controller's template.
        var i = RefineryFormation.cellIndex(other, facing, world);
        return i >= 0 && structural(RefineryTemplate.cells().get(i));
    }

    /// A formed refinery in the 3x3 chunks around the controller that owns a structural piece of
    /// this controller's footprint, or `null`. Only chunks that are already loaded are searched.
    static @Nullable Hit withAFormedOne(ServerLevel level, BlockPos controller, Direction facing) {
        // Shifting by 4 turns a block coordinate into a chunk coordinate. The shift floors
        // negative values, so block x = -1 gives chunk -1, not 0.
        var chunkX = controller.getX() >> 4;
        var chunkZ = controller.getZ() >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // `getChunkNow` never loads or generates a chunk, so this search never forces a
                // load.
                var chunk = level.getChunkSource().getChunkNow(chunkX + dx, chunkZ + dz);
                var hit = chunk != null && level.hasChunkAt(chunk.getPos().getWorldPosition())
                        ? hitIn(chunk, controller, facing)
                        : null;
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static @Nullable Hit hitIn(LevelChunk chunk, BlockPos controller, Direction facing) {
        for (var entity : chunk.getBlockEntities().values()) {
            if (!(entity instanceof TileEntityRefineryController other)) continue;
            // Removed controllers are skipped, and so is this controller's own entity.
            if (other.isRemoved() || other.getBlockPos().equals(controller)) continue;
            // Only formed refineries count. One that is not formed never blocks this footprint.
            if (other.formation() != RefineryWatch.Formation.FORMED) continue;
            var hit = hitWith(other, controller, facing);
            if (hit != null) return hit;
        }
        return null;
    }

    private static @Nullable Hit hitWith(TileEntityRefineryController other, BlockPos controller, Direction facing) {
        // This controller's cells are rotated by its facing into world positions. Each position is
        // then checked against the other controller's template, and the first match is returned.
        var angle = RefineryFormation.quarterTurns(facing);
        for (var cell : RefineryTemplate.cells()) {
            if (!structural(cell)) continue;
            var x = RefineryTemplate.rotX(cell.dx(), cell.dz(), angle);
            var z = RefineryTemplate.rotZ(cell.dx(), cell.dz(), angle);
            var pos = controller.offset(x, cell.dy(), z);
            if (ownsPiece(other.getBlockPos(), other.getDirection(), pos)) return new Hit(cell, pos);
        }
        return null;
    }
}
