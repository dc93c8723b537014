package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import mekanism.api.RelativeSide;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.util.EnumUtils;

import org.jetbrains.annotations.Nullable;

/**
 * The chemical faces of a Radioactive Quantum Entangloporter: which roles they hold now, and how
 * an old saved mode is moved onto them.
 */
public final class ChemicalFaces {

    private ChemicalFaces() {
    }

    /**
     * The roles these faces hold right now: bit 1 if any face can input, bit 2 if any face can
     * output.
     */
    public static int roles(@Nullable ConfigInfo config) {
        // A null config means no roles at all: the result is 0.
        int roles = 0;
        if (config == null) {
            return roles;
        }
        for (RelativeSide side : EnumUtils.SIDES) {
            ISlotInfo slotInfo = config.getSlotInfo(side);
            // Faces without slot info add no role.
            if (slotInfo == null) {
                continue;
            }
            // A face set to INPUT_OUTPUT sets both bits, so roles becomes 3 (IN | OUT).
            if (slotInfo.canInput()) {
                roles |= GasPort.IN;
            }
            if (slotInfo.canOutput()) {
                roles |= GasPort.OUT;
            }
        }
        return roles;
    }

    /**
     * Every face that is not {@code NONE} is set to {@code OUTPUT} for reception, else to
     * {@code INPUT}; faces set to {@code NONE} are left alone.
     */
    public static void migrate(@Nullable ConfigInfo config, boolean reception) {
        if (config == null) {
            return;
        }
        // Reception opens faces as OUTPUT; any other mode opens them as INPUT.
        DataType toOpen = reception ? DataType.OUTPUT : DataType.INPUT;
        for (RelativeSide side : EnumUtils.SIDES) {
            // A closed face stays closed through the migration.
            if (config.getDataType(side) == DataType.NONE) {
                continue;
            }
            config.setDataType(toOpen, side);
        }
    }
}
