/*
 * Binds the shared Circuit Forge screen to the factory's tile and container types. The factory
 * therefore gets the same layout, widgets and button handling as the machine, and the constructor
 * just forwards its arguments.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.circuit;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeFactoryContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The factory screen; its layout is {@link AbstractGuiCircuitForge}. */
public final class GuiCircuitForgeFactory
      extends AbstractGuiCircuitForge<TileEntityCircuitForgeFactory, CircuitForgeFactoryContainer> {

   public GuiCircuitForgeFactory(CircuitForgeFactoryContainer container, Inventory inv, Component title) {
      super(container, inv, title);
   }
}
