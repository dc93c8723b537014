package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitCost;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.common.circuit.CircuitStock;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The production half of a {@link AbstractCircuitForge}: starting orders, drawing energy per tick
 * and delivering results, with the reserve payments they imply acting on the cells held by a
 * {@link CircuitReserves}. This object owns live line state.
 */
final class CircuitLineWork {
  /**
   * What one round of line work observed; it decides the forge status and the reserve type an
   * idle waits on.
   */
  private static final class Round {
    /**
     * Filled from the recipes on the first start attempted in a round and reused by later lines.
     * It stays null if no idle line reaches that point.
     */
    List<CircuitCost> costs;
    boolean hasInput;
    boolean energyOk = true;
    boolean reservesOk = true;
    boolean outputOk = true;
    boolean working;
    /**
     * -1 means no shortfall was recorded this round.
     */
    int missing = -1;

    /**
     * The reserves could not fund the row; the first shortfall of the round sets the missing code.
     */
    boolean reservesShort(List<CircuitCost> wanted, CircuitStock stock, int max) {
      // A shortfall counts as input, so the status reports missing reserves rather than missing
      // input.
      hasInput = true;
      reservesOk = false;
      if (missing < 0) {
        CircuitPlanner.Missing lacks = CircuitPlanner.missingFor(wanted, stock, max);
        missing = lacks == null ? -1 : lacks.ordinal();
      }
      // Always false, so a failed start can return this call's result directly.
      return false;
    }
  }

  private final AbstractCircuitForge host;
  private final Line[] lines;
  private final CircuitReserves reserves;
  private final CircuitSpreadPlan spreadPlan;
  private List<CircuitForgingRecipe> recipes = List.of();
  private int ticksRequired = AbstractCircuitForge.BASE_TICKS;
  private ForgeStatus status = ForgeStatus.IDLE;
  private int missing = -1;

  /** Energy drawn during the last run, kept as a long. */
  private long paid;

  CircuitLineWork(AbstractCircuitForge host, Line[] lines) {
    this.host = host;
    this.lines = lines;
    AlloyCell[] alloys = {host.alloyCell(0), host.alloyCell(1), host.alloyCell(2)};
    this.reserves = new CircuitReserves(host, lines, host.redstoneCell(), alloys);
    this.spreadPlan = new CircuitSpreadPlan(host, lines, reserves, this);
  }

  ForgeStatus status() {
    return status;
  }

  int missing() {
    return missing;
  }

  long paid() {
    return paid;
  }

  int ticksRequired() {
    return ticksRequired;
  }

  void setTicksRequired(int ticks) {
    // Clamped to at least one tick, so a zero or negative setting still needs one energy draw per
    // order.
    this.ticksRequired = Math.max(1, ticks);
  }

  /**
   * A line's tick target: block orders (pending code 4 and above) take twice as long.
   */
  int required(Line row) {
    // For example, a target of 200 ticks gives a block order 400. Block codes are a recipe pick
    // plus 4.
    return row.pending >= 4 ? 2 * ticksRequired : ticksRequired;
  }

  boolean loadRecipes() {
    recipes = CircuitRecipes.all(host.getLevel());
    return !recipes.isEmpty();
  }

  void spread() {
    spreadPlan.spread(recipes);
  }

  void refundAll() {
    reserves.refundAll();
  }

  /**
   * Runs every line once, drawing {@code share} energy for each line that advances, then derives
   * the forge status from what the round observed.
   */
  void run(long share) {
    Round round = new Round();
    // Reset on every run, so it reports only the most recent round.
    paid = 0;
    for (int i = 0; i < lines.length; i++) {
      runLine(i, share, round);
    }
    // If any line advanced, the forge is working. Otherwise the round's flags decide the status.
    status = round.working ? ForgeStatus.WORKING : ForgeStatus.of(round.hasInput, round.energyOk, round.reservesOk, round.outputOk, false);
    // Replaced on every run, so it is -1 again once no line is short.
    missing = round.missing;
  }

