package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The stops the dimension button cycles through. */
final class TeleporterDimensions {

    private TeleporterDimensions() {
    }

    /**
     * What a connection knows: overworld, nether and end first, the
     * rest by id; just the overworld when nothing is known.
     */
    static List<ResourceKey<Level>> list() {
        List<ResourceKey<Level>> dimensions = new ArrayList<>();
        // With no connection no levels are added, which falls through to the overworld-only list.
        if (Minecraft.getInstance().getConnection() != null) {
            dimensions.addAll(Minecraft.getInstance().getConnection().levels());
        }
        List<ResourceKey<Level>> first = List.of(Level.OVERWORLD, Level.NETHER, Level.END);
        // Overworld, nether and end rank 0 to 2; every other key ranks 3 and is ordered by its id
        // string.
        dimensions.sort(Comparator
                .comparingInt((ResourceKey<Level> key) -> first.contains(key) ? first.indexOf(key) : first.size())
                .thenComparing(key -> key.location().toString()));
        // Never empty, so index 0 always exists for callers.
        return dimensions.isEmpty() ? List.of(Level.OVERWORLD) : dimensions;
    }

    /**
     * The stop a saved selection still names, or the dimension you
     * stand in when it no longer does, or the first stop.
     */
    static int valid(int index, List<ResourceKey<Level>> dimensions) {
        if (index >= 0 && index < dimensions.size()) {
            return index;
        }
        ResourceKey<Level> here = Minecraft.getInstance().player == null
                ? Level.OVERWORLD
                : Minecraft.getInstance().player.level().dimension();
        // indexOf gives -1 when the current dimension is not listed; max turns that into the first
        // stop.
        return Math.max(0, dimensions.indexOf(here));
    }
}
