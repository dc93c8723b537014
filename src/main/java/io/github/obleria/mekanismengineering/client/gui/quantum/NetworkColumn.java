/*
 * Draws one column of the flow panel, the inputs at x 7 or the outputs at x 179, from counts,
 * rates and flags in the view tag. Each tag key is chosen by the input flag. The title shows the
 * count and, when known, a total rate. An empty column gets a centred message explaining why, and
 * every column ends with a page indicator.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowPages;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class NetworkColumn {
    private NetworkColumn() {
    }

    static void draw(GuiGraphics graphics, Font font, CompoundTag view, String type, boolean input) {
        int x = input ? 7 : 179;
        int total = view.m_128451_(input ? "FlowInputTotal" : "FlowOutputTotal");
        drawTitle(graphics, font, view, type, input, x, total);

        // The empty message is drawn in addition to the page indicator, which still appears below
        // it.
        if (total == 0) {
            drawEmpty(graphics, font, view, input, x);
        }

        int pages = QuantumFlowPages.slice(total, 0).pages();
        // The stored page is zero-based and shown one-based; a stored 0 with 3 pages reads "1 /
        // 3".
        String page = view.m_128451_(input ? "FlowInputPage" : "FlowOutputPage") + 1 + " / " + pages;
        // Centres the page text on x + 132, with its width capped at 36.
        NetworkDraw.fitted(graphics, font, page, x + 132 - Math.min(36, font.m_92895_(page)) / 2, 198, 36, 0xFFB9CADD);
    }

    private static void drawTitle(GuiGraphics graphics, Font font, CompoundTag view, String type, boolean input,
            int x, int total) {
        int color = input ? 0xFF3CFE9A : 0xFFFFB060;
        graphics.m_280614_(font, Component.m_237110_(input
                        ? "gui.mekanismengineering.controller.inputs"
                        : "gui.mekanismengineering.controller.outputs", total),
                x + 5, 48, color, false);

        String rateKey = input ? "FlowInputRate" : "FlowOutputRate";
        String value;
        // A known rate is shown, marked with ≈ only in the output column when FlowOutputEstimated
        // is set. Otherwise an ellipsis shows while FlowMeasuring is set, and with neither the
        // total line is left out.
        if (view.m_128441_(rateKey)) {
            boolean estimated = !input && view.m_128471_("FlowOutputEstimated");
            value = (estimated ? "\u2248 " : "") + NetworkTexts.rate(type, view.m_128459_(rateKey));
        } else if (view.m_128471_("FlowMeasuring")) {
            value = "\u2026";
        } else {
            return;
        }
        NetworkDraw.fitted(graphics, font, Component.m_237110_(
                        "gui.mekanismengineering.controller.total", value).getString(),
                x + 5, 59, 160, color);
    }

    private static void drawEmpty(GuiGraphics graphics, Font font, CompoundTag view, boolean input, int x) {
        String message;
        // An input column with idle senders reports the idle count. Otherwise the first cause that
        // applies is shown: unloaded nodes, then inaccessible nodes, then no senders or no
        // receivers.
        if (input && view.m_128451_("FlowInputIdle") > 0) {
            message = Component.m_237110_("gui.mekanismengineering.controller.inputs_idle",
                    view.m_128451_("FlowInputIdle")).getString();
        } else {
            message = Component.m_237115_(view.m_128451_("NodesUnloaded") > 0
                    ? "gui.mekanismengineering.controller.flow_unloaded"
                    : view.m_128451_("NodesInaccessible") > 0
                            ? "gui.mekanismengineering.controller.flow_inaccessible"
                            : input
                                    ? "gui.mekanismengineering.controller.no_senders"
                                    : "gui.mekanismengineering.controller.no_receivers").getString();
        }
        List<FormattedCharSequence> lines =
                font.m_92923_(Component.m_237113_(message), 156);
        // Centres the wrapped block on y 128 at 9 pixels per line; 3 lines give 9 * 3 / 2 = 13, so
        // drawing starts at y 115.
        int y = 128 - 9 * lines.size() / 2;
        for (FormattedCharSequence line : lines) {
            // Each line is centred on x + 85, the middle of the 156-wide wrap area.
            graphics.m_280649_(font, line, x + 85 - font.m_92724_(line) / 2, y, 0xFF9AA6B4, false);
            y += 9;
        }
    }
}
