/*
 * Binds the shared alloy forge screen to the alloy forge factory tile and its container; window
 * size and widget layout come from AbstractGuiAlloy and the tile's tier.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgeFactoryContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class GuiAlloyForgeFactory
      extends AbstractGuiAlloy<TileEntityAlloyForgeFactory, AlloyForgeFactoryContainer> {

    public GuiAlloyForgeFactory(final AlloyForgeFactoryContainer container, final Inventory inventory,
          final Component title) {
        super(container, inventory, title);
    }
}
