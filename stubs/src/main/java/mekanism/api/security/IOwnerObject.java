// Stand-in for the Mekanism mod: something with an owner (a block or an item stack).
package mekanism.api.security;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public interface IOwnerObject {
    @Nullable
    UUID getOwnerUUID();

    void setOwnerUUID(@Nullable UUID owner);
}
