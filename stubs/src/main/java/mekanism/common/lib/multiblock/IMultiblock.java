// Stand-in for the Mekanism mod: a block entity that is part of a multiblock and can hold its data.
package mekanism.common.lib.multiblock;

import org.jetbrains.annotations.Nullable;

public interface IMultiblock<T extends MultiblockData> {

    @Nullable
    T getMultiblock();

    boolean isMaster();

    @Nullable
    Structure getStructure();
}
