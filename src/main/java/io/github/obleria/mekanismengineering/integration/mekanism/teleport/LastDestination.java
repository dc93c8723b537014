/*
 * Holds a dimension key, block coordinates and a surface flag, with one codec for saved data and
 * one for network streams. The saved-data codec reads records written without the flag as false.
 * The stream codec writes the coordinates as variable-length ints.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The spot a teleport last put a body. */
public record LastDestination(ResourceKey<Level> dimension, int x, int y, int z, boolean surface) {
    /** `surface` is optional and defaults to false when absent. */
    public static final Codec<LastDestination> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(LastDestination::dimension),
            Codec.INT.fieldOf("x").forGetter(LastDestination::x),
            Codec.INT.fieldOf("y").forGetter(LastDestination::y),
            Codec.INT.fieldOf("z").forGetter(LastDestination::z),
            Codec.BOOL.optionalFieldOf("surface", false).forGetter(LastDestination::surface)
    ).apply(instance, LastDestination::new));

    /**
     * composite passes the decoded values to LastDestination::new by position, so this field order
     * must match the constructor's parameter order. Unlike the saved form, the flag is always
     * written here.
     */
    public static final StreamCodec<ByteBuf, LastDestination> STREAM_CODEC = StreamCodec.composite(
            ResourceKey.streamCodec(Registries.DIMENSION), LastDestination::dimension,
            ByteBufCodecs.VAR_INT, LastDestination::x,
            ByteBufCodecs.VAR_INT, LastDestination::y,
            ByteBufCodecs.VAR_INT, LastDestination::z,
            ByteBufCodecs.BOOL, LastDestination::surface,
            LastDestination::new);
}
