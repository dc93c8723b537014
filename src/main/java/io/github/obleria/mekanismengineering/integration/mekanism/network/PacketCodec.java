/*
 * Pairs a writer and a reader over FriendlyByteBuf and adapts them to plain Netty buffers,
 * wrapping a buffer that is not already a FriendlyByteBuf so that both work on the same underlying
 * bytes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.netty.buffer.ByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public record PacketCodec<T>(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {

    public void encode(ByteBuf buffer, T packet) {
        writer.accept(buffer instanceof FriendlyByteBuf friendly ? friendly : new FriendlyByteBuf(buffer), packet);
    }

    public T decode(ByteBuf buffer) {
        return reader.apply(buffer instanceof FriendlyByteBuf friendly ? friendly : new FriendlyByteBuf(buffer));
    }
}
