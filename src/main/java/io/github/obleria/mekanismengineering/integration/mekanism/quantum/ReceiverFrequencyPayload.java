/*
 * A payload that asks the player's open quantum energy receiver menu to either select an existing
 * inventory frequency or clear the current one. The set flag chooses between the two. The codec
 * writes the container id, the flag, the key as a string of at most 16 characters, and the public
 * flag, and reads them back in the same order. Before anything changes, apply checks the player's
 * open menu and the key.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.network.PacketCodec;

import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record ReceiverFrequencyPayload(int containerId, boolean set, Frequency.FrequencyIdentity identity) {

    public static final PacketCodec<ReceiverFrequencyPayload> STREAM_CODEC = new PacketCodec<>(
            (buf, payload) -> {
                buf.m_130130_(payload.containerId);
                buf.writeBoolean(payload.set);
                // The key goes out as text capped at 16 characters, which matches the read limit
                // and the length check in openTile.
                buf.m_130072_(payload.identity.key().toString(), 16);
                buf.writeBoolean(payload.identity.isPublic());
            },
            buf -> new ReceiverFrequencyPayload(buf.m_130242_(), buf.readBoolean(),
                    new Frequency.FrequencyIdentity(buf.m_130136_(16), buf.readBoolean()))
    );

    @Nullable
    private static TileEntityQuantumEnergyReceiver openTile(Player player, ReceiverFrequencyPayload payload) {
        // Rejects the payload unless the open menu is this receiver container with a matching id,
        // the menu's player check passes, and the key is a non-empty string of at most 16
        // characters.
        if (!(player.f_36096_ instanceof QuantumEnergyReceiverContainer menu)
                || menu.f_38840_ != payload.containerId
                || !menu.m_6875_(player)
                || !(payload.identity.key() instanceof String name)
                || name.isEmpty() || name.length() > 16) {
            return null;
        }
        return (TileEntityQuantumEnergyReceiver) menu.getTileEntity();
    }

    public static boolean apply(Player player, ReceiverFrequencyPayload payload) {
        TileEntityQuantumEnergyReceiver tile = openTile(player, payload);
        if (tile == null) {
            return false;
        }
        if (payload.set) {
            return tile.selectExisting(payload.identity, player.m_20148_());
        }
        InventoryFrequency current = tile.usableFrequency();
        // The frequency is cleared only when the current usable frequency has the same identity,
        // so a clear request that is stale or mismatched does nothing and returns false.
        if (current != null && current.getIdentity().equals(payload.identity)) {
            tile.getFrequencyComponent().unsetFrequency(FrequencyType.INVENTORY);
            return true;
        }
        return false;
    }
}
