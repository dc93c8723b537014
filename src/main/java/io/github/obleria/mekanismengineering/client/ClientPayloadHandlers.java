/*
 * Connects each client-bound payload class's static handler to a method here, so each packet's
 * data reaches the matching client state. Menu payloads are applied only when the player's
 * f_36096_ is the expected container class and carries the same id; otherwise they are dropped.
 * Companion slot status goes to CompanionStatusSync for the local player. Equipment status goes to
 * whichever player entity its id resolves to in f_91073_. A client tick listener refreshes visible
 * Companions once per tick. Call register before these payloads can arrive, because until then the
 * Companion payloads' default handlers ignore every packet.
 */
package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.integration.mekanism.network.CompanionEquipmentStatusPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.network.CompanionStatusPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.network.CompanionStatusSync;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkResponsePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumTeleporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterStatePayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

/** Installs client packet handlers. */
final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {
    }

    /**
     * Each call replaces the payload's previous handler, so calling this twice registers the tick
     * listener twice but leaves each payload with only one handler.
     */
    static void register() {
        QuantumNetworkResponsePayload.setClientHandler(ClientPayloadHandlers::networkResponse);
        TeleporterStatePayload.setClientHandler(ClientPayloadHandlers::teleporterState);
        TeleporterListPayload.setClientHandler(ClientPayloadHandlers::teleporterList);
        CompanionStatusPayload.setClientHandler(ClientPayloadHandlers::companionStatus);
        CompanionEquipmentStatusPayload.setClientHandler(ClientPayloadHandlers::companionEquipment);
        // ClientTickEvent fires in both START and END phases, and the phase check limits the
        // refresh to one call per tick.
        MinecraftForge.EVENT_BUS.addListener((final TickEvent.ClientTickEvent tick) -> {
            if (tick.phase == TickEvent.Phase.END) {
                CompanionStatusSync.clientTickVisible();
            }
        });
        QuantumMinerNoticePayload.setClientHandler(QuantumMinerToast::show);
        QuantumMinerQuickFilterResultPayload.setClientHandler(ClientPayloadHandlers::quickFilterResult);
        QuantumFilterLibraryResultPayload.setClientHandler(ClientPayloadHandlers::libraryResult);
        QuantumFilterLibraryListPayload.setClientHandler(ClientPayloadHandlers::libraryList);
    }

    /**
     * Returns f_36096_ cast to the requested type, or null when there is no player, when f_36096_
     * is another class, or when its f_38840_ differs. For example, a reply for container 5 that
     * arrives after container 6 has opened yields null, and the caller drops it.
     */
    @Nullable
    private static <M> M openMenu(Class<M> type, int containerId) {
        Player player = Minecraft.m_91087_().f_91074_;
        return player != null && type.isInstance(player.f_36096_)
              && player.f_36096_.f_38840_ == containerId
              ? type.cast(player.f_36096_)
              : null;
    }

    private static void networkResponse(QuantumNetworkResponsePayload payload) {
        QuantumNetworkMenu menu = openMenu(QuantumNetworkMenu.class, payload.containerId());
        if (menu != null) {
            menu.receive(payload.view());
        }
    }

    private static void teleporterState(TeleporterStatePayload payload) {
        QuantumTeleporterContainer menu = openMenu(QuantumTeleporterContainer.class, payload.containerId());
        if (menu != null) {
            menu.setView(payload.view());
        }
    }

    private static void teleporterList(TeleporterListPayload payload) {
        QuantumTeleporterContainer menu = openMenu(QuantumTeleporterContainer.class, payload.containerId());
        if (menu != null) {
            // List.copyOf gives the menu an unmodifiable list that does not share the payload's
            // list, and it throws if any entry is null.
            menu.setTeleporters(List.copyOf(payload.entries()));
        }
    }

    private static void companionStatus(CompanionStatusPayload payload) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The payload may arrive while no player exists, and in that case it is discarded.
        if (player != null) {
            CompanionStatusSync.receive(player, payload);
        }
    }

    private static void companionEquipment(CompanionEquipmentStatusPayload payload) {
        // The pattern match also rejects null, so an id that is not loaded, or that belongs to an
        // entity other than a player, is ignored.
        if (entityById(payload.entityId()) instanceof Player wearer) {
            CompanionStatusSync.receiveEquipment(wearer, payload);
        }
    }

    @Nullable
    private static Entity entityById(final int id) {
        // Yields null while f_91073_ is null, before m_6815_ is consulted.
        return Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(id);
    }

    private static void quickFilterResult(QuantumMinerQuickFilterResultPayload payload) {
        QuantumMinerConfigContainer menu =
              openMenu(QuantumMinerConfigContainer.class, payload.containerId());
        if (menu != null) {
            menu.setQuickOutcome(payload);
        }
    }

    private static void libraryResult(QuantumFilterLibraryResultPayload payload) {
        QuantumMinerConfigContainer menu =
              openMenu(QuantumMinerConfigContainer.class, payload.containerId());
        if (menu != null) {
            menu.setLibraryOutcome(payload);
        }
    }

    private static void libraryList(QuantumFilterLibraryListPayload payload) {
        QuantumMinerConfigContainer menu =
              openMenu(QuantumMinerConfigContainer.class, payload.containerId());
        if (menu != null) {
            menu.setLibrary(payload);
        }
    }
}
