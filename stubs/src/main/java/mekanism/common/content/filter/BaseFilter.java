// Stand-in for the Mekanism mod: common filter state (enabled) and the codec that saves any filter by its type.
package mekanism.common.content.filter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFilter<FILTER extends BaseFilter<FILTER>> implements IFilter<FILTER> {

    public static final Codec<IFilter<?>> GENERIC_CODEC = CompoundTag.CODEC.comapFlatMap(BaseFilter::decode, filter -> filter.write(new CompoundTag()));

    private boolean enabled = true;

    protected BaseFilter() {
    }

    protected BaseFilter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public abstract FILTER clone();

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        tag.putString("type", getFilterType().getSerializedName());
        tag.putBoolean("enabled", enabled);
        return tag;
    }

    @Override
    public void read(CompoundTag tag) {
        enabled = !tag.contains("enabled") || tag.getBoolean("enabled");
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BaseFilter<?>) o).enabled == enabled;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(enabled);
    }

    @Nullable
    public static IFilter<?> fromType(String type) {
        // Only the three miner filter kinds are known in this stub, so other names give null and a
        // decode error. Mekanism also has sorter, QIO and other filter types.
        for (FilterType filterType : FilterType.values()) {
            if (filterType.getSerializedName().equals(type)) {
                return switch (filterType) {
                    case MINER_ITEMSTACK_FILTER -> new MinerItemStackFilter();
                    case MINER_MODID_FILTER -> new MinerModIDFilter();
                    case MINER_TAG_FILTER -> new MinerTagFilter();
                };
            }
        }
        return null;
    }

    @Nullable
    public static IFilter<?> readFromTag(CompoundTag tag) {
        IFilter<?> filter = fromType(tag.getString("type"));
        if (filter != null) {
            filter.read(tag);
        }
        return filter;
    }

    private static DataResult<IFilter<?>> decode(CompoundTag tag) {
        IFilter<?> filter = readFromTag(tag);
        return filter == null ? DataResult.error(() -> "Unknown filter type: " + tag.getString("type")) : DataResult.success(filter);
    }
}
