// Stand-in for NeoForge: IPayloadContext, what a payload handler knows about the payload it was given.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player the payload came from (server side) or the receiving player (client side). */
    Player player();
}
