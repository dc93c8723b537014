// Stand-in for the WTHIT mod: ICommonAccessor, what WTHIT knows about the aimed object on the client.
package mcp.mobius.waila.api;

import net.minecraft.world.entity.player.Player;

public interface ICommonAccessor {
    IDataReader getData();

    Player getPlayer();
}
