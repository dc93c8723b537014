package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.PadFeed;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Tally;

import java.util.function.Predicate;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.Mekanism;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.entity.EntityRobit;
import mekanism.common.integration.energy.EnergyCompatUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The pad's charging loop, run every tick over a box on the pad. Every player or robit
 * inside gets its own per-tick {@link Joules} budget, spent on its armor, offhand,
 * hotbar and the rest of its inventory (a robit is fed directly), through the
 * IStrictEnergyHandler compat layer.
 */
final class PadCharger {

    /** Living players and robits only, spectators excluded. */
    private static final Predicate<LivingEntity> CHARGE_PREDICATE =
          entity -> entity.isAlive() && !entity.isSpectator()
                          && (entity instanceof Player || entity instanceof EntityRobit);

    /** The region charged: the pad's block up to 0.4 high, built on first use. */
    @Nullable
    private AABB area;

    /** What the last pass got to feed. */
    private int lastItems;
    /**
     * Kept apart from given, which is cleared at the start of each pass. Readers always see the
     * totals of a finished pass.
     */
    private final Tally lastGiven = new Tally();

    /** What the current pass has been charged so far, reported once the pass ends. */
    private int items;
    private final Tally given = new Tally();

    /** What is still unspent of the current entity's budget. Reused every entity. */
    private final Tally left = new Tally();

    /** The budget allotted to one entity this pass, loaded per tick from the reserve. Reused every entity. */
    private final Tally budget = new Tally();

    /**
     * Charges every player and robit over the pad from the given supply, then records
     * how many handlers took energy and how much they took.
     */
    void run(Level level, BlockPos pos, @Nullable IEnergyContainer from, MachineEnergyContainer<?> reserve) {
        // The budget is loaded from the reserve even when from is the quantum link store. The
        // reserve alone sets the per-entity rate.
        Joules.loadPerTick(reserve, budget);
        // Reset before the supply check. A missing or empty supply then records a pass with
        // nothing charged, which turns the pad inactive.
        items = 0;
        given.clear();
        if (from != null && !from.isEmpty()) {
            // Built from the first position seen and never rebuilt for another one.
            if (area == null) {
                area = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1D, pos.getY() + 0.4D, pos.getZ() + 1D);
            }
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, CHARGE_PREDICATE)) {
                // Once the supply is drained, the remaining entities are skipped without a handler
                // lookup.
                if (from.isEmpty()) {
                    break;
                }
                // Every entity starts from the full budget, so two players on the pad can draw up
                // to twice the budget in one tick.
                left.copy(budget);
                if (entity instanceof Player player) {
                    charge(from, player);
                } else {
                    // A robit's own handler is fed instead of walking an inventory. A lookup that
                    // throws yields null, which feeds nothing.
                    give(from, ForeignCall.get(PadCharger::handlerOfEntity, entity, null, PadFeed::said,
                          "the lookup of an energy handler"));
                }
            }
        }
        lastItems = items;
        lastGiven.copy(given);
    }

    /** What the last pass found to charge. */
    int lastItems() {
        return lastItems;
    }

    /** What the last pass accepted in total, as a whole number from {@link #lastGivenExact()}. */
    long lastGiven() {
        return lastGiven.whole();
    }

    /** What the last pass accepted in total as an exact Joule amount. */
    double lastGivenExact() {
        return lastGiven.exact();
    }

    /** Whether the current entity's budget still has something left. */
    boolean hasLeft() {
        return !left.isZero();
    }

    /**
     * Hands one player's budget to their charged items in order - armour from the head
     * down, offhand, the selected hotbar slot, the rest of the inventory, then the
     * Curios slots when that mod is loaded - each item seeing only what the ones before
     * left over.
     */
    private void charge(IEnergyContainer from, Player player) {
        giveInOrder(from, player.getInventory());
        if (hasLeft() && curiosLoaded()) {
            ChargeOrder.giveCurios(this, from, player);
        }
    }

    /** Whether the Curios mod is loaded. */
    private static boolean curiosLoaded() {
        return Mekanism.hooks.curios.isLoaded();
    }

    private void giveInOrder(IEnergyContainer from, Inventory inventory) {
        // Armor index 0 is the feet, so counting down charges the helmet first.
        for (int slot = inventory.armor.size() - 1; slot >= 0 && hasLeft(); slot--) {
            give(from, inventory.armor.get(slot));
        }
        // The offhand and the selected slot skip the hasLeft loop guard. The check inside give
        // still stops them once the budget is spent.
        give(from, inventory.offhand.get(0));
        // An out-of-range selected index loses its priority but is not skipped, because the loop
        // below then covers every slot.
        int selected = Inventory.isHotbarSlot(inventory.selected) ? inventory.selected : -1;
        if (selected >= 0) {
            give(from, inventory.items.get(selected));
        }
        for (int slot = 0; slot < inventory.items.size() && hasLeft(); slot++) {
            // The selected slot was already charged above, so it is not charged twice.
            if (slot != selected) {
                give(from, inventory.items.get(slot));
            }
        }
    }

    /**
     * Hands the current budget to a charged item. The handler is resolved through
     * {@link ForeignCall}: a foreign component throwing on lookup must not take the
     * pad or the server tick with it, so the item simply draws nothing.
     */
    void give(IEnergyContainer from, ItemStack stack) {
        // Checking hasLeft here avoids the handler lookup once the budget is spent.
        if (!stack.isEmpty() && hasLeft()) {
            give(from, ForeignCall.get(PadCharger::handlerOfItem, stack, null, PadFeed::said,
                  "the lookup of an energy handler"));
        }
    }

    /** A handler for an item that is not energy-capable resolves to null - nothing to feed. */
    @Nullable
    private static IStrictEnergyHandler handlerOfItem(ItemStack stack) {
        return EnergyCompatUtils.getStrictEnergyHandler(stack);
    }

    /** A handler for an entity that is not energy-capable resolves to null - nothing to feed. */
    @Nullable
    private static IStrictEnergyHandler handlerOfEntity(LivingEntity entity) {
        return EnergyCompatUtils.getStrictEnergyHandler(entity);
    }

    /**
     * Feeds one handler from the supply within what is left of the budget, counting it
     * when {@link PadFeed} reports that it was fed.
     */
    private void give(IEnergyContainer from, @Nullable IStrictEnergyHandler handler) {
        // PadFeed.give spends from left and adds to given. items counts the handlers fed, not the
        // energy.
        if (PadFeed.give(from, handler, left, given)) {
            items++;
        }
    }

    /** Plays the stone pressure plate click as the pad turns on or off. */
    static void click(Level level, BlockPos pos, boolean active) {
        SoundEvent sound = active ? SoundEvents.STONE_PRESSURE_PLATE_CLICK_ON
                                  : SoundEvents.STONE_PRESSURE_PLATE_CLICK_OFF;
        // A null player sends the sound to everyone nearby, including whoever stands on the pad.
        // The off click is pitched lower (0.7) than the on click (0.8).
        level.playSound(null, pos.getX() + 0.5D, pos.getY() + 0.1D, pos.getZ() + 0.5D, sound,
              SoundSource.BLOCKS, 0.3F, active ? 0.8F : 0.7F);
    }
}
