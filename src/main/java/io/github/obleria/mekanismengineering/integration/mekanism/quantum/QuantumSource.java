/*
 * Names three sources, maps each to and from its ordinal id for lookup and network transfer, and
 * marks which ones may supply energy.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.netty.buffer.ByteBuf;

import java.util.function.IntFunction;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;

public enum QuantumSource {
    LOCAL,
    QUANTUM,
    QIO;

    /**
     * Ids outside 0 to 2 fall back to ordinal zero, so byId(7) or byId(-1) yields LOCAL rather
     * than failing.
     */
    public static final IntFunction<QuantumSource> BY_ID = ByIdMap.continuous(Enum::ordinal, values(),
          ByIdMap.OutOfBoundsStrategy.ZERO);
    /**
     * Sends the ordinal as the id, and decoding goes through BY_ID, so an unknown incoming id also
     * becomes LOCAL.
     */
    public static final StreamCodec<ByteBuf, QuantumSource> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);

    public static QuantumSource byId(int id) {
        return BY_ID.apply(id);
    }

    /** Every source but QIO is valid for energy. */
    public boolean validForEnergy() {
        return this != QIO;
    }
}
