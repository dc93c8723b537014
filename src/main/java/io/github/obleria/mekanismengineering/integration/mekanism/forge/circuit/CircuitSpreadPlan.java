package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpread;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpreadSlots;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.world.item.ItemStack;

/**
 * Balances the osmium across the circuit forge's lines, grouped by input kind, toward the lines
 * that can take the output of the recipe the reserves can currently fund.
 */
final class CircuitSpreadPlan {
  private final AbstractCircuitForge host;
  private final Line[] lines;
  private final CircuitReserves reserves;
  private final CircuitLineWork work;

  CircuitSpreadPlan(AbstractCircuitForge host, Line[] lines, CircuitReserves reserves, CircuitLineWork work) {
    this.host = host;
    this.lines = lines;
    this.reserves = reserves;
    this.work = work;
  }

  void spread(List<CircuitForgingRecipe> recipes) {
    // The recipe the reserves can fund decides which lines accept material.
    int pick = CircuitPlanner.choose(CircuitRecipes.costsOf(recipes), reserves.stock(), host.max().get());
    boolean[] accepts =
        ForgeSpreadSlots.accepting(lines, pick < 0 ? ItemStack.EMPTY : recipes.get(pick).result());
    List<ItemStack> kinds = new ArrayList<>();
    // A negative kind marks a line with no input kind.
    int[] kindOf = ForgeSpreadSlots.kindsOf(lines, kinds);
    // Block inputs take twice the ticks of item inputs.
    long ticks = work.ticksRequired();
    List<ForgeSpread.Group> groups = new ArrayList<>();
    for (ItemStack kind : kinds) {
      // For example, with 200 ticks a block group gets 400 per item and an item group gets 200.
      groups.add(new ForgeSpread.Group(CircuitRecipes.isBlock(host.getLevel(), kind) ? 2 * ticks : ticks, 1, kind.getMaxStackSize(), accepts));
    }
    List<ForgeSpread.Line> planned = new ArrayList<>();
    for (int i = 0; i < lines.length; i++) {
      planned.add(plannedLine(i, kindOf[i], accepts[i], recipes));
    }
    ForgeSpreadSlots.spread(lines, kinds, planned, groups);
  }

  private ForgeSpread.Line plannedLine(int i, int kind, boolean accepts, List<CircuitForgingRecipe> recipes) {
    Line row = lines[i];
    ItemStack stack = row.input.getStack();
    // The ticks left on a pending order. With a target of 400 and progress of 150, 250 remain. An
    // idle line has none.
    long fixed = row.pending >= 0 ? Math.max(0, work.required(row) - (int) row.progress) : 0;
    boolean locked = refusesPending(i, recipes)
        // An idle line that cannot take the chosen output holds its material in place.
        || kind >= 0 && row.pending < 0 && !accepts;
    return new ForgeSpread.Line(kind, stack.getCount(), row.input.getLimit(stack), fixed, 0, locked);
  }

  private boolean refusesPending(int i, List<CircuitForgingRecipe> recipes) {
    var recipe = CircuitRecipes.recipeOf(host.getLevel(), lines[i].pending, recipes);
    // An idle line, or one whose code has no live recipe, is never locked by its output.
    return recipe != null
        && !lines[i].output.insertItem(recipe.result(), Action.SIMULATE, AutomationType.INTERNAL).isEmpty();
  }
}
