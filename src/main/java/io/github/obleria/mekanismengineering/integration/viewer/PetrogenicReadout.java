/*
 * Draws the text readout of one petrogenic recipe onto a row grid. It takes the per-cycle figures
 * already computed by PetrogenicProcess and lays them out through PetrogenicRows, with labels on
 * the left and values right-aligned. Translation keys come from JeiText, and numbers are formatted
 * by PetroTexts, with energy rounded up first. The synthesizer fills rows 0 to 8; the plant
 * replaces row 8 with an eight-line header and adds a totals row 9, so its grid needs one more
 * row.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicProcess;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws the figures of a petrogenic recipe: duration, output, energy, water
 * and lava rates, and either cycles per second (synthesizer) or the total over
 * all lines (plant).
 */
public final class PetrogenicReadout {

    private PetrogenicReadout() {}

    public static void draw(GuiGraphics graphics, PetrogenicRows.Grid grid, Font font, PetrogenicRates.Machine machine, int count,
            PetrogenicProcess.Figures one) {
        // Colours are given as plain RGB; PetrogenicRows ORs in a full alpha byte, so every line
        // is drawn opaque.
        PetrogenicReadout.label(graphics, grid, font,
                JeiText.tr(machine == PetrogenicRates.Machine.SYNTHESIZER ? "petro.subtitle.synthesizer" : "petro.subtitle.plant"),
                0, 0x64D1C7);

        PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.duration"), 1, 0x8FA3A0);
        // Seconds are ticks per cycle divided by PetrogenicRates.TICKS_PER_SECOND, shown above the
        // raw tick count in row 2.
        PetrogenicRows.right(graphics, grid, font,
                JeiText.tr("petro.duration.seconds", PetroTexts.decimal(one.ticksPerCycle() / PetrogenicRates.TICKS_PER_SECOND)), 1, PetrogenicRows.WHITE);
        PetrogenicRows.right(graphics, grid, font, JeiText.tr("petro.duration.ticks", PetroTexts.decimal(one.ticksPerCycle())),
                2, 0x8FA3A0);

        PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.output"), 3, 0x8FA3A0);
        PetrogenicRows.right(graphics, grid, font, PetrogenicReadout.output(count, one.itemsPerSecond()), 3, PetrogenicRows.WHITE);

        PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.energy"), 4, 0x8FA3A0);
        // Math.ceil rounds energy up before formatting, so a cost of 12.3 per tick is shown as 13
        // and is never understated.
        PetrogenicRows.right(graphics, grid, font,
                JeiText.tr("petro.energy.tick", JeiText.energy(Math.ceil(one.energyPerTick()))), 4, PetrogenicRows.WHITE);
        PetrogenicRows.right(graphics, grid, font, JeiText.tr("petro.energy.cycle", JeiText.energy(Math.ceil(one.energyPerCycle()))),
                5, 0x8FA3A0);

        PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.water"), 6, 0x6FB4FF);
        PetrogenicRows.right(graphics, grid, font, JeiText.tr("petro.rate", PetroTexts.decimal(one.waterPerTick())), 6, PetrogenicRows.WHITE);
        PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.lava"), 7, 0xFF9A3C);
        PetrogenicRows.right(graphics, grid, font, JeiText.tr("petro.rate", PetroTexts.decimal(one.lavaPerTick())), 7, PetrogenicRows.WHITE);

        if (machine == PetrogenicRates.Machine.SYNTHESIZER) {
            PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.cycles"), 8, 0x8FA3A0);
            PetrogenicRows.right(graphics, grid, font, JeiText.tr("petro.cycles.value", PetroTexts.decimal(one.cyclesPerSecond())),
                    8, PetrogenicRows.WHITE);
        } else {
            // The plant runs eight lines at once.
            PetrogenicProcess.Figures all = one.lines(8);
            // The header's 8 is a literal, like lines(8) above and the PLANT_LINES figure in
            // JeiEngine; all three have to agree.
            PetrogenicReadout.label(graphics, grid, font,
                    JeiText.tr("petro.lines.header", 8), 8, 0x64D1C7);
            PetrogenicReadout.label(graphics, grid, font, JeiText.tr("petro.lines.value",
                    PetrogenicReadout.output(count, all.itemsPerSecond()), JeiText.energy(Math.ceil(all.energyPerTick()))), 9,
                    PetrogenicRows.WHITE);
        }
    }

    private static void label(GuiGraphics graphics, PetrogenicRows.Grid grid, Font font, Component text, int row, int rgb) {
        // With Integer.MAX_VALUE as the width, the scale in PetrogenicRows.left is min(1, a huge
        // ratio) and stays 1, so labels are never shrunk.
        PetrogenicRows.left(graphics, grid, font, text, row, rgb, Integer.MAX_VALUE);
    }

    /**
     * Output rate text. For a single-item output, picks singular wording at
     * exactly one item per second, or in French below two.
     */
    private static Component output(int count, double itemsPerSecond) {
        // Any count other than one, including zero, uses the neutral items wording with no choice
        // between singular and plural.
        if (count != 1) {
            return JeiText.tr("petro.output.items", PetroTexts.decimal(itemsPerSecond));
        }
        // English treats only a rate of 1.0 as singular, with a 1E-9 tolerance so that
        // 0.9999999999 still counts. French is singular for any rate under 2, so 1.5 and 0 both
        // take the singular key.
        boolean singular = Math.abs(itemsPerSecond - 1.0) < 1E-9 || (JeiText.french() && itemsPerSecond < 2.0);
        return JeiText.tr(singular ? "petro.output.one" : "petro.output.many", PetroTexts.decimal(itemsPerSecond));
    }
}
