package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.common.quantum.NoticeLayout;
import io.github.obleria.mekanismengineering.common.quantum.NoticePanel;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.ItemStack;

/**
 * The panel a finished miner notice shows: the machine's icon and the job report. Kept apart from
 * {@link QuantumMinerToast}, and built from the {@link NoticePanel} geometry.
 */
final class NoticeTerminal {
    private NoticeTerminal() {
    }

    /** Widest a report line may be before it is cut. */
    private static final int MAX_WIDTH = 144;

    /** The report lines, each cut to {@link #MAX_WIDTH}. */
    static List<String> texts(Font font, QuantumMinerNoticePayload notice) {
        // dimensionKey may return null; the raw dimension id is then shown instead of a
        // translation.
        String dimension = QuantumNotice.dimensionKey(notice.dimension());
        List<String> texts = new ArrayList<>();
        texts.add("> " + I18n.get(notice.event().titleKey()));
        texts.add(I18n.get("toast.mekanismengineering.qdm.coords.plain", notice.pos().getX(),
              notice.pos().getY(), notice.pos().getZ()));
        texts.add(dimension == null ? notice.dimension() : I18n.get(dimension));
        if (notice.showsCount()) {
            texts.add(QuantumMinedText.of(notice.count()).getString());
        }
        // Cutting runs after every line is built, so the "> " prefix of the title counts toward
        // the 144 width.
        texts.replaceAll(text -> NoticeLayout.cut(text, MAX_WIDTH, font::width));
        return texts;
    }

    /**
     * Draws the panel's rectangles and the icon behind the report the toast already laid out.
     *
     * @param partial whether the notice is a partial finish, which selects the panel's rectangles
     */
    static void draw(GuiGraphics graphics, ItemStack icon, boolean partial) {
        for (NoticePanel.Rect rect : NoticePanel.rects(partial)) {
            // The alpha byte is forced to opaque, so a panel colour given as plain RGB still draws
            // instead of vanishing at alpha 0.
            graphics.fill(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(),
                  0xFF000000 | rect.color());
        }
        graphics.pose().pushPose();
        // The icon is inset from the left edge and drawn enlarged.
        graphics.pose().translate(4.0F, 10.0F, 0.0F);
        // A 16 px item at 2.25 becomes 36 px, spanning x 4 to 40 and y 10 to 46 of the panel.
        graphics.pose().scale(2.25F, 2.25F, 1.0F);
        graphics.renderFakeItem(icon, 0, 0);
        graphics.pose().popPose();
    }
}
