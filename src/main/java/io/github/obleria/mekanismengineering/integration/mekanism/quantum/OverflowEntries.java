package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.DynamicOps;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntSortedMap;

import java.util.HashSet;
import java.util.Set;

import mekanism.common.attachments.OverflowAware;
import mekanism.common.lib.inventory.HashedItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The overflow list — the items a machine keeps — as a save, one entry per item, encoded
 * individually. An item that can not be encoded as it is gets demoted to the bare item; its
 * components are lost, instead of the whole list failing to save.
 */
final class OverflowEntries {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Losses already reported, so that each is logged only once. */
    private final Set<HashedItem> loggedLosses = new HashSet<>();

    /** Encodes the overflow list for a save, demoting items that can no longer be saved as they are. */
    ListTag write(HolderLookup.Provider registries, Object2IntSortedMap<HashedItem> overflow, BlockPos pos) {
        ListTag list = new ListTag();
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // The entry is read at once inside the loop, because fastIterable may reuse one entry
        // object.
        for (Object2IntMap.Entry<HashedItem> entry : Object2IntMaps.fastIterable(overflow)) {
            Tag written = encode(ops, entry.getKey(), entry.getIntValue());
            // Retried as the bare item with the same count. If that fails too, the entry is left
            // out of the save.
            if (written == null) {
                HashedItem bare = HashedItem.raw(new ItemStack(entry.getKey().getInternalStack().getItem()));
                written = encode(ops, bare, entry.getIntValue());
                // add() returns false for a loss already reported, so each item is logged once
                // however often the list is saved.
                if (loggedLosses.add(entry.getKey())) {
                    LOGGER.error(
                          "The Quantum Digital Miner at {} could not save the overflow stack {} x{}: {}",
                          pos,
                          entry.getKey().getInternalStack().getItem(), entry.getIntValue(),
                          written == null
                                ? "the item could not be saved at all"
                                : "saved as the bare item, its components are lost"
                    );
                }
            }
            // The codec writes a list, so the single entry's list is merged into the result. A
            // null tag adds nothing.
            if (written instanceof ListTag one) {
                list.addAll(one);
            }
        }
        return list;
    }

    /** Encodes one entry on its own, so that one bad stack does not hold the whole list hostage. */
    @Nullable
    private static Tag encode(DynamicOps<Tag> ops, HashedItem item, int count) {
        Object2IntSortedMap<HashedItem> one = new Object2IntLinkedOpenHashMap<>();
        one.put(item, count);
        try {
            return OverflowAware.CODEC.encodeStart(ops, new OverflowAware(one)).result().orElse(null);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError e) {
            return null;
        }
    }

    /**
     * Decodes an overflow list into an accumulator, one entry at a time, so that a single
     * unreadable stack costs only itself.
     */
    static void readInto(HolderLookup.Provider registries, ListTag saved, Object2IntMap<HashedItem> overflow) {
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < saved.size(); i++) {
            // Each saved element is wrapped in a list of one, because the codec reads a list.
            ListTag one = new ListTag();
            one.add(saved.get(i));
            int index = i;
            OverflowAware.CODEC.parse(ops, one).map(OverflowAware::overflow)
                  .ifSuccess(map -> map.object2IntEntrySet().forEach(e -> overflow.mergeInt(e.getKey(), e.getIntValue(), Integer::sum)))
                  .ifError(error -> LOGGER.error(
                        "Overflow entry {} of a Quantum Digital Miner could not be read and is skipped: {}",
                        index, error.message()
                  ));
        }
    }
}
