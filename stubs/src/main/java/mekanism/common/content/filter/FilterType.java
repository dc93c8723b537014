// Stand-in for the Mekanism mod: the kinds of filters, by saved name.
package mekanism.common.content.filter;

import java.util.Locale;

public enum FilterType {
    MINER_ITEMSTACK_FILTER,
    MINER_MODID_FILTER,
    MINER_TAG_FILTER;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
