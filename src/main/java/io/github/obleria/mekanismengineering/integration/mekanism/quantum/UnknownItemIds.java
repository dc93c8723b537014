package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

final class UnknownItemIds {

    private UnknownItemIds() {
    }

    static boolean in(CompoundTag tag) {
        for (String key : tag.m_128431_()) {
            Tag nested = tag.m_128423_(key);
            if (nested instanceof CompoundTag compound) {
                if (in(compound)) {
                    return true;
                }
                continue;
            }
            if (nested instanceof StringTag text && "id".equals(key)) {
                ResourceLocation id = ResourceLocation.m_135820_(text.m_7916_());
                if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
