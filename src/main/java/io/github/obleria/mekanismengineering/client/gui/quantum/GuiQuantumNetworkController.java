/*
 * Sets up the network controller's client screen on top of the shared quantum network screen,
 * which calls addTabs while the screen is built. The security tab is added only when the
 * controller tile has a level and Mekanism's security utilities return a security capability for
 * its position. Otherwise this screen adds no tabs.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkControllerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.client.gui.element.tab.GuiSecurityTab;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Controller screen — the shared menu; only a security tab when access rules apply. */
public final class GuiQuantumNetworkController extends GuiQuantumNetworkScreen<QuantumNetworkControllerContainer> {

    public GuiQuantumNetworkController(
            QuantumNetworkControllerContainer menu, Inventory inv, Component titleComponent) {
        super(menu, inv, titleComponent);
    }

    @Override
    protected void addTabs() {
        TileEntityQuantumNetworkController tile = menu.getTileEntity();
        // The level check comes first, so the capability lookup is never handed a null level.
        if (tile.getLevel() != null
                && IBlockSecurityUtils.INSTANCE.securityCapability(tile.getLevel(), tile.getBlockPos(), tile) != null) {
            addRenderableWidget(new GuiSecurityTab(this, tile));
        }
    }
}
