package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyLink;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;

/**
 * Where the machine's state is read from and written to: its own save, and the item's data
 * component.
 */
final class DigitalPumpSave {

    /**
     * These keys name saved state; renaming one leaves existing saves unread under the new name.
     */
    private static final String TAG_CURSOR = "EngineeringDigitalPumpCursor";
    private static final String TAG_CREDIT = "EngineeringDigitalPumpCredit";
    private static final String TAG_PROGRESS = "EngineeringDigitalPumpProgress";
    private static final String TAG_STOCK = "EngineeringDigitalPumpStock";
    private static final String TAG_SHOWN = "EngineeringDigitalPumpShown";

    private DigitalPumpSave() {
    }

    static void write(CompoundTag tag, DigitalPumpWork work, DigitalPumpControl control, PumpFilters filters,
                      DigitalPumpStock stock) {
        // Cursor, credit and progress are kept only in the machine's own save; collect() never
        // puts them on the item.
        tag.putLong(TAG_CURSOR, work.cursor());
        tag.putLong(TAG_CREDIT, work.credit());
        tag.putInt(TAG_PROGRESS, work.progress());
        control.write(tag);
        filters.write(tag);
        writeStock(tag, stock);
    }

    /**
     * The stock on its own, written by both the save and the item state; nothing when it is empty.
     */
    static void writeStock(CompoundTag tag, DigitalPumpStock stock) {
        // Nothing stored and nothing chosen: no keys are written, and readStock then reads an
        // empty list and no shown fluid.
        if (!stock.worthSaving()) {
            return;
        }
        ListTag texts = new ListTag();
        for (String text : stock.texts()) {
            texts.add(StringTag.valueOf(text));
        }
        tag.put(TAG_STOCK, texts);
        String shown = stock.shown();
        if (shown != null) {
            tag.putString(TAG_SHOWN, shown);
        }
    }

    static void readStock(CompoundTag tag, DigitalPumpStock stock) {
        List<String> saved = new ArrayList<>();
        // A missing key, or one that is not a string list, reads as an empty list.
        ListTag texts = tag.getList(TAG_STOCK, Tag.TAG_STRING);
        for (int i = 0; i < texts.size(); i++) {
            saved.add(texts.getString(i));
        }
        // Saved lines are capped at the configured capacity, and unreadable ones are warned about
        // once.
        stock.readTexts(saved, true);
        stock.readShown(tag.contains(TAG_SHOWN, Tag.TAG_STRING)
                ? tag.getString(TAG_SHOWN) : null);
    }

    static void read(CompoundTag tag, DigitalPumpWork work, DigitalPumpControl control, PumpFilters filters,
                     DigitalPumpStock stock) {
        work.resume(tag.getLong(TAG_CURSOR), tag.getInt(TAG_PROGRESS));
        work.setCredit(tag.getLong(TAG_CREDIT));
        control.read(tag);
        filters.read(tag);
        readStock(tag, stock);
        // A loaded machine starts without a mirror of its tank.
        stock.forgetMirror();
    }

    /**
     * The machine's state in the item's own form: control, filters, stock and the energy and export
     * choices, in one data component that is only set when there is something to keep.
     */
    static void collect(DigitalPumpControl control, PumpFilters filters, DigitalPumpStock stock,
                        QuantumEnergyLink energy, DigitalPumpExport export,
                        DataComponentMap.Builder builder) {
        CompoundTag state = new CompoundTag();
        // The item gets control's item form (writeItem), not its machine save form.
        control.writeItem(state);
        filters.write(state);
        writeStock(state, stock);
        energy.writeChoice(state);
        export.writeChoice(state);
        // With nothing to keep, no component is set, and apply() reads a missing component as
        // empty.
        if (!state.isEmpty()) {
            builder.set(EngineeringDataComponents.DIGITAL_PUMP_STATE,
                    CustomData.of(state));
        }
    }

    /**
     * The item's state, back into a pump; a missing state reads as empty.
     */
    static void apply(DigitalPumpControl control, PumpFilters filters, DigitalPumpStock stock,
                      QuantumEnergyLink energy, DigitalPumpExport export,
                      CustomData state) {
        // A copy is read, so the component itself is never changed.
        CompoundTag tag = state == null ? new CompoundTag() : state.copyTag();
        control.readItem(tag);
        filters.read(tag);
        readStock(tag, stock);
        energy.read(tag);
        export.readChoice(tag);
    }
}
