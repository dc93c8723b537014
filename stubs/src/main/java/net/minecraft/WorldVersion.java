// Stand-in for Minecraft: net.minecraft.WorldVersion, the running game's name and data version.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public interface WorldVersion {
    DataVersion getDataVersion();

    String getName();
}
