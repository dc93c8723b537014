// Stand-in for the WTHIT mod: IDataWriter, the server data being written for the aimed object.
package mcp.mobius.waila.api;

import net.minecraft.nbt.CompoundTag;

public interface IDataWriter {
    CompoundTag raw();
}
