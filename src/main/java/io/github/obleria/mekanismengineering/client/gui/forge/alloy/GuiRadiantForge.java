/*
 * Binds the shared alloy forge screen to the radiant forge tile and its container; all sizing and
 * layout come from AbstractGuiAlloy through the tile's tier.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.RadiantForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GuiRadiantForge extends AbstractGuiAlloy<TileEntityRadiantForge, RadiantForgeContainer> {

    public GuiRadiantForge(final RadiantForgeContainer container, final Inventory inventory, final Component title) {
        super(container, inventory, title);
    }
}
