/*
 * Keeps a rolling record of up to 30 net-flow samples for the selected type and name, and draws
 * the status line and a small bar graph of that record. remember() adds one sample per call, and
 * clears the record whenever the selection or type key changes. draw() writes the net figure on
 * the left and the buffer text after it, puts the graph label at the right, then draws the graph
 * from the same record. Calling remember() before draw() is what makes the graph include the
 * latest sample.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

final class NetworkBalance {
    /**
     * Sets both how many samples are kept and the bar width in drawGraph: 332 / 30 gives 11 pixels
     * per bar.
     */
    private static final int HISTORY_LENGTH = 30;

    private final double[] history = new double[HISTORY_LENGTH];
    /**
     * Count of filled slots, starting at index 0; the newest sample is always at historySize - 1.
     */
    private int historySize;
    private String historyKey = "";

    void remember(CompoundTag view, String type) {
        // Joins the selected type, the selected name and the type, so switching to another
        // selection or type starts an empty graph instead of mixing samples from two sources.
        String key = view.m_128461_("SelectedType") + "/" + view.m_128461_("SelectedName") + "/" + type;
        if (!key.equals(this.historyKey)) {
            this.historyKey = key;
            this.historySize = 0;
        }
        // The reset above runs before this check, so selecting something with no figure for the
        // type still clears the old graph.
        if (!view.m_128469_("Net").m_128441_(type)) {
            return;
        }
        // When the record is full, every entry shifts down by one and the oldest is dropped; after
        // 31 samples, slot 0 holds the 2nd and slot 29 holds the 31st.
        if (this.historySize == HISTORY_LENGTH) {
            System.arraycopy(this.history, 1, this.history, 0, HISTORY_LENGTH - 1);
        } else {
            this.historySize++;
        }
        this.history[this.historySize - 1] = view.m_128469_("Net").m_128459_(type);
    }

    void draw(GuiGraphics graphics, Font font, CompoundTag view, String type) {
        // Returns the right edge of the net text, which bounds where the buffer text may start.
        int netEnd = drawVariation(graphics, font, view, type);

        String buffer = NetworkTexts.buffer(view, type);
        String minute = Component.m_237115_("gui.mekanismengineering.controller.graph").getString();
        // Ends the graph label at x 344 (166 + 178) by subtracting the m_92895_ of its text, so it
        // stays right-aligned.
        int minuteStart = 166 + 178 - font.m_92895_(minute);
        if (!buffer.isEmpty()) {
            String text = Component.m_237110_("gui.mekanismengineering.controller.buffer", buffer).getString();
            // Centres the text on x 178 but starts at least 8 pixels past the net text; a text 100
            // wide would start at 128, but with netEnd 150 it starts at 158.
            int start = Math.max(178 - font.m_92895_(text) / 2, netEnd + 8);
            // The width stops 6 pixels before the graph label and never falls below 20, even when
            // the two overlap.
            NetworkDraw.fitted(graphics, font, text, start, 221, Math.max(20, minuteStart - 6 - start), 0xFFB9CADD);
        }
        graphics.m_280056_(font, minute, minuteStart, 221, 0xFF9AA6B4, false);
        drawGraph(graphics, type);
    }

    private static int drawVariation(GuiGraphics graphics, Font font, CompoundTag view, String type) {
        CompoundTag net = view.m_128469_("Net");
        // Falls back to a placeholder when there is no Net compound or it holds no entry for this
        // type.
        if (!view.m_128441_("Net") || !net.m_128441_(type)) {
            return drawNoFigure(graphics, font, view);
        }
        return drawFigure(graphics, font, type, net.m_128459_(type));
    }

    private static int drawNoFigure(GuiGraphics graphics, Font font, CompoundTag view) {
        // Shows the measuring message only while NetMeasuring is set and Net is absent; a Net
        // compound without this type shows the none message.
        String key = view.m_128471_("NetMeasuring") && !view.m_128441_("Net")
                ? "gui.mekanismengineering.controller.net.measuring"
                : "gui.mekanismengineering.controller.net.none";
        return netText(graphics, font, Component.m_237115_(key).getString(), 0xFF9AA6B4);
    }

    private static int netText(GuiGraphics graphics, Font font, String value, int color) {
        int left = 12;
        graphics.m_280056_(font, value, left, 221, color, false);
        // Right edge of the drawn text, returned to draw().
        return left + font.m_92895_(value);
    }

    private static int drawFigure(GuiGraphics graphics, Font font, String type, double perTick) {
        // NetworkTexts.steady decides per type what counts as steady. Otherwise the sign picks
        // filling or draining, and the rate is shown as an absolute value.
        boolean steady = NetworkTexts.steady(type, perTick);
        String key = steady ? "gui.mekanismengineering.controller.net.steady"
                : perTick > 0 ? "gui.mekanismengineering.controller.net.filling"
                : "gui.mekanismengineering.controller.net.draining";
        String value = Component.m_237115_(key).getString()
                + (steady ? "" : " \u00b7 " + NetworkTexts.rate(type, Math.abs(perTick)));
        int color = steady ? 0xFF54E2D5 : perTick > 0 ? 0xFF3CFE9A : 0xFFE7A044;
        return netText(graphics, font, value, color);
    }

    private void drawGraph(GuiGraphics graphics, String type) {
        int left = 12;
        int width = 332;
        int middle = 234;
        int reach = 2;
        // The axis line is drawn even when there is nothing to plot.
        graphics.m_280509_(left, middle, left + width, middle + 1, 0xFF3C4A58);
        double peak = 0;
        for (int i = 0; i < this.historySize; i++) {
            peak = Math.max(peak, Math.abs(this.history[i]));
        }
        // Peak stays 0 for an empty record or an all-zero record, so only the axis shows and the
        // division below never divides by zero.
        if (peak <= 0) {
            return;
        }
        int bar = width / HISTORY_LENGTH;
        for (int i = 0; i < this.historySize; i++) {
            double value = this.history[i];
            if (NetworkTexts.steady(type, value)) {
                continue;
            }
            // Scales each bar so the peak reaches 2 pixels, with a minimum of 1; with peak 10, a
            // value of 3 gives round(0.6) = 1 and a value of 8 gives round(1.6) = 2.
            int size = Math.max(1, (int) Math.round(reach * Math.abs(value) / peak));
            // Right-aligns the bars: the newest sits at 12 + 332 - 11 = 333, and with 30 samples
            // the oldest sits at 14.
            int x = left + width - (this.historySize - i) * bar;
            // Positive values rise above the axis and negative ones hang below it; the +1 on x
            // leaves a one-pixel gap between bars.
            if (value > 0) {
                graphics.m_280509_(x + 1, middle - size, x + bar, middle, 0xFF3CFE9A);
            } else {
                graphics.m_280509_(x + 1, middle + 1, x + bar, middle + 1 + size, 0xFFE7A044);
            }
        }
    }
}