  /**
   * One line's pass: refund a stale order, start one if the line is idle, advance its progress
   * and deliver when it is done.
   */
  private void runLine(int i, long share, Round round) {
    Line row = lines[i];
    // An order whose payment no longer matches the live recipe is refunded.
    if (row.pending >= 0 && CircuitPayment.outdated(row.paid, CircuitRecipes.recipeOf(host.getLevel(), row.pending, recipes))) {
      reserves.refund(i);
    }
    if (row.pending < 0 && !start(i, round)) {
      return;
    }
    round.hasInput = true;
    if (row.progress < required(row)) {
      // A failed draw leaves progress untouched, so nothing is partly paid.
      if (!host.drawEnergy(share)) {
        round.energyOk = false;
        return;
      }
      // Sums the share over the lines that advanced. With a share of 50 and three lines advancing,
      // paid is 150.
      paid += share;
      row.progress += 1;
      round.working = true;
    }
    // An order that reaches its target delivers in the same pass. If delivery fails, progress
    // stays at the target and no more energy is drawn for it.
    if (row.progress >= required(row) && !deliver(i)) {
      round.outputOk = false;
    }
  }

  /**
   * Starts an order on an idle line: picks the recipe the reserves can fund, falls back to the
   * matching block recipe for a block-tagged input, and pays for it up front.
   */
  private boolean start(int i, Round round) {
    Line row = lines[i];
    ItemStack osmium = row.input.getStack();
    if (osmium.isEmpty()) {
      return false;
    }
    if (round.costs == null) {
      round.costs = CircuitRecipes.costsOf(recipes);
    }
    CircuitStock stock = reserves.stock();
    // pick indexes recipes; a negative pick means nothing can be funded.
    int pick = CircuitPlanner.choose(round.costs, stock, host.max().get());
    if (pick < 0) {
      // The reserves can fund nothing; record the shortfall.
      return round.reservesShort(round.costs, stock, host.max().get());
    }
    var recipe = recipes.get(pick);
    int code = pick;
    if (!osmium.is(recipe.inputTag())) {
      // The input does not carry the item tag; try the block recipe for the same pick,
      // coded with an offset of 4.
      recipe = blockOf(osmium, pick, stock, round);
      if (recipe == null) {
        return false;
      }
      code = pick + 4;
    }
    // Too little osmium leaves the line idle without marking the round as having input.
    if (osmium.getCount() < recipe.osmium()) {
      return false;
    }
    round.hasInput = true;
    // The output is checked before anything is taken, so a blocked output costs nothing.
    if (!row.output.insertItem(recipe.result(), Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
      round.outputOk = false;
      return false;
    }
    // One item is copied before the shrink, so its kind and components survive even if the input
    // empties.
    ItemStack taken = osmium.copyWithCount(1);
    row.input.shrinkStack(recipe.osmium(), Action.EXECUTE);
    reserves.pay(recipe);
    // The recorded costs are the ones that outdated() later compares against the live recipe.
    row.paid = new CircuitPayment(
        taken, recipe.osmium(), recipe.redstone(), recipe.infused(), recipe.reinforced(), recipe.atomic());
    row.pending = code;
    row.progress = 0;
    host.markForSave();
    return true;
  }

  /**
   * The block recipe for {@code pick} when the input carries its tag; a block recipe the reserves
   * cannot fund records a shortfall and yields nothing.
   */
  @Nullable
  private CircuitForgingRecipe blockOf(ItemStack osmium, int pick, CircuitStock stock, Round round) {
    var block = CircuitRecipes.block(host.getLevel(), pick);
    if (block == null || !osmium.is(block.inputTag())) {
      return null;
    }
    if (!block.cost().fits(stock)) {
      // The single block cost is checked against a maximum of 1.
      round.reservesShort(List.of(block.cost()), stock, 1);
      return null;
    }
    return block;
  }

  private boolean deliver(int line) {
    Line row = lines[line];
    // A recipe missing from the live set leaves the row holding its order.
    var recipe = CircuitRecipes.recipeOf(host.getLevel(), row.pending, recipes);
    if (recipe == null) {
      return false;
    }
    ItemStack result = recipe.result();
    // Simulated first, so a full output keeps the order and its progress for a later pass.
    if (!row.output.insertItem(result.copy(), Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
      return false;
    }
    row.output.insertItem(result, Action.EXECUTE, AutomationType.INTERNAL);
    row.paid = null; // The payment is consumed by the product.
    row.pending = -1;
    row.progress = 0;
    host.markForSave();
    return true;
  }
}
