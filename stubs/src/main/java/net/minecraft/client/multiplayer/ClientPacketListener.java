// Stand-in for Minecraft: the client's side of a server connection; knows the server's dimensions.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
    private final Set<ResourceKey<Level>> levels = new LinkedHashSet<>();

    public Set<ResourceKey<Level>> levels() {
        return levels;
    }
}
