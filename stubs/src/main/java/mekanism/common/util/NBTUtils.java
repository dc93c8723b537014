// Stand-in for the Mekanism mod: reading optional values out of compound tags.
package mekanism.common.util;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidStack;

public class NBTUtils {

    private NBTUtils() {
    }

    public static void setBooleanIfPresent(CompoundTag nbt, String key, BooleanConsumer setter) {
        if (nbt.contains(key, Tag.TAG_ANY_NUMERIC)) {
            setter.accept(nbt.getBoolean(key));
        }
    }

    public static void setIntIfPresent(CompoundTag nbt, String key, IntConsumer setter) {
        if (nbt.contains(key, Tag.TAG_ANY_NUMERIC)) {
            setter.accept(nbt.getInt(key));
        }
    }

    public static void setListIfPresent(CompoundTag nbt, String key, int type, Consumer<ListTag> setter) {
        if (nbt.contains(key, Tag.TAG_LIST)) {
            setter.accept(nbt.getList(key, type));
        }
    }

    public static <E extends Enum<E>> void setEnumIfPresent(CompoundTag nbt, String key, IntFunction<E> indexLookup, Consumer<E> setter) {
        if (nbt.contains(key, Tag.TAG_ANY_NUMERIC)) {
            setter.accept(indexLookup.apply(nbt.getInt(key)));
        }
    }

    public static void writeEnum(CompoundTag nbt, String key, Enum<?> e) {
        nbt.putInt(key, e.ordinal());
    }

    public static void setFluidStackIfPresent(HolderLookup.Provider provider, CompoundTag nbt, String key, Consumer<FluidStack> setter) {
        if (nbt.contains(key, Tag.TAG_COMPOUND)) {
            setter.accept(FluidStack.parseOptional(provider, nbt.getCompound(key)));
        }
    }

    public static <T> T readRegistryEntry(CompoundTag nbt, String key, Registry<T> registry, T fallback) {
        if (nbt.contains(key, Tag.TAG_STRING)) {
            ResourceLocation id = ResourceLocation.tryParse(nbt.getString(key));
            if (id != null) {
                T value = registry.get(id);
                if (value != null) {
                    return value;
                }
            }
        }
        return fallback;
    }

    public static <T> void writeRegistryEntry(CompoundTag nbt, String key, Registry<T> registry, T entry) {
        ResourceLocation id = registry.getKey(entry);
        if (id != null) {
            nbt.putString(key, id.toString());
        }
    }
}
