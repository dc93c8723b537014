package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sneak-use of a Mekanism wrench on a refinery block: dismantles it on the
 * server, after a security check against the controller it belongs to.
 */
final class RefineryWrench {

    private RefineryWrench() {
    }

    /**
     * Handles a wrench click on a refinery block.
     *
     * @param state  the clicked block's state.
     * @param level  the level holding it.
     * @param pos    the clicked position.
     * @param player the acting player.
     * @param stack  the held item.
     * @return {@code SUCCESS} when sneaking with a wrench (dismantling on the
     *         server), {@code FAIL} when the player may not access the
     *         controller, and {@code PASS_TO_DEFAULT_BLOCK_INTERACTION} otherwise.
     */
    static ItemInteractionResult use(
            final BlockState state, final Level level, final BlockPos pos,
            final Player player, final ItemStack stack
    ) {
        // Sneaking and a wrench are both required. Anything else falls through to the block's own
        // interaction.
        if (player.isShiftKeyDown() && MekanismUtils.canUseAsWrench(stack)) {
            if (level instanceof ServerLevel serverLevel) {
                // The security check is against the controller's position, not the clicked block.
                // With no controller found, the block is dismantled without a check.
                final TileEntityRefineryController controller =
                        RefineryLocator.controllerOf(serverLevel, pos);
                if (controller != null
                        && !IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(
                        player, level, controller.getBlockPos(), controller)) {
                    // The player is refused and the block stays.
                    return ItemInteractionResult.FAIL;
                }
                WorldUtils.dismantleBlock(state, level, pos, level.getBlockEntity(pos), player, stack);
                return ItemInteractionResult.SUCCESS;
            }
            // On the client this reports success without dismantling, so the click is not passed
            // on to the default interaction.
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
