package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The constructor's side configuration: items and energy only ever enter,
 * and saves without the marker get the default faces.
 */
final class ConstructorFaces {
    /**
     * Only the presence of this key is checked on read; its value is never looked at.
     */
    private static final String TAG_CLASSIC_FACES = "EngineeringConstructorClassicFaces";

    private ConstructorFaces() {
    }

    /**
     * Sets up item and energy input, applies the default faces and reports
     * item face changes as port changes.
     */
    static void setup(TileComponentConfig config, IEnergyContainer energyContainer, Runnable portsChanged) {
        // The item and energy entries are set up before restore so it finds both. The listener is
        // added after restore, so the default faces do not trigger portsChanged.
        offerItemInput(config);
        // Energy is input-only; it never ejects.
        ConfigInfo energy = config.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        // With no energy entry returned, energy ejection is left untouched.
        if (energy != null) {
            energy.setCanEject(false);
        }
        restore(config);
        // Item face edits count as port changes.
        config.addConfigChangeListener(TransmissionType.ITEM, direction -> portsChanged.run());
    }

    /**
     * Offers an item input entry with no slots behind it and turns item
     * ejection off.
     */
    private static void offerItemInput(TileComponentConfig config) {
        ConfigInfo items = config.getConfig(TransmissionType.ITEM);
        if (items != null) {
            items.addSlotInfo(
                DataType.INPUT,
                new InventorySlotInfo(true, false, new IInventorySlot[0])
            );
            // The transmission is input-only; keep the stock's capability one too.
            items.setCanEject(false);
        }
    }

    /**
     * Default faces: items enter through LEFT and RIGHT and nowhere else;
     * energy enters on every side.
     */
    static void restore(TileComponentConfig config) {
        ConfigInfo items = config.getConfig(TransmissionType.ITEM);
        ConfigInfo energy = config.getConfig(TransmissionType.ENERGY);
        for (RelativeSide side : RelativeSide.values()) {
            if (items != null) {
                DataType item = switch (side) {
                    case LEFT, RIGHT -> DataType.INPUT;
                    // FRONT, BACK, TOP and BOTTOM take no items.
                    default -> DataType.NONE;
                };
                items.setDataType(item, side);
            }
            if (energy != null) {
                energy.setDataType(DataType.INPUT, side);
            }
        }
    }

    /**
     * Whether items may enter from {@code side}: only through an item face set
     * to input.
     */
    static boolean takesItems(TileComponentConfig config, Direction facing, @Nullable Direction side) {
        ConfigInfo items = config.getConfig(TransmissionType.ITEM);
        // Access with no side, or with no item entry, is refused.
        if (side == null || items == null) {
            return false;
        }
        // Sides are read relative to facing, so a face keeps its role when the block is turned.
        var direction = RelativeSide.fromDirections(facing, side);
        return items.getDataType(direction) == DataType.INPUT;
    }

    /**
     * Marks the saved faces as already set up.
     */
    static void write(CompoundTag tag) {
        tag.putBoolean(TAG_CLASSIC_FACES, true);
    }

    /** A save without the marker gets the default faces. */
    static void read(TileComponentConfig config, CompoundTag tag) {
        // A save carrying the marker keeps its stored faces.
        if (!tag.contains(TAG_CLASSIC_FACES)) {
            restore(config);
        }
    }

    /** A stored config without an item entry gets the default faces. */
    static void readItem(TileComponentConfig config, @Nullable AttachedSideConfig stored) {
        // A missing stored config changes nothing; only one that lacks an item entry is reset.
        if (stored != null && stored.getConfig(TransmissionType.ITEM) == null) {
            restore(config);
        }
    }
}
