// Stand-in for Minecraft: net.minecraft.network.Utf8String, length-prefixed UTF-8 strings on a ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

public class Utf8String {
    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        if (bytes > maxLength * 3) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        }
        if (bytes < 0) {
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String text = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        // Minecraft checks the prefixed length against the readable bytes and throws a
        // DecoderException before it decodes. This stub does not, so a length that runs past the
        // end fails here with a Netty index error instead.
        buf.readerIndex(buf.readerIndex() + bytes);
        if (text.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public static void write(ByteBuf buf, CharSequence text, int maxLength) {
        if (text.length() > maxLength) {
            throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
