/*
 * Applies Companion status packets on the client and re-applies cached entries each tick. Slot
 * packets fill entries 0 to 40 in CompanionStates, and hand packets fill entries 41 and 42. Tick
 * methods only read entries that already exist, so nothing shows until a packet has arrived for
 * that player.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class CompanionStatusClient {
    /**
     * Also the index of the main-hand entry, with the off hand at SLOTS + 1.
     */
    private static final int SLOTS = 41;

    private CompanionStatusClient() {
    }

    static boolean receiveEquipment(final Player wearer, final CompanionEquipmentStatusPayload payload) {
        // Rejects a player whose id does not match the packet, returning false.
        if (wearer.m_19879_() != payload.entityId()) {
            return false;
        }
        final CompanionStates.Entry[] slots = CompanionStates.slots(wearer);
        // Slot 0 maps to hand 0, and slot 40 to hand 1, which is stored at index 42.
        final int hand = payload.hand().slot() == 0 ? 0 : 1;
        final ItemStack stack = CompanionStates.held(wearer, hand);
        // The stack held at arrival is recorded, so a later swap in that hand fails the link check
        // in apply and shows OFFLINE.
        slots[SLOTS + hand] =
              new CompanionStates.Entry(new WeakReference<>(stack), payload.hand().link(), payload.hand().status());
        CompanionStates.apply(stack, slots[SLOTS + hand]);
        return true;
    }

    static void clientTickHands(final Player wearer) {
        final CompanionStates.Entry[] slots = CompanionStates.cached(wearer);
        if (slots == null) {
            return;
        }
        for (int hand = 0; hand < CompanionStates.HANDS; hand++) {
            final CompanionStates.Entry entry = slots[SLOTS + hand];
            if (entry != null) {
                CompanionStates.apply(CompanionStates.held(wearer, hand), entry);
            }
        }
    }

    static void clientTickVisible() {
        CompanionStates.eachClientWearer(CompanionStatusClient::clientTickHands);
    }

    static void forgetClientWorld() {
        CompanionStates.forgetClientWearers();
    }

    static void receive(final Player player, final CompanionStatusPayload payload) {
        // Repeats the payload's own range check before indexing the array.
        if (payload.slot() < 0 || payload.slot() >= SLOTS) {
            return;
        }
        final CompanionStates.Entry[] slots = CompanionStates.slots(player);
        final ItemStack stack = player.m_150109_().m_8020_(payload.slot());
        slots[payload.slot()] = new CompanionStates.Entry(new WeakReference<>(stack), payload.link(),
              payload.status());
        CompanionStates.apply(stack, slots[payload.slot()]);
    }

    static void clientTick(final Player player, final ItemStack stack) {
        final CompanionStates.Entry[] slots = CompanionStates.cached(player);
        if (slots == null) {
            return;
        }
        // Stacks outside the 41 inventory slots are not updated here.
        final int slot = CompanionStates.slotOf(player, stack);
        if (slot >= 0) {
            CompanionStates.apply(stack, slots[slot]);
        }
    }
}
