// Stand-in for the Mekanism mod: a QIO network frequency storing item types and counts up to its drive capacity.
package mekanism.common.content.qio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.lib.inventory.HashedItem;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class QIOFrequency extends Frequency {

    private final Map<HashedItem, Long> itemDataMap = new LinkedHashMap<>();
    private long totalCount;
    /**
     * Nothing in this stub sets either capacity, so both stay 0 and massInsert stores nothing. In
     * Mekanism they are summed over the connected QIO drives.
     */
    private long totalCountCapacity;
    private int totalTypeCapacity;

    public QIOFrequency(String name, @Nullable UUID owner, SecurityMode securityMode) {
        super(FrequencyType.QIO, name, owner, securityMode);
    }

    public long getTotalItemCount() {
        return totalCount;
    }

    public long getTotalItemCountCapacity() {
        return totalCountCapacity;
    }

    /**
     * The remote flag is ignored in this stub. Mekanism returns the client's synced count when
     * remote is true.
     */
    public int getTotalItemTypes(boolean remote) {
        return itemDataMap.size();
    }

    public int getTotalItemTypeCapacity() {
        return totalTypeCapacity;
    }

    public long getStored(ItemStack type) {
        return type.isEmpty() ? 0 : itemDataMap.getOrDefault(HashedItem.create(type), 0L);
    }

    public long massInsert(ItemStack type, long amount, Action action) {
        if (type.isEmpty() || amount <= 0) {
            return 0;
        }
        HashedItem key = HashedItem.create(type);
        boolean known = itemDataMap.containsKey(key);
        if (!known && itemDataMap.size() >= totalTypeCapacity) {
            return 0;
        }
        long inserted = Math.min(amount, totalCountCapacity - totalCount);
        if (inserted > 0 && action.execute()) {
            itemDataMap.merge(key, inserted, Long::sum);
            totalCount += inserted;
        }
        return Math.max(inserted, 0);
    }

    public long massExtract(ItemStack type, long amount, Action action) {
        if (type.isEmpty() || amount <= 0) {
            return 0;
        }
        HashedItem key = HashedItem.create(type);
        long stored = itemDataMap.getOrDefault(key, 0L);
        long extracted = Math.min(amount, stored);
        if (extracted > 0 && action.execute()) {
            if (extracted == stored) {
                itemDataMap.remove(key);
            } else {
                itemDataMap.put(key, stored - extracted);
            }
            totalCount -= extracted;
        }
        return extracted;
    }
}
