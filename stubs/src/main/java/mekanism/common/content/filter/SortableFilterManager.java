// Stand-in for the Mekanism mod: an ordered list of filters of one kind, with reordering and saving.
package mekanism.common.content.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.IContentsListener;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableValue;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

public class SortableFilterManager<FILTER extends IFilter<?>> {

    private final Class<? super FILTER> filterClass;
    @Nullable
    private final IContentsListener markForSave;
    private final List<FILTER> filters = new ArrayList<>();
    private List<FILTER> enabledFilters = List.of();

    public SortableFilterManager(Class<? super FILTER> filterClass, @Nullable IContentsListener markForSave) {
        this.filterClass = filterClass;
        this.markForSave = markForSave;
    }

    private void changed() {
        List<FILTER> enabled = new ArrayList<>();
        for (FILTER filter : filters) {
            if (filter.isEnabled()) {
                enabled.add(filter);
            }
        }
        enabledFilters = Collections.unmodifiableList(enabled);
        if (markForSave != null) {
            markForSave.onContentsChanged();
        }
    }

    public int count() {
        return filters.size();
    }

    public List<FILTER> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    public List<FILTER> getEnabledFilters() {
        return enabledFilters;
    }

    public boolean anyEnabledMatch(Predicate<FILTER> validator) {
        for (FILTER filter : enabledFilters) {
            if (validator.test(filter)) {
                return true;
            }
        }
        return false;
    }

    public <DATA> boolean anyEnabledMatch(DATA data, BiPredicate<FILTER, DATA> validator) {
        for (FILTER filter : enabledFilters) {
            if (validator.test(filter, data)) {
                return true;
            }
        }
        return false;
    }

    public void addFilter(FILTER filter) {
        filters.add(filter);
        changed();
    }

    public void removeFilter(FILTER filter) {
        if (filters.remove(filter)) {
            changed();
        }
    }

    @SuppressWarnings("unchecked")
    public boolean trySetFilters(List<? extends IFilter<?>> newFilters) {
        for (IFilter<?> filter : newFilters) {
            if (!filterClass.isInstance(filter)) {
                return false;
            }
        }
        filters.clear();
        for (IFilter<?> filter : newFilters) {
            filters.add((FILTER) filter);
        }
        changed();
        return true;
    }

    public void moveToTop(int index) {
        if (index > 0 && index < filters.size()) {
            filters.add(0, filters.remove(index));
            changed();
        }
    }

    /** The filters as one synced value: the client's manager takes copies of the server's list whenever it changes. */
    @SuppressWarnings("unchecked")
    public void addContainerTrackers(MekanismContainer container) {
        container.track(new SyncableValue<List<FILTER>>(this::getFilters, this::trySetFilters) {
            @Override
            protected List<FILTER> snapshot(List<FILTER> values) {
                return values.stream().map(filter -> (FILTER) filter.clone()).toList();
            }
        });
    }

    public void writeToNBT(HolderLookup.Provider provider, CompoundTag tag) {
        ListTag list = new ListTag();
        for (FILTER filter : filters) {
            list.add(filter.write(new CompoundTag()));
        }
        if (!list.isEmpty()) {
            tag.put("filters", list);
        }
    }

    @SuppressWarnings("unchecked")
    public void readFromNBT(HolderLookup.Provider provider, CompoundTag tag) {
        filters.clear();
        for (Tag entry : tag.getList("filters", Tag.TAG_COMPOUND)) {
            IFilter<?> filter = BaseFilter.readFromTag((CompoundTag) entry);
            if (filterClass.isInstance(filter)) {
                filters.add((FILTER) filter);
            }
        }
        List<FILTER> enabled = new ArrayList<>();
        for (FILTER filter : filters) {
            if (filter.isEnabled()) {
                enabled.add(filter);
            }
        }
        enabledFilters = Collections.unmodifiableList(enabled);
    }
}
