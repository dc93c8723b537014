/*
 * Decides whether a frequency change on a tile is admitted, with the security type handled
 * specially. Setting a security frequency is allowed outright only for the owner using their own
 * key. Removal of a security frequency is blocked when the requesting player is found online on
 * the tile's server. Every other case falls back to NativePacketAccess.admitsFrequencyChange.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.UUID;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.server.level.ServerLevel;

/**
 * Guardiões de frequência para hosts Engineering.
 *
 * <p>O dono pode sempre definir a própria frequência de segurança; a remoção de uma frequência de
 * segurança é recusada enquanto o jogador estiver online.</p>
 */
public final class FrequencyGuard {
    private FrequencyGuard() {
    }

    public static boolean admitsSet(TileEntityMekanism tile, FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        // All of these must hold: the type is SECURITY, data and player are non-null, and the
        // player is both the tile owner and the frequency's key.
        if (type == FrequencyType.SECURITY && data != null && player != null
                && player.equals(tile.getOwnerUUID()) && player.equals(data.key())) {
            return true;
        }
        return NativePacketAccess.admitsFrequencyChange(tile, type, player);
    }

    public static void whenSet(
            TileEntityMekanism tile,
            FrequencyType<?> type,
            Frequency.FrequencyIdentity data,
            UUID player,
            Runnable change) {
        // The change runs only when admitted; a rejected change is dropped with no signal to the
        // caller.
        if (admitsSet(tile, type, data, player)) {
            change.run();
        }
    }

    public static boolean admitsRemoval(TileEntityMekanism tile, FrequencyType<?> type, UUID player) {
        // The refusal applies only on a server level, when the player is in the server's player
        // list; otherwise the decision falls through to the general check.
        if (type == FrequencyType.SECURITY
                && player != null
                && tile.getLevel() instanceof ServerLevel
                && ((ServerLevel) tile.getLevel()).getServer().getPlayerList().getPlayer(player) != null) {
            return false;
        }
        return NativePacketAccess.admitsFrequencyChange(tile, type, player);
    }
}
