package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * How a destination reads to a player: its dimension and its coordinates.
 */
public final class TeleporterText {

    private TeleporterText() {}

    /** The dimension's display name. */
    public static MutableComponent dimension(ResourceKey<Level> key) {
        return dimension(key.location());
    }

    /**
     * The dimension's display name; without a translation, its path in title case
     * ("the_nether" reads "The Nether").
     */
    public static MutableComponent dimension(ResourceLocation id) {
        // Splits on underscores and slashes and drops empty pieces, so "custom/deep__caves" reads
        // "Custom Deep Caves".
        String fallback = Arrays.stream(id.getPath().split("[_/]"))
              .filter(word -> !word.isEmpty())
              .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
              .collect(Collectors.joining(" "));
        // The key carries the full path, slashes included, for example
        // "gui.mekanismengineering.controller.dimension.minecraft.the_nether".
        return Component.translatableWithFallback("gui.mekanismengineering.controller.dimension." + id.getNamespace() + "." + id.getPath(), fallback);
    }

    /**
     * The coordinates of a remembered destination: x and z for a surface destination, x, y and z
     * otherwise.
     */
    public static MutableComponent coordinates(LastDestination last) {
        // Surface destinations leave out y.
        return last.surface()
              ? Component.translatable("gui.mekanismengineering.teleporter.coords_surface", last.x(), last.z())
              : Component.translatable("gui.mekanismengineering.teleporter.coords", last.x(), last.y(), last.z());
    }
}
