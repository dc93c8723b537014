package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** The {@link QuantumNetworkViewChannel} a network menu forwards to. */
public interface QuantumNetworkMenu {

    /** The minimum interval between view builds, shared by every network menu. */
    int MIN_BUILD_INTERVAL = 20;

    /**
     * Each menu owns its channel; the default methods below only forward to it.
     */
    QuantumNetworkViewChannel channel();

    default CompoundTag view() {
        return channel().view();
    }

    default void receive(CompoundTag data) {
        channel().receive(data);
    }

    default void request(ServerPlayer player, QuantumNetworkRequestPayload request) {
        channel().request(player, request);
    }

    default int builds() {
        return channel().builds();
    }
}
