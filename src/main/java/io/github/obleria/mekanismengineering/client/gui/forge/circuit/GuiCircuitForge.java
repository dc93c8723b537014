/*
 * Binds the shared Circuit Forge screen to the single machine's tile and container types. All
 * layout and widgets come from AbstractGuiCircuitForge, and the constructor only forwards its
 * arguments to it.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.circuit;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The machine screen; its layout is {@link AbstractGuiCircuitForge}. */
public final class GuiCircuitForge extends AbstractGuiCircuitForge<TileEntityCircuitForge, CircuitForgeContainer> {

   public GuiCircuitForge(CircuitForgeContainer container, Inventory inv, Component title) {
      super(container, inv, title);
   }
}
