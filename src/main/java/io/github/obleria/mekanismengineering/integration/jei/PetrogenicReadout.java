/*
 * Draws the text rows of the petrogenic recipe panel, using the figures for one cycle of one line.
 * The rows go in order: subtitle, duration in seconds and ticks, output rate, energy per tick and
 * per cycle, water and lava per tick. The last rows are cycles per second for the synthesizer, or
 * totals over 8 lines for the plant. Labels go on the left through PetrogenicRows.left and values
 * on the right through PetrogenicRows.right, each given a row index and a colour, with -1 used for
 * value rows.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicProcess;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

final class PetrogenicReadout {
    private PetrogenicReadout() {
    }

    static void draw(GuiGraphics graphics, Font font, PetrogenicRates.Machine machine,
            PetrogenicRecipe recipe, PetrogenicProcess.Figures one) {
        PetrogenicRows.left(graphics, font, JeiText.tr(machine == PetrogenicRates.Machine.SYNTHESIZER
                ? "petro.subtitle.synthesizer" : "petro.subtitle.plant"), 0, 0x64D1C7);

        PetrogenicRows.left(graphics, font, JeiText.tr("petro.duration"), 1, 0x8FA3A0);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.duration.seconds",
                PetroTexts.decimal(one.ticksPerCycle() / 20.0)), 1, -1);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.duration.ticks",
                PetroTexts.decimal(one.ticksPerCycle())), 2, 0x8FA3A0);

        PetrogenicRows.left(graphics, font, JeiText.tr("petro.output"), 3, 0x8FA3A0);
        PetrogenicRows.right(graphics, font, output(recipe, one.itemsPerSecond()), 3, -1);

        PetrogenicRows.left(graphics, font, JeiText.tr("petro.energy"), 4, 0x8FA3A0);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.energy.tick",
                JeiText.energy(Math.ceil(one.energyPerTick()))), 4, -1);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.energy.cycle",
                JeiText.energy(Math.ceil(one.energyPerCycle()))), 5, 0x8FA3A0);

        PetrogenicRows.left(graphics, font, JeiText.tr("petro.water"), 6, 0x6FB4FF);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.rate",
                PetroTexts.decimal(one.waterPerTick())), 6, -1);
        PetrogenicRows.left(graphics, font, JeiText.tr("petro.lava"), 7, 0xFF9A3C);
        PetrogenicRows.right(graphics, font, JeiText.tr("petro.rate",
                PetroTexts.decimal(one.lavaPerTick())), 7, -1);

        if (machine == PetrogenicRates.Machine.SYNTHESIZER) {
            PetrogenicRows.left(graphics, font, JeiText.tr("petro.cycles"), 8, 0x8FA3A0);
            PetrogenicRows.right(graphics, font, JeiText.tr("petro.cycles.value",
                    PetroTexts.decimal(one.cyclesPerSecond())), 8, -1);
        } else {
            // Scales the one-line figures up to all 8 lines; the same 8 appears in the header
            // below.
            PetrogenicProcess.Figures all = one.lines(8);
            PetrogenicRows.left(graphics, font, JeiText.tr("petro.lines.header", 8),
                    8, 0x64D1C7);
            PetrogenicRows.left(graphics, font, JeiText.tr("petro.lines.value",
                    output(recipe, all.itemsPerSecond()),
                    JeiText.energy(Math.ceil(all.energyPerTick()))), 9, -1);
        }
    }

    private static Component output(PetrogenicRecipe recipe, double itemsPerSecond) {
        // A result stack of more than one item always uses the generic items wording.
        if (recipe.result().m_41613_() != 1) {
            return JeiText.tr("petro.output.items", PetroTexts.decimal(itemsPerSecond));
        }
        // For a single-item result, the singular form is used only for exactly one item per
        // second, within 1e-9. In French it is used for any rate below 2, so 1.5 reads singular
        // there and plural otherwise.
        boolean singular = Math.abs(itemsPerSecond - 1.0) < 1e-9
                || (JeiText.french() && itemsPerSecond < 2.0);
        return JeiText.tr(singular ? "petro.output.one" : "petro.output.many",
                PetroTexts.decimal(itemsPerSecond));
    }
}
