/*
 * Sets up the handheld tablet's client screen on the shared quantum network screen. Unlike the
 * controller screen, it adds the security tab without checking for a capability.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkTabletContainer;

import mekanism.client.gui.element.tab.GuiSecurityTab;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Tablet screen — the shared menu, always with a security tab for the held tablet. */
public final class GuiQuantumNetworkTablet extends GuiQuantumNetworkScreen<QuantumNetworkTabletContainer> {

    public GuiQuantumNetworkTablet(
            QuantumNetworkTabletContainer menu, Inventory inv, Component titleComponent) {
        super(menu, inv, titleComponent);
    }

    @Override
    protected void addTabs() {
        // The tab is built from the hand the menu records, not from a tile.
        addRenderableWidget(new GuiSecurityTab(this, menu.getHand()));
    }
}
