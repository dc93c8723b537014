package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.upgrades.TypeSettings;
import io.github.obleria.mekanismengineering.common.upgrades.UpgradeVault;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mekanism.api.Upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Writes the controller's vault and per-type settings to a tag and reads them back. Keys this
 * version does not know are kept aside and written again on the next save.
 */
final class ControllerNbt {

    /**
     * Read once so the loops below share one array.
     */
    private static final Upgrade[] UPGRADES = Upgrade.values();

    /**
     * Where the controller's own state is written, on the save tag and the card alike.
     */
    static final String TAG_VAULT    = "EngineeringVault";
    static final String TAG_SETTINGS = "EngineeringTypes";

    /*
     * Keys inside one entry of the settings list, shared by the reader and the writer.
     */
    private static final String TAG_TYPE    = "Type";
    private static final String TAG_ENABLED = "Enabled";
    private static final String TAG_MODE    = "Mode";
    private static final String TAG_DESIRED = "Desired";

    /**
     * Name inside the foreign tag for the vault's unknown keys. TAG_DESIRED is reused there for
     * the unknown desired keys, grouped by type id.
     */
    private static final String TAG_MEKANISM = "Vault";

    private ControllerNbt() {
    }

    /**
     * Unknown keys are written back first; a known count under the same name overwrites them.
     */
    static void save(CompoundTag tag, UpgradeVault<Upgrade> vault, Map<ResourceLocation, TypeSettings<Upgrade>> settings, CompoundTag foreign) {
        tag.put(TAG_VAULT, writeVault(vault, foreign.getCompound(TAG_MEKANISM)));
        tag.put(TAG_SETTINGS, writeSettings(settings, foreign.getCompound(TAG_DESIRED)));
    }

    /**
     * Clears the vault and settings before filling them. A missing tag reads as empty, so the
     * result is an empty vault and no settings.
     */
    static void load(CompoundTag tag, UpgradeVault<Upgrade> vault, Map<ResourceLocation, TypeSettings<Upgrade>> settings, CompoundTag foreign) {
        // Empty the foreign tag first, so only the unknown keys of this tag ride on the next save.
        for (String key : List.copyOf(foreign.getAllKeys())) {
            foreign.remove(key);
        }
        readVault(vault, tag.getCompound(TAG_VAULT), foreign);
        readSettings(settings, tag.getList(TAG_SETTINGS, Tag.TAG_COMPOUND), foreign);
    }

    /**
     * The keys in {@code from} that no {@link Upgrade} owns, copied out, so that they survive a
     * save.
     */
    private static CompoundTag foreignKeys(CompoundTag from) {
        CompoundTag foreign = new CompoundTag();
        for (String key : from.getAllKeys()) {
            if (Arrays.stream(UPGRADES).noneMatch(u -> u.getSerializedName().equals(key))) {
                // Deep copy, so later changes to from do not reach the kept keys.
                foreign.put(key, from.get(key).copy());
            }
        }
        return foreign;
    }

    private static CompoundTag writeVault(UpgradeVault<Upgrade> vault, CompoundTag foreign) {
        CompoundTag tag = foreign.copy();
        vault.contents().forEach((type, count) -> tag.putInt(type.getSerializedName(), count));
        return tag;
    }

    /**
     * Types absent from the tag stay as clear left them. Stored counts are handed to set as read.
     */
    private static void readVault(UpgradeVault<Upgrade> vault, CompoundTag tag, CompoundTag foreign) {
        CompoundTag unknown = foreignKeys(tag);
        if (!unknown.isEmpty()) {
            foreign.put(TAG_MEKANISM, unknown);
        }
        vault.clear();
        for (Upgrade type : UPGRADES) {
            if (tag.contains(type.getSerializedName())) {
                vault.set(type, tag.getInt(type.getSerializedName()));
            }
        }
    }

    /**
     * Each Desired tag starts from the unknown keys kept for that id, then the known counts are
     * put over them.
     */
    private static ListTag writeSettings(Map<ResourceLocation, TypeSettings<Upgrade>> settings, CompoundTag foreignDesired) {
        ListTag list = new ListTag();
        settings.forEach((id, s) -> {
            CompoundTag e = new CompoundTag();
            e.putString(TAG_TYPE, id.toString());
            e.putBoolean(TAG_ENABLED, s.enabled());
            e.putString(TAG_MODE, s.mode().name());
            CompoundTag desired = foreignDesired.getCompound(id.toString()).copy();
            s.desired().forEach((type, n) -> desired.putInt(type.getSerializedName(), n));
            e.put(TAG_DESIRED, desired);
            list.add(e);
        });
        return list;
    }

    /**
     * Entries whose Type does not parse are skipped along with their unknown keys. Duplicate ids
     * share one settings object, so the later entry's enabled flag, mode and unknown keys win.
     */
    private static void readSettings(Map<ResourceLocation, TypeSettings<Upgrade>> settings, ListTag list, CompoundTag foreign) {
        CompoundTag desired = new CompoundTag();
        settings.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(e.getString(TAG_TYPE));
            if (id == null) {
                continue;
            }
            TypeSettings<Upgrade> s = settings.computeIfAbsent(id, k -> new TypeSettings<>());
            s.setEnabled(e.getBoolean(TAG_ENABLED));
            try {
                s.setMode(TypeSettings.Mode.valueOf(e.getString(TAG_MODE)));
            } catch (IllegalArgumentException bad) {
                // An unknown mode name falls back to DESIRED instead of aborting the load.
                s.setMode(TypeSettings.Mode.DESIRED);
            }
            CompoundTag d = e.getCompound(TAG_DESIRED);
            CompoundTag unknown = foreignKeys(d);
            if (!unknown.isEmpty()) {
                desired.put(id.toString(), unknown);
            }
            for (Upgrade type : UPGRADES) {
                if (d.contains(type.getSerializedName())) {
                    // Each desired count is passed together with the type's max.
                    s.setDesired(type, d.getInt(type.getSerializedName()), type.getMax());
                }
            }
        }
        // The foreign tag gets a Desired entry only when some unknown key was actually found.
        if (!desired.isEmpty()) {
            foreign.put(TAG_DESIRED, desired);
        }
    }

    /** The vault inside a card, by the same keys the controller itself stores it under. */
    static Map<Upgrade, Integer> vaultIn(ItemStack card) {
        Map<Upgrade, Integer> out = new EnumMap<>(Upgrade.class);
        CustomData data = card.get(EngineeringDataComponents.UPGRADE_CONTROLLER.get());
        if (data == null) {
            return out;
        }
        // A card without the vault key reads as an empty compound, so every count is 0.
        CompoundTag vault = data.copyTag().getCompound(TAG_VAULT);
        for (Upgrade type : UPGRADES) {
            int n = vault.getInt(type.getSerializedName());
            // Zero and negative stored counts are left out, so an empty map means nothing usable.
            if (n > 0) {
                out.put(type, n);
            }
        }
        return out;
    }
}
