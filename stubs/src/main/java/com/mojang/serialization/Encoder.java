// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.Encoder, turns a value into a serialized form.
package com.mojang.serialization;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
