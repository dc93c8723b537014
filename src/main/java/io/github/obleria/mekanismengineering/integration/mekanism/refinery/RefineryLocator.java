/*
 * Finds which refinery controller a block position belongs to, and opens that controller's menu.
 * `controllerOf` scans the loaded chunks in the 3x3 square around the piece's chunk, scores each
 * controller whose footprint contains the piece with `rank`, and stops early at an owner.
 * `holding` checks one stored controller position against a port without scanning. `useItem`
 * defers to `RefineryWrench`.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.api.security.IBlockSecurityUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public final class RefineryLocator {
    /**
     * Top score from `rank`. A formed controller that does not own the piece scores 1, and an
     * unformed one scores 0.
     */
    private static final int OWNER = 2;

    private RefineryLocator() {}

    public static ItemInteractionResult useItem(BlockState state, Level level, BlockPos piece, Player player, ItemStack stack) {
        return RefineryWrench.use(state, level, piece, player, stack);
    }

    @Nullable
    public static TileEntityRefineryController controllerOf(ServerLevel level, BlockPos piece) {
        TileEntityRefineryController best = null;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // `getChunkNow` returns only chunks already loaded, so the scan never loads
                // chunks; unloaded neighbours are skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow((piece.getX() >> 4) + dx, (piece.getZ() >> 4) + dz);
                if (chunk != null && level.hasChunkAt(chunk.getPos().getWorldPosition())) {
                    best = better(best, bestIn(chunk, piece), piece);
                }
                // Nothing can outrank an owner, so the first owner found ends the search.
                if (best != null && rank(best, piece) == OWNER) {
                    return best;
                }
            }
        }
        return best;
    }

    private static int rank(TileEntityRefineryController controller, BlockPos piece) {
        if (controller.formation() != RefineryWatch.Formation.FORMED) {
            return 0;
        }
        return RefineryOverlap.ownsPiece(controller.getBlockPos(), controller.getDirection(), piece) ? OWNER : 1;
    }

    @Nullable
    private static TileEntityRefineryController better(@Nullable TileEntityRefineryController held,
            @Nullable TileEntityRefineryController candidate, BlockPos piece) {
        // The held controller is kept on ties, so among equal ranks the first one found wins. A
        // candidate replaces it only with a strictly higher rank.
        if (held != null && (candidate == null || rank(candidate, piece) <= rank(held, piece))) {
            return held;
        }
        return candidate == null ? held : candidate;
    }

    @Nullable
    private static TileEntityRefineryController bestIn(LevelChunk chunk, BlockPos piece) {
        TileEntityRefineryController best = null;
        // Only controllers that are not removed and whose formation footprint contains the piece
        // are considered.
        for (BlockEntity entity : chunk.getBlockEntities().values()) {
            if (entity instanceof TileEntityRefineryController found && !found.isRemoved()
                    && RefineryFormation.contains(found.getBlockPos(), found.getDirection(), piece)) {
                best = better(best, found, piece);
            }
        }
        return best;
    }

    /**
     * `controller` is a packed `BlockPos` long. Only that already-loaded chunk is read, and null
     * is returned unless a live controller there holds this port.
     */
    @Nullable
    static TileEntityRefineryController holding(Level level, long controller, BlockPos port) {
        BlockPos at = BlockPos.of(controller);
        LevelChunk chunk = level.getChunkSource().getChunkNow(at.getX() >> 4, at.getZ() >> 4);
        if (chunk != null && level.hasChunkAt(at)
                && chunk.getBlockEntity(at) instanceof TileEntityRefineryController found
                && !found.isRemoved() && found.holds(port)) {
            return found;
        }
        return null;
    }

    public static InteractionResult open(ServerLevel level, BlockPos piece, Player player) {
        // Non-server players and sneaking players pass, so the interaction falls through to other
        // handling.
        if (!(player instanceof ServerPlayer serverPlayer) || player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        TileEntityRefineryController controller = controllerOf(level, piece);
        if (controller == null || controller.formation() != RefineryWatch.Formation.FORMED) {
            return InteractionResult.PASS;
        }
        // A failed security check shows an error and returns FAIL. The menu opens only for a
        // formed controller, after which the click is consumed.
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, controller.getBlockPos(), controller)) {
            return InteractionResult.FAIL;
        }
        RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_HOME, controller);
        return InteractionResult.CONSUME;
    }
}
