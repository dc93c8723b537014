/*
 * Binds the shared alloy forge screen to the exoversal forge tile and its container; window size
 * and widget layout come from AbstractGuiAlloy and the tile's tier.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.ExoversalForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GuiExoversalForge extends AbstractGuiAlloy<TileEntityExoversalForge, ExoversalForgeContainer> {

    public GuiExoversalForge(final ExoversalForgeContainer container, final Inventory inventory,
          final Component title) {
        super(container, inventory, title);
    }
}
