/*
 * Turns each forge status word, error, button label, tooltip and laser-state name into a Mekanism
 * translation key. Each constant's path gets a "forge." prefix and is built once into a gui
 * description id in the mod's namespace, which getTranslationKey hands back.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;

/**
 * The status words and hints of the forges, as Mekanism {@link ILangEntry} values.
 */
public enum ForgeLang implements ILangEntry {
    STATUS_IDLE("status.idle"),
    STATUS_WORKING("status.working"),
    ERROR_NO_ENERGY("error.no_energy"),
    ERROR_MISSING_FAMILY("error.missing_family"),
    ERROR_OUTPUT_FULL("error.output_full"),
    ERROR_DISABLED("error.disabled"),

    MAX_LABEL("max.label"),
    MAX_TOOLTIP("max.tooltip"),
    CELL_ACCEPTS("cell.accepts"),

    SPREAD_LABEL("spread.label"),
    SPREAD_TOOLTIP("spread.tooltip"),
    SPREAD_ON("spread.on"),
    SPREAD_OFF("spread.off"),

    //Laser ramp, named by beam strength.
    LASER_NONE("laser.none"),
    LASER_SINGLE("laser.single"),
    LASER_AMPLIFIED("laser.amplified"),
    LASER_SPEED("laser.speed");

    private final String key;

    ForgeLang(String path) {
        // Util.makeDescriptionId joins the type, the namespace and the path with dots, so
        // SPREAD_LABEL gets a key that starts with gui. and ends in forge.spread.label.
        this.key = Util.makeDescriptionId("gui", MekanismEngineering.rl("forge." + path));
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
