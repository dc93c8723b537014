// Stand-in for the WTHIT mod: IServerAccessor, the aimed object on the server and the player aiming at it.
package mcp.mobius.waila.api;

import net.minecraft.server.level.ServerPlayer;

public interface IServerAccessor<T> {
    T getTarget();

    ServerPlayer getPlayer();
}
