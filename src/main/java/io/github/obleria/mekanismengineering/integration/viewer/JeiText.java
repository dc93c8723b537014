package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Text helpers for the viewer screens: translations under
 * {@code jei.mekanismengineering}, the client language, formatted figures and
 * energy.
 */
public final class JeiText {

    private JeiText() {}

    public static MutableComponent tr(String suffix, Object... args) {
        // Every key is prefixed here, so tr("info.defaults") looks up
        // "jei.mekanismengineering.info.defaults".
        return Component.translatable("jei.mekanismengineering." + suffix, args);
    }

    /** Whether the client language is French. */
    static boolean french() {
        // Locale.ROOT keeps the lower-casing independent of the system locale. The prefix test
        // matches "fr" as well as regional codes like "fr_fr" and "fr_ca".
        return Minecraft.getInstance().options.languageCode.toLowerCase(Locale.ROOT).startsWith("fr");
    }

    /** Short energy text. */
    public static Component energy(double joules) {
        return EnergyText.shortOf(joules);
    }

    /** A figure's live value, formatted according to its kind. */
    static Object figure(RecipeViewerInfo.Figure figure) {
        double value = JeiEngine.value(figure);
        // The switch has no default. A new kind must get its own case here.
        return switch (figure.kind()) {
            // INTEGER figures are rounded half up, so 2.5 shows as 3.
            case INTEGER -> PetroTexts.integer(Math.round(value));
            case DECIMAL -> PetroTexts.decimal(value);
            case ENERGY -> energy(value);
        };
    }

}
