// Stand-in for the Mekanism mod: a tile's holder of containers, saying from which sides inserting and extracting is allowed.
package mekanism.common.capabilities.holder;

import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IHolder {

    default boolean canInsert(@Nullable Direction side) {
        return true;
    }

    default boolean canExtract(@Nullable Direction side) {
        return true;
    }
}
