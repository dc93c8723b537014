package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.client.gui.CompanionNumbers;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The toast's count line, shared by the live notice and its terminal panel; see {@code QuantumNotice}. */
public final class QuantumMinedText {
    private QuantumMinedText() {
    }

    /**
     * The number is formatted for the game's selected language, not the JVM default. The
     * translation key itself depends on count.
     */
    public static Component of(long count) {
        Locale locale = CompanionNumbers.localeOf(Minecraft.getInstance().getLanguageManager().getSelected());
        return Component.translatable(QuantumNotice.minedKey(count), CompanionNumbers.number(locale, count));
    }
}
