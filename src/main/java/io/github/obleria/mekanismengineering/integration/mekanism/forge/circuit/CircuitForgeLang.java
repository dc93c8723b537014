package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/// Circuit Forge translation keys, in the mod's `gui` keys under `circuit_forge.`.
public enum CircuitForgeLang implements ILangEntry {
    REDSTONE("redstone"),
    USAGE("usage"),
    RESERVE("reserve"),
    ;

    private final String key;

    CircuitForgeLang(String path) {
        // Keys take the form gui.<mod namespace>.circuit_forge.<path>.
        this.key = Util.makeDescriptionId("gui", MekanismEngineering.rl("circuit_forge." + path));
    }

    public String getTranslationKey() {
        return key;
    }

    /// Name of what a line is missing: redstone or one of the alloys.
    public static @Nullable Component nameOf(@Nullable CircuitPlanner.Missing lacks) {
        // Redstone has its own key; alloys use the item names, and null stays null.
        return lacks == CircuitPlanner.Missing.REDSTONE
                ? REDSTONE.translate()
                : AlloyCell.nameOf(lacks);
    }
}
