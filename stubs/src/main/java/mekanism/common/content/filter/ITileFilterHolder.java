// Stand-in for the Mekanism mod: ITileFilterHolder, a tile whose filters Mekanism's filter screens edit.
package mekanism.common.content.filter;

public interface ITileFilterHolder<FILTER extends IFilter<?>> {
    SortableFilterManager<FILTER> getFilterManager();
}
