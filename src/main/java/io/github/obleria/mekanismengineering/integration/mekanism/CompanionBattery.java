/*
 * Reads the stored energy and capacity of a companion tool stack, and builds a relocation payer
 * that draws the energy cost from that same stack. Every energy operation goes through Joules on
 * the stack's energy container. A stack with no container reads as zero and cannot pay.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;
import io.github.obleria.mekanismengineering.registry.ModItems;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** The relocation payer over the tool's own energy. */
public final class CompanionBattery {
    public static long stored(ItemStack stack) {
        // When the stack has no energy container, both readers return 0 instead of failing.
        IEnergyContainer container = Joules.containerOf(stack);
        return container == null ? 0 : Joules.stored(container);
    }

    public static long capacity(ItemStack stack) {
        IEnergyContainer container = Joules.containerOf(stack);
        return container == null ? 0 : Joules.capacity(container);
    }

    /** Pays relocation from the companion tool's energy while the tool is still held in the given hand. */
    public static QuantumRelocation.Payer payer(ServerPlayer player, InteractionHand hand, ItemStack tool) {
        return new QuantumRelocation.Payer() {
            private boolean holding() {
                // The stack in the hand is compared by reference, so the payer stays valid only
                // while this exact stack object is held and is still the companion item; a swapped
                // or moved stack makes present and canPay return false.
                return player.getItemInHand(hand) == tool && tool.is(ModItems.COMPANION.get());
            }

            @Override
            public boolean present() {
                return holding();
            }

            @Override
            public boolean canPay(long energy) {
                if (!holding()) {
                    return false;
                }
                IEnergyContainer container = Joules.containerOf(tool);
                // canPay runs a simulated manual extraction and succeeds only if the full amount
                // would come out; for example, 500 stored against a cost of 800 gives false.
                return container != null && Joules.extract(container, energy, Action.SIMULATE, AutomationType.MANUAL) >= energy;
            }

            @Override
            public void pay(long energy) {
                // pay does not check holding itself and does not check how much was extracted, so
                // it relies on canPay having passed first.
                IEnergyContainer container = Joules.containerOf(tool);
                if (container != null) {
                    Joules.extract(container, energy, Action.EXECUTE, AutomationType.MANUAL);
                }
            }

            @Override
            public Runnable rollbackPayment() {
                IEnergyContainer container = Joules.containerOf(tool);
                // With no energy container there is nothing to restore, so rollback is a no-op;
                // otherwise the runnable comes from Joules.snapshot on the container as it is when
                // this method is called.
                return container == null ? () -> {
                } : Joules.snapshot(container);
            }
        };
    }

    private CompanionBattery() {
    }
}
