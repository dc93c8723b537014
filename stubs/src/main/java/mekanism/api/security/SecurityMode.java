// Stand-in for the Mekanism mod: who may use an owned block, item or frequency.
package mekanism.api.security;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.Locale;
import mekanism.api.text.IHasTextComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;

public enum SecurityMode implements IHasTextComponent {
    PUBLIC,
    PRIVATE,
    TRUSTED;

    private static final SecurityMode[] MODES = values();

    /**
     * An unknown name throws IllegalArgumentException here, where Mekanism's codec gives a decode
     * error.
     */
    public static final Codec<SecurityMode> CODEC = Codec.STRING.xmap(
            name -> SecurityMode.valueOf(name.toUpperCase(Locale.ROOT)), mode -> mode.name().toLowerCase(Locale.ROOT));
    public static final StreamCodec<ByteBuf, SecurityMode> STREAM_CODEC = StreamCodec.of(
            (buffer, mode) -> buffer.writeByte(mode.ordinal()), buffer -> byIndex(buffer.readByte()));

    public static SecurityMode byIndex(int index) {
        return MODES[Math.floorMod(index, MODES.length)];
    }

    @Override
    public Component getTextComponent() {
        return Component.translatable("security.mekanism." + name().toLowerCase(Locale.ROOT));
    }
}
