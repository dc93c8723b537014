// Stand-in for the WTHIT mod: IDataReader, the server data received for the aimed object.
package mcp.mobius.waila.api;

import net.minecraft.nbt.CompoundTag;

public interface IDataReader {
    CompoundTag raw();
}
