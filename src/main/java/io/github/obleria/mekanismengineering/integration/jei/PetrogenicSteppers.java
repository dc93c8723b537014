/*
 * Holds the speed and energy upgrade counts shown in the last two rows of a petrogenic layout,
 * keeps each between 0 and 8, and draws them with minus and plus buttons. The hit boxes tested by
 * at match the hover boxes drawn by button, so a caller draws, asks at for the control under the
 * mouse, then passes it to step.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The two [-][value][+] rows shared by both petrogenic ingredient layouts. */
final class PetrogenicSteppers {

    private static final int BUTTON_W = 12;
    private static final int MINUS_X = 112;
    private static final int VALUE_X = 124;
    private static final int VALUE_W = 24;
    private static final int PLUS_X = 148;
    private static final int BUTTON = 0xFF3A4A48;
    private static final int BUTTON_HOVER = 0xFF56706C;

    /**
     * Each control names its stepper (0 for speed, 1 for energy), its button x and its direction.
     */
    enum Control {
        SPEED_DOWN(0, MINUS_X, false),
        SPEED_UP(0, PLUS_X, true),
        ENERGY_DOWN(1, MINUS_X, false),
        ENERGY_UP(1, PLUS_X, true);

        private final int stepper;
        private final int x;
        private final boolean up;

        Control(int stepper, int x, boolean up) {
            this.stepper = stepper;
            this.x = x;
            this.up = up;
        }

        boolean at(int rows, double mouseX, double mouseY) {
            // The steppers sit in rows rows-2 and rows-1; with rows 5, speed uses rowY(3) = 98, so
            // its box spans y 97 to 106 and, for the minus button, x 112 to 123.
            int top = PetrogenicRows.rowY(rows - 2 + stepper) - 1;
            return mouseY >= top && mouseY < top + PetrogenicRows.LINE
                    && mouseX >= x && mouseX < x + BUTTON_W;
        }

        int next(int current, boolean extreme) {
            if (extreme) {
                return up ? 8 : 0;
            }
            // An extreme step jumps straight to 8 or 0; otherwise one step is clamped, so 8 plus
            // one stays 8 and 0 minus one stays 0.
            return Math.max(0, Math.min(8, current + (up ? 1 : -1)));
        }
    }

    private final int rows;
    private int speed;
    private int energy;

    PetrogenicSteppers(int rows) {
        this.rows = rows;
    }

    int speed() {
        return speed;
    }

    int energy() {
        return energy;
    }

    void draw(GuiGraphics graphics, Font font, double mouseX, double mouseY) {
        stepper(graphics, font, "petro.upgrade.speed", speed, rows - 2, mouseX, mouseY);
        stepper(graphics, font, "petro.upgrade.energy", energy, rows - 1, mouseX, mouseY);
    }

    @Nullable
    Control at(double mouseX, double mouseY) {
        // The boxes differ in row or x, so at most one control matches; null means no button is
        // under the mouse.
        for (Control control : Control.values()) {
            if (control.at(rows, mouseX, mouseY)) {
                return control;
            }
        }
        return null;
    }

    void step(Control control, boolean extreme) {
        if (control.stepper == 0) {
            speed = control.next(speed, extreme);
        } else {
            energy = control.next(energy, extreme);
        }
    }

    private static void stepper(GuiGraphics graphics, Font font, String label, int value, int row,
                                double mouseX, double mouseY) {
        int y = PetrogenicRows.rowY(row);
        PetrogenicRows.left(graphics, font, JeiText.tr(label), row, 0x8FA3A0);
        button(graphics, font, "-", MINUS_X, y, mouseX, mouseY);
        button(graphics, font, "+", PLUS_X, y, mouseX, mouseY);

        Component text = JeiText.tr("petro.upgrade.value", value, 8);
        // Centers the value in the 24-wide slot starting at x 124, and tints it once any upgrade
        // is set.
        graphics.m_280614_(font, text, VALUE_X + (VALUE_W - font.m_92852_(text)) / 2, y,
                0xff000000 | (value > 0 ? 0xFFD38A : PetrogenicRows.WHITE), false);
    }

    private static void button(GuiGraphics graphics, Font font, String sign, int x, int y, double mouseX, double mouseY) {
        // Same box as Control.at: one pixel above the text row, LINE tall and BUTTON_W wide.
        boolean over = mouseX >= x && mouseX < x + BUTTON_W && mouseY >= y - 1 && mouseY < y - 1 + PetrogenicRows.LINE;
        graphics.m_280509_(x, y - 1, x + BUTTON_W, y - 1 + PetrogenicRows.LINE, over ? BUTTON_HOVER : BUTTON);
        graphics.m_280056_(font, sign, x + (BUTTON_W - font.m_92895_(sign)) / 2, y,
                PetrogenicRows.WHITE, false);
    }
}
