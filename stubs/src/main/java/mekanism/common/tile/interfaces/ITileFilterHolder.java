// Stand-in for the Mekanism mod: mekanism.common.tile.interfaces.ITileFilterHolder, a tile that keeps a sortable list of filters.
// (Minimal file added by the mekanism.client stub writer: GuiFilterHolder reads the filters through it.)
package mekanism.common.tile.interfaces;

import mekanism.common.content.filter.IFilter;
import mekanism.common.content.filter.SortableFilterManager;

public interface ITileFilterHolder<FILTER extends IFilter<?>> {

    SortableFilterManager<FILTER> getFilterManager();
}
