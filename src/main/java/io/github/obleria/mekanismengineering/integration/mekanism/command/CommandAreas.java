/*
 * Checks that a refinery footprint, rotated for the facing, lies within the build height, inside
 * the horizontal world bounds and within loaded chunks, and throws a translated command error at
 * the first check that fails. It also maps template cells to world positions for the same
 * rotation. The rotated box is read as offsets from the controller, with indices 0 to 2 as the low
 * x, y and z and 3 to 5 as the high ones.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.obleria.mekanismengineering.common.command.AreaBounds;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Checks and positions for a refinery's footprint used by the commands. */
final class CommandAreas {

    private CommandAreas() {
    }

    /** Refuse a footprint running past the dimension and validate the whole area before anything is written. */
    static void requireRoom(ServerLevel level, BlockPos controller, Direction facing) throws CommandSyntaxException {
        int[] box = RefineryTemplate.box(RefineryFormation.quarterTurns(facing));
        // Only the lowest and highest layers are tested, since every layer between them is in
        // range when both ends are.
        if (level.isOutsideBuildHeight(controller.getY() + box[1]) || level.isOutsideBuildHeight(controller.getY() + box[4])) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_HEIGHT));
        }
        if (!AreaBounds.fits(controller.getX(), controller.getZ(), box)) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_BOUNDS));
        }
        if (!chunksLoaded(level, controller, box)) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_UNLOADED));
        }
    }

    /** Whether every chunk the footprint spans is loaded. */
    private static boolean chunksLoaded(ServerLevel level, BlockPos controller, int[] box) {
        // Shifting right by 4 is floor division by 16, even for negative values, so world x from
        // -3 to 20 spans chunks -1, 0 and 1.
        int x1 = (controller.getX() + box[3]) >> 4;
        int z1 = (controller.getZ() + box[5]) >> 4;
        for (int x = (controller.getX() + box[0]) >> 4; x <= x1; x++) {
            for (int z = (controller.getZ() + box[2]) >> 4; z <= z1; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                // A chunk missing from the cache, or one not reported present at its corner, fails
                // the whole footprint.
                if (chunk == null || !level.hasChunkAt(chunk.getPos().getWorldPosition())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Controller-relative to world position, for {@code turns} quarter turns. */
    static BlockPos at(BlockPos controller, int turns, RefineryTemplate.Cell cell) {
        // Only x and z rotate; dy is kept as it is, because the quarter turns are about the
        // vertical axis.
        return controller.offset(RefineryTemplate.rotX(cell.dx(), cell.dz(), turns),
                cell.dy(),
                RefineryTemplate.rotZ(cell.dx(), cell.dz(), turns));
    }
}
