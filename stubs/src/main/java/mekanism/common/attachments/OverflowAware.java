// Stand-in for the Mekanism mod: items that did not fit a machine's slots (item type -> count), kept as a data component.
package mekanism.common.attachments;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import java.util.ArrayList;
import java.util.List;
import mekanism.common.lib.inventory.HashedItem;
import net.minecraft.world.item.ItemStack;

public record OverflowAware(Object2IntMap<HashedItem> overflow) {

    public static final OverflowAware EMPTY = new OverflowAware(Object2IntMaps.emptyMap());

    private record Entry(ItemStack type, int count) {

        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
              ItemStack.SINGLE_ITEM_CODEC.fieldOf("type").forGetter(Entry::type),
              Codec.INT.fieldOf("count").forGetter(Entry::count)
        ).apply(instance, Entry::new));
    }

    public static final Codec<OverflowAware> CODEC = Entry.CODEC.listOf().xmap(entries -> {
        Object2IntMap<HashedItem> map = new Object2IntLinkedOpenHashMap<>();
        for (Entry entry : entries) {
            map.mergeInt(HashedItem.create(entry.type()), entry.count(), Integer::sum);
        }
        return new OverflowAware(map);
    }, aware -> {
        List<Entry> entries = new ArrayList<>();
        for (Object2IntMap.Entry<HashedItem> entry : aware.overflow().object2IntEntrySet()) {
            entries.add(new Entry(entry.getKey().getInternalStack(), entry.getIntValue()));
        }
        return entries;
    });
}
