/*
 * Handles a player's use of a refinery input port on the server. `show` reports the port's current
 * mode, and `cycle` advances it. Both find the controller through the port's holder, or by
 * locating it around the port when there is no holder. When the port sits on an items-only
 * template cell, its mode is kept at items. `cycle` checks Mekanism block security against the
 * controller before it writes the new mode into the block state and invalidates the port's
 * capabilities.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPortMode;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.block.InputPortBlock;

import mekanism.api.security.IBlockSecurityUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

final class RefineryPortConfigurator {
    private RefineryPortConfigurator() {}

    /// Shows an input port's current mode to the player.
    static InteractionResult show(TileEntityRefineryPort port, Player player) {
        // Non-input ports and the client side answer PASS, so other handling can go on; only the
        // server reads or changes the mode and sends the message.
        if (port.role() != PortRole.INPUT || port.getLevel() == null || port.getLevel().isClientSide) {
            return InteractionResult.PASS;
        }
        // The items-only notice shows only when the port is both in items mode and on an
        // items-only cell; an items-only port left in another mode shows that mode instead.
        var locked = port.mode() == RefineryPortMode.ITEMS && atAnEnd(port, controllerOf(port));
        var text = locked
                ? EngineeringLang.REFINERY_PORT_ITEMS_ONLY.translate()
                : EngineeringLang.REFINERY_PORT_MODE_SHOW.translate(message(port.mode()));
        player.displayClientMessage(text, true);
        return InteractionResult.SUCCESS;
    }

    /// The controller holding this port, else the one located around it.
    private static @Nullable TileEntityRefineryController controllerOf(TileEntityRefineryPort port) {
        // The cast holds because both callers have already returned on the client, where the level
        // is not a ServerLevel.
        return port.holder() != null
                ? port.holder()
                : RefineryLocator.controllerOf((ServerLevel) port.getLevel(), port.getBlockPos());
    }

    static InteractionResult cycle(TileEntityRefineryPort port, Player player) {
        if (port.role() != PortRole.INPUT || port.getLevel() == null || port.getLevel().isClientSide) {
            return InteractionResult.PASS;
        }
        // Access is checked against the controller, not the port; when no controller is found, the
        // check is skipped.
        var controller = controllerOf(port);
        if (controller != null
                && !IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(
                        player, port.getLevel(), controller.getBlockPos(), controller))
            return InteractionResult.FAIL;
        // On an items-only cell, a port already in items mode is refused with a notice; any other
        // mode is sent back to items rather than advanced.
        if (atAnEnd(port, controller)) {
            // Ports on item-only cells can only be set to items.
            if (port.mode() == RefineryPortMode.ITEMS) {
                player.displayClientMessage(EngineeringLang.REFINERY_PORT_ITEMS_ONLY.translate(), true);
                return InteractionResult.FAIL;
            }
            return turn(port, player, RefineryPortMode.ITEMS);
        }
        return turn(port, player, RefineryFormat.next(port.mode()));
    }

    private static InteractionResult turn(TileEntityRefineryPort port, Player player, RefineryPortMode next) {
        // The mode lives in the block state, and UPDATE_ALL notifies neighbours and sends the
        // change to clients.
        port.getLevel()
                .setBlock(
                        port.getBlockPos(), port.getBlockState().setValue(InputPortBlock.MODE, next), Block.UPDATE_ALL);
        // Makes cached capability lookups on this port be requested again after the mode change.
        port.invalidateCapabilities();
        player.displayClientMessage(message(next), true);
        return InteractionResult.SUCCESS;
    }

    /// Whether the port sits on a template cell that takes items only.
    private static boolean atAnEnd(TileEntityRefineryPort port, @Nullable TileEntityRefineryController controller) {
        // False when no controller is known, so a port that belongs to no refinery cycles through
        // every mode.
        return controller != null
                && RefineryTemplate.itemsOnly(
                        RefineryFormation.cellIndex(controller.getBlockPos(), controller.getDirection(), port.getBlockPos()));
    }

    private static Component message(RefineryPortMode mode) {
        // The switch lists every mode, so adding a mode without a message here fails to compile.
        return switch (mode) {
            case ITEMS -> EngineeringLang.REFINERY_PORT_MODE_ITEMS.translate();
            case FLUIDS -> EngineeringLang.REFINERY_PORT_MODE_FLUIDS.translate();
            case GASES -> EngineeringLang.REFINERY_PORT_MODE_GASES.translate();
        };
    }
}
