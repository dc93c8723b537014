package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Remove do NBT de carga a energia armazenada negativa dos contêineres de energia.
 */
public final class LoadTolerance {
    private LoadTolerance() {
    }

    /**
     * Changes the tag in place and returns it. Only negative "stored" entries are removed. A
     * missing list or entry leaves the tag unchanged.
     */
    public static CompoundTag energy(CompoundTag data) {
        ListTag containers = data.getList("energy_containers", Tag.TAG_COMPOUND);
        for (int i = 0; i < containers.size(); i++) {
            CompoundTag container = containers.getCompound(i);
            if (container.getLong("stored") < 0L) container.remove("stored");
        }
        return data;
    }
}
