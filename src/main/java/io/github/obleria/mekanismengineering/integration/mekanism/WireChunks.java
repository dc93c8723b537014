/*
 * Splits a byte array into Base64 strings of at most 6000 raw bytes each, and joins such strings
 * back into bytes. Both directions reject more than 1,000,000 bytes in total. Empty input gives an
 * empty list, and an empty list decodes to an empty array.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Splits a menu snapshot into Base64 chunks, and back again. */
public final class WireChunks {

    private static final int CHUNK_BYTES = 6000;
    private static final int MAX_BYTES = 1_000_000;

    private WireChunks() {
    }

    public static List<String> encode(final byte[] bytes) {
        if (bytes.length > MAX_BYTES) {
            throw new IllegalArgumentException("Menu snapshot is too large");
        }
        // Ceiling division sizes the list: 13000 bytes gives 3 chunks of 6000, 6000 and 1000
        // bytes.
        final List<String> chunks = new ArrayList<>((bytes.length + CHUNK_BYTES - 1) / CHUNK_BYTES);
        for (int offset = 0; offset < bytes.length; offset += CHUNK_BYTES) {
            final int end = Math.min(offset + CHUNK_BYTES, bytes.length);
            chunks.add(Base64.getEncoder().encodeToString(Arrays.copyOfRange(bytes, offset, end)));
        }
        return List.copyOf(chunks);
    }

    /** Throws IllegalArgumentException on malformed or oversized input. */
    public static byte[] decode(final List<String> chunks) {
        final var bytes = new ByteArrayOutputStream();
        for (final String chunk : chunks) {
            final byte[] part = Base64.getDecoder().decode(chunk);
            // The limit is checked before writing, so an oversized chunk is never appended. Base64
            // decode itself throws IllegalArgumentException on malformed text.
            if (bytes.size() + part.length > MAX_BYTES) {
                throw new IllegalArgumentException("Menu snapshot is too large");
            }
            bytes.write(part, 0, part.length);
        }
        return bytes.toByteArray();
    }
}
