// Stand-in for the Mekanism mod: the filters a machine item carries, as a data component.
package mekanism.common.attachments;

import com.mojang.serialization.Codec;
import java.util.List;
import mekanism.common.content.filter.BaseFilter;

public record FilterAware(List<BaseFilter<?>> filters) {

    public static final FilterAware EMPTY = new FilterAware(List.of());
    public static final Codec<FilterAware> CODEC = BaseFilter.GENERIC_CODEC.listOf().xmap(
          filters -> new FilterAware(filters.stream().<BaseFilter<?>>map(filter -> (BaseFilter<?>) filter).toList()), aware -> List.copyOf(aware.filters()));

    public FilterAware {
        filters = List.copyOf(filters);
    }
}
