/*
 * Sends a Digital Miner companion stack's link and status from the server to clients, and keeps a
 * per-player array of last-sent entries so that a payload goes out only when
 * CompanionStates.changed reports a difference. publish stores the status on the stack and checks
 * the stack's inventory slot entry. It then checks a separate entry for each hand holding that
 * same stack instance, sending an owner payload, equipment payloads or both. onStartTracking
 * resends held companions through visibleHands to a player who starts tracking the wearer. The
 * client entry points forward to CompanionStatusClient, and logout or server stop drops the cached
 * entries.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionData;
import io.github.obleria.mekanismengineering.item.DigitalMinerCompanionItem;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class CompanionStatusSync {

    /**
     * Hand entries use indices 41 and 42 (SLOTS + hand), so the array from CompanionStates.slots
     * must hold at least 43 entries.
     */
    public static final int SLOTS = 41;

    private CompanionStatusSync() {
    }

    /**
     * Equipment payloads are thrown away here, but the hand entries are still updated, so a later
     * call with a real visible sender will not resend an unchanged hand state.
     */
    public static boolean publish(Player player, ItemStack companion, CompanionStatus status,
                                  Consumer<CompanionStatusPayload> send) {
        return publish(player, companion, status, send, payload -> {
        });
    }

    public static boolean publish(Player player, ItemStack companion, CompanionStatus status,
                                  Consumer<CompanionStatusPayload> sendOwner,
                                  Consumer<CompanionEquipmentStatusPayload> sendVisible) {
        // A stack that is not a companion gets nothing stored and nothing sent.
        if (!(companion.m_41720_() instanceof DigitalMinerCompanionItem)) {
            return false;
        }
        // A negative slot means the stack was not found on the player, and the status is then not
        // written onto the stack either.
        int slot = CompanionStates.slotOf(player, companion);
        if (slot < 0) {
            return false;
        }

        Optional<CompanionData.Link> link = CompanionStates.link(companion);
        // The status is stored on the stack before any comparison, whether or not a payload
        // follows.
        EngineeringDataComponents.setStatus(companion, status);

        CompanionStates.Entry[] cache = CompanionStates.slots(player);
        boolean packSent = false;
        if (CompanionStates.changed(cache[slot], companion, link, status)) {
            // The entry holds the stack only through a WeakReference, so the cache does not keep
            // the stack alive.
            cache[slot] = new CompanionStates.Entry(new WeakReference<>(companion), link, status);
            sendOwner.accept(new CompanionStatusPayload(slot, link, status));
            packSent = true;
        }

        boolean equipmentSent = false;
        for (int hand = 0; hand < 2; hand++) {
            // This is an identity test, so an equal copy of the stack in the hand does not count.
            if (CompanionStates.held(player, hand) != companion) {
                continue;
            }
            // Hand caches sit right after the inventory slots.
            int slotIndex = SLOTS + hand;
            if (!CompanionStates.changed(cache[slotIndex], companion, link, status)) {
                continue;
            }
            cache[slotIndex] = new CompanionStates.Entry(new WeakReference<>(companion), link, status);
            sendVisible.accept(new CompanionEquipmentStatusPayload(player.m_19879_(),
                    new CompanionStatusPayload(hand == 0 ? 0 : 40, link, status)));
            equipmentSent = true;
        }
        return packSent || equipmentSent;
    }

    /**
     * This sends unconditionally, without checking or updating any cache, and reads the status
     * already stored on each held stack.
     */
    public static void visibleHands(Player wearer, Consumer<CompanionEquipmentStatusPayload> send) {
        for (int hand = 0; hand < 2; hand++) {
            ItemStack companion = CompanionStates.held(wearer, hand);
            if (companion.m_41720_() instanceof DigitalMinerCompanionItem) {
                send.accept(new CompanionEquipmentStatusPayload(wearer.m_19879_(), new CompanionStatusPayload(
                        hand == 0 ? 0 : 40,
                        CompanionStates.link(companion), EngineeringDataComponents.status(companion))));
            }
        }
    }

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only a server-side observer tracking another player gets the payloads.
        if (!(event.getEntity() instanceof ServerPlayer observer) || !(event.getTarget() instanceof Player wearer)) {
            return;
        }
        visibleHands(wearer, payload -> EngineeringNetwork.sendToPlayer(observer, payload));
    }

    /**
     * This and the following receive and tick methods only forward to CompanionStatusClient.
     */
    public static boolean receiveEquipment(Player sender, CompanionEquipmentStatusPayload payload) {
        return CompanionStatusClient.receiveEquipment(sender, payload);
    }

    public static void clientTickHands(Player player) {
        CompanionStatusClient.clientTickHands(player);
    }

    public static void clientTickVisible() {
        CompanionStatusClient.clientTickVisible();
    }

    public static void forgetClientWorld() {
        CompanionStatusClient.forgetClientWorld();
    }

    public static void receive(Player sender, CompanionStatusPayload payload) {
        CompanionStatusClient.receive(sender, payload);
    }

    public static void clientTick(Player player, ItemStack heldItemStack) {
        CompanionStatusClient.clientTick(player, heldItemStack);
    }

    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity());
    }

    public static void forget(Player player) {
        CompanionStates.forget(player);
    }

    public static void onStopped(ServerStoppedEvent event) {
        clear();
    }

    public static void clear() {
        CompanionStates.clear();
    }
}
