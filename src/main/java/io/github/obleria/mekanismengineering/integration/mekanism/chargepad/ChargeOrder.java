package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.PadFeed;

import mekanism.api.energy.IEnergyContainer;
import mekanism.common.integration.curios.CuriosIntegration;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The Curios part of the pad's charge order, kept apart so the Curios integration is
 * only touched once {@link PadCharger} has found that mod loaded.
 */
final class ChargeOrder {

    private ChargeOrder() {
    }

    /**
     * Hands what is left of the current budget to the player's Curios slots, as
     * {@link PadCharger} does for the inventory slots. The call runs through
     * {@link ForeignCall}, so a failure is reported through {@link PadFeed} rather than thrown.
     */
    static void giveCurios(PadCharger charger, IEnergyContainer from, Player player) {
        ForeignCall.run(ChargeOrder::offerCurios, charger, from, player, PadFeed::said, "the Curios slots");
    }

    private static void offerCurios(PadCharger charger, IEnergyContainer from, Player player) {
        IItemHandler curios = CuriosIntegration.getCuriosInventory(player);
        // The null check sits in the loop condition, so a player with no Curios inventory gets no
        // pass at all. The loop also stops once this entity's budget is spent.
        for (int slot = 0; curios != null && slot < curios.getSlots() && charger.hasLeft(); slot++) {
            charger.give(from, curios.getStackInSlot(slot));
        }
    }
}
