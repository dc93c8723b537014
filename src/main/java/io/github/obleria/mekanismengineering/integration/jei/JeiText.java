/*
 * Small formatting helpers for the recipe viewer: translation components under the mod's jei
 * prefix, a check of the client language, energy in Mekanism's configured display unit, and the
 * formatting of a figure according to its kind.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;

import java.util.Locale;

import mekanism.api.math.FloatingLong;
import mekanism.common.util.UnitDisplayUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class JeiText {
    private JeiText() {
    }

    /** The translation key prefix is spelled once, here, rather than at every call site. */
    static MutableComponent tr(String suffix, Object... args) {
        return Component.m_237110_("jei.mekanismengineering." + suffix, args);
    }

    /** Whether the client language is French. */
    static boolean french() {
        // Lowercases with Locale.ROOT so the comparison does not depend on the default locale's
        // casing rules.
        return Minecraft.m_91087_().f_91066_.f_92075_.toLowerCase(Locale.ROOT).startsWith("fr");
    }

    static Component energy(double joules) {
        UnitDisplayUtils.EnergyUnit unit = UnitDisplayUtils.EnergyUnit.getConfigured();
        // Converts the joule value into the configured unit before Mekanism formats it in short
        // form with that unit.
        return UnitDisplayUtils.getDisplayShort(unit.convertTo(FloatingLong.create(joules)), unit);
    }

    static Object figure(RecipeViewerInfo.Figure figure) {
        double value = JeiEngine.value(figure);
        // The switch covers every kind without a default, so adding a kind needs a case here.
        return switch (figure.kind()) {
            // Integer figures are rounded to the nearest whole number, so 2.5 shows as 3.
            case INTEGER -> PetroTexts.integer(Math.round(value));
            case DECIMAL -> PetroTexts.decimal(value);
            case ENERGY -> energy(value);
        };
    }
}
