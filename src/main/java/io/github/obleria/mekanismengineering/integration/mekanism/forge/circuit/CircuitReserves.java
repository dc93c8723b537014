package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitStock;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The reserve cells a {@link AbstractCircuitForge} holds and the payments against them: reading
 * the stock, paying an order and refunding it.
 */
final class CircuitReserves {
  private final AbstractCircuitForge host;
  private final Line[] lines;
  private final FamilyCell redstone;
  private final AlloyCell[] alloys;

  CircuitReserves(AbstractCircuitForge host, Line[] lines, FamilyCell redstone, AlloyCell[] alloys) {
    this.host = host;
    this.lines = lines;
    this.redstone = redstone;
    this.alloys = alloys;
  }

  CircuitStock stock() {
    // Order: redstone, then alloys 0, 1 and 2, matching the alloy cells passed in.
    return new CircuitStock(
        redstone.tank.getStored(),
        alloys[0].stored(),
        alloys[1].stored(),
        alloys[2].stored());
  }

  /**
   * Takes a recipe's redstone and alloy costs from the cells.
   */
  void pay(CircuitForgingRecipe recipe) {
    // Redstone is extracted only for a positive cost. The alloy cells are asked to spend even a
    // zero amount.
    if (recipe.redstone() > 0) {
      redstone.tank.extract(recipe.redstone(), Action.EXECUTE, AutomationType.INTERNAL);
    }
    alloys[0].spend(recipe.infused());
    alloys[1].spend(recipe.reinforced());
    alloys[2].spend(recipe.atomic());
  }

  /**
   * Clears a line's order and returns its payment; osmium and alloys that do not fit are dropped
   * at the forge. A line holding no payment returns nothing.
   */
  void refund(int line) {
    Line row = lines[line];
    CircuitPayment payment = row.paid;
    // The line is cleared before the null check, so a line without a payment still goes idle.
    row.paid = null;
    row.pending = -1;
    row.progress = 0;
    if (payment == null) {
      return;
    }
    // Osmium that the input cannot take back is dropped at the forge.
    popLeftover(
        row.input.insertItem(
            payment.item().copyWithCount(payment.osmium()), Action.EXECUTE, AutomationType.INTERNAL));
    redstone.refillRedstone(payment.redstone());
    popLeftover(alloys[0].deposit(payment.infused()));
    popLeftover(alloys[1].deposit(payment.reinforced()));
    popLeftover(alloys[2].deposit(payment.atomic()));
    host.markForSave();
  }

  /**
   * Only lines holding a payment are refunded. A pending line without one keeps its order.
   */
  void refundAll() {
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].paid != null) {
        refund(i);
      }
    }
  }

  private void popLeftover(ItemStack left) {
    // No drop happens on the client or without a level.
    if (!left.isEmpty() && host.getLevel() != null && !host.getLevel().isClientSide) {
      Block.popResource(host.getLevel(), host.getBlockPos(), left);
    }
  }
}
