/*
 * Binds the shared alloy forge screen to the basic alloy forge tile and its container; all sizing
 * and layout come from AbstractGuiAlloy through the tile's tier.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GuiAlloyForge extends AbstractGuiAlloy<TileEntityAlloyForge, AlloyForgeContainer> {

    public GuiAlloyForge(final AlloyForgeContainer container, final Inventory inventory, final Component title) {
        super(container, inventory, title);
    }
}
