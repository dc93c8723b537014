package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.SaveFormat;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The save format of the gas side.
 * <p>
 * Everything is kept in one compound tag with its own format number. A save without that tag
 * starts empty, with the old inventory link kept as the legacy link. An old {@code Mode} entry
 * moves the chemical faces over once. A buffer that cannot be read is kept as it is.
 */
public final class GasData {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Existing saves are found under this key, so renaming it loses them.
     */
    static final String TAG = "EngineeringGas";
    private static final int FORMAT = 1;
    private static final String MODE = "Mode";
    private static final String FROM_NETWORK = "FromNetwork";
    /** Key of the linked stock. */
    private static final String IDENTITY = "Identity";
    private static final String BUFFER = "Buffer";
    private static final String UNREADABLE = "Unreadable";
    private static final String ENERGY = "Energy";
    private static final String LINKER = "Linker";
    private static final String LEGACY = "Legacy";

    private GasData() {
    }

    public static void save(GasPort port, CompoundTag source, GasNbt registries) {
        CompoundTag tag = new CompoundTag();
        GasKey link = port.link();
        if (link != null) {
            // Without a link no IDENTITY entry is written, and load then reads the link as absent.
            registries.putKey(tag, IDENTITY, link);
        }
        Tag buffer = port.buffer().write(registries);
        if (buffer != null) {
            tag.put(BUFFER, buffer);
        }
        Tag unreadable = port.unreadableTag();
        if (unreadable != null) {
            // Copied, so the saved tag never shares the port's tag.
            tag.put(UNREADABLE, unreadable.copy());
        }
        long joules = GasHost.energy(port.reserve);
        // Zero energy is left out; load reads a missing long as 0.
        if (joules > 0) {
            tag.putLong(ENERGY, joules);
        }
        long fromNetwork = port.network.fromNetwork();
        if (fromNetwork > 0) {
            tag.putLong(FROM_NETWORK, fromNetwork);
        }
        // The linker is only saved together with a link.
        UUID linker = port.linker();
        if (link != null && linker != null) {
            tag.putUUID(LINKER, linker);
        }
        GasKey legacy = port.legacy();
        if (legacy != null) {
            registries.putKey(tag, LEGACY, legacy);
        }
        // The format number goes into the gas tag after all the entries.
        SaveFormat.write(tag, FORMAT);
        source.put(TAG, tag);
    }

    public static void removeContents(CompoundTag tag) {
        // Without a gas tag there is nothing to strip.
        if (!tag.contains(TAG, Tag.TAG_COMPOUND)) {
            return;
        }
        CompoundTag gas = tag.getCompound(TAG);
        gas.remove(BUFFER);
        gas.remove(UNREADABLE);
        gas.remove(ENERGY);
        GasNbt.removeKey(gas, IDENTITY);
        gas.remove(LINKER);
        gas.remove(FROM_NETWORK);
        GasNbt.removeKey(gas, LEGACY);
    }

    public static void load(GasPort port, CompoundTag source, GasNbt registries) {
        GasBuffer buffer = port.buffer();
        // Read before the gas tag is checked, so both branches can use it.
        GasKey inventoryLink = registries.rawInventoryLink(source);
        if (!source.contains(TAG, Tag.TAG_COMPOUND)) {
            // No gas tag: start empty and keep only the old inventory link as the legacy link.
            port.restore(null, null, 0L, 0L, false);
            port.setLegacy(inventoryLink);
            buffer.clear();
            port.setUnreadable(null);
            port.network.restored();
            return;
        }
        CompoundTag tag = source.getCompound(TAG);
        SaveFormat.read(tag, FORMAT, "The gas side of a Radioactive Quantum Entangloporter");
        GasKey link = registries.getKey(tag, IDENTITY);
        // An old Mode entry moves the chemical faces over once, at the end of the load.
        boolean hadMode = tag.contains(MODE);
        // Stored energy is clamped at 0, so -10 loads as 0. FromNetwork is taken as stored.
        port.restore(link, tag.hasUUID(LINKER) ? tag.getUUID(LINKER) : null,
                Math.max(0L, tag.getLong(ENERGY)), tag.getLong(FROM_NETWORK), hadMode);
        // The buffer is cleared first, because readBuffer only retries a kept entry when the
        // buffer is empty.
        buffer.clear();
        port.setUnreadable(readBuffer(port, buffer, registries, tag,
                tag.contains(UNREADABLE) ? tag.get(UNREADABLE).copy() : null));
        port.network.restored();
        GasKey saved = registries.getKey(tag, LEGACY);
        // A saved legacy link wins over the old inventory link.
        GasKey legacy = saved != null ? saved : inventoryLink;
        port.setLegacy(legacy);
        // Migration runs last, after the buffer and legacy link are restored. Only "RECEPTION"
        // opens faces as OUTPUT; any other mode string opens them as INPUT.
        if (hadMode) {
            port.host().migrateChemicalFaces("RECEPTION".equals(tag.getString(MODE)));
        }
    }

    private static void keepIfRadioactive(GasPort port, GasBuffer buffer, GasBuffer.Entry entry) {
        // Only radioactive chemicals go back into the buffer; anything else is dropped and logged.
        if (entry.radioactive()) {
            buffer.restore(entry);
        } else if (!entry.empty()) {
            LOGGER.info("The Radioactive Quantum Entangloporter at {} held {} mB of {}, which is not"
                    + " radioactive: emptied at the load", port.host().getBlockPos(), entry.amount(), entry.kind());
        }
    }

    private static @Nullable Tag readBuffer(GasPort port, GasBuffer buffer, GasNbt registries,
            CompoundTag tag, @Nullable Tag unreadable) {
        Tag result = unreadable;
        if (tag.contains(BUFFER)) {
            GasBuffer.Entry entry = GasBuffer.Entry.read(registries, tag.get(BUFFER));
            if (entry != null) {
                keepIfRadioactive(port, buffer, entry);
            } else if (result == null) {
                LOGGER.warn("The gas buffer of the Radioactive Quantum Entangloporter at {} could not be "
                        + "read and was kept as it is: {}", port.host().getBlockPos(), LogText.line(tag.get(BUFFER)));
                result = tag.get(BUFFER).copy();
            } else {
                LOGGER.warn("The Radioactive Quantum Entangloporter at {} holds an unreadable entry already; "
                        + "the second unreadable gas buffer was dropped: {}", port.host().getBlockPos(),
                        LogText.line(tag.get(BUFFER)));
            }
        }
        // A kept entry that reads now goes back into an empty buffer.
        if (result != null && buffer.isEmpty()) {
            GasBuffer.Entry entry = GasBuffer.Entry.read(registries, result);
            if (entry != null) {
                keepIfRadioactive(port, buffer, entry);
                // A kept entry that now reads is never kept twice. If it is not radioactive, it is
                // dropped here.
                return null;
            }
        }
        // While the buffer holds something, a kept entry stays kept even if it would read now.
        return result;
    }
}
