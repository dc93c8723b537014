/*
 * Walks an NBT compound depth-first and reports true on the first string stored under the key "id"
 * that fails to parse as a ResourceLocation or is absent from the item registry. It descends into
 * nested compounds and lists at any depth.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

final class UnknownItemIds {

    private UnknownItemIds() {
    }

    static boolean in(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            Tag nested = tag.get(key);
            if (nested instanceof CompoundTag compound) {
                if (in(compound)) {
                    return true;
                }
                continue;
            }
            if (nested instanceof ListTag list) {
                if (inList(list)) {
                    return true;
                }
                continue;
            }
            // Only strings held directly in a compound under "id" are checked; strings that are
            // list elements are never examined by inList.
            if (nested instanceof StringTag text && "id".equals(key)) {
                ResourceLocation id = ResourceLocation.tryParse(text.getAsString());
                // tryParse gives null for malformed text, which counts as unknown just like a
                // well-formed id missing from the item registry.
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean inList(ListTag list) {
        for (Tag element : list) {
            if (element instanceof CompoundTag compound && in(compound)) {
                return true;
            }
            if (element instanceof ListTag inner && inList(inner)) {
                return true;
            }
        }
        return false;
    }
}
