// Stand-in for the Mekanism mod: a filter that can be enabled, copied and saved.
package mekanism.common.content.filter;

import net.minecraft.nbt.CompoundTag;

public interface IFilter<FILTER extends IFilter<FILTER>> {

    FILTER clone();

    FilterType getFilterType();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    CompoundTag write(CompoundTag tag);

    void read(CompoundTag tag);
}
