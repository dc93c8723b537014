package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * A zone menu that accepts a selection from the resource picker.
 */
public interface ZoneSelectMenu {

    /** Applies the picked id to the given slot; returns whether it was taken. */
    boolean select(Player player, int slot, ResourceLocation id);
}
