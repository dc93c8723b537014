// Stand-in for the Mekanism mod: Mekanism's translation entries that this mod shows.
package mekanism.common;

import mekanism.api.text.ILangEntry;
import net.minecraft.Util;

/**
 * Holds only a few of Mekanism's translation entries, where the real enum has many more; BACK here
 * gives the key gui.mekanism.back.
 */
public enum MekanismLang implements ILangEntry {
    BACK("gui", "back"),
    BUTTON_CONFIG("gui", "button.config"),
    BUTTON_START("gui", "button.start"),
    BUTTON_STOP("gui", "button.stop"),
    CANT_EJECT_TOOLTIP("tooltip", "cant_eject"),
    DESCRIPTION_QUANTUM_ENTANGLOPORTER("description", "quantum_entangloporter"),
    DESCRIPTION_TELEPORTER("description", "teleporter"),
    EMPTY("gui", "empty"),
    GENERIC_FRACTION("generic", "fraction"),
    GENERIC_MB("generic", "mb"),
    GENERIC_PER_TICK("generic", "per_tick"),
    IDLE("gui", "idle"),
    MINER_BUFFER_FREE("gui", "digital_miner.buffer_free"),
    MINER_ENERGY_CAPACITY("gui", "digital_miner.energy_capacity"),
    MINER_INVERSE("gui", "digital_miner.inverse"),
    MINER_LOW_POWER("gui", "digital_miner.low_power"),
    MINER_MISSING_BLOCK("gui", "digital_miner.missing_block"),
    MINER_RESET("gui", "digital_miner.reset"),
    MINER_RUNNING("gui", "digital_miner.running"),
    MINER_SILK("gui", "digital_miner.silk"),
    MINER_TO_MINE("gui", "digital_miner.to_mine"),
    MINER_WELL("gui", "digital_miner.well"),
    MULTIBLOCK_FORMED_CHAT("chat", "multiblock.formed"),
    NEEDED_PER_TICK("gui", "needed_per_tick"),
    NONE("gui", "none"),
    NO_FLUID("gui", "no_fluid"),
    OFF("gui", "off"),
    ON("gui", "on"),
    STORING("gui", "storing");

    private final String key;

    MekanismLang(String type, String path) {
        this.key = Util.makeDescriptionId(type, Mekanism.rl(path));
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
