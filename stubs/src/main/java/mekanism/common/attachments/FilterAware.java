// Stand-in for the Mekanism mod: the filters a machine item carries, as a data component.
package mekanism.common.attachments;

import java.util.List;
import mekanism.common.content.filter.BaseFilter;

public record FilterAware(List<BaseFilter<?>> filters) {

    public static final FilterAware EMPTY = new FilterAware(List.of());

    public FilterAware {
        filters = List.copyOf(filters);
    }
}
