// Stand-in for the Mekanism mod: the saved side settings of one transmission type.
package mekanism.common.tile.component.config;

import mekanism.api.RelativeSide;

public interface IPersistentConfigInfo {
    DataType getDataType(RelativeSide side);

    boolean setDataType(DataType dataType, RelativeSide... sides);

    boolean isEjecting();

    void setEjecting(boolean ejecting);
}
