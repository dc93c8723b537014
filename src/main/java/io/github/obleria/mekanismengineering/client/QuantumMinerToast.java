/*
 * Shows miner and refinery notices as toasts, capping how many show at once through a shared
 * NoticeBurst and folding the rest into one summary toast that counts them. show() filters a
 * notice through accepted(), which checks the client setting, paused reasons and a toast already
 * showing the same notice. It then either builds an event toast or overflows into the summary.
 * Each toast lays out its positioned lines once in its constructor; render draws background, icon
 * and lines, refreshes the summary count, and on the first expiry tells the burst that a slot or
 * the summary is free.
 */
package io.github.obleria.mekanismengineering.client;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.quantum.NoticeBurst;
import io.github.obleria.mekanismengineering.common.quantum.NoticeLayout;
import io.github.obleria.mekanismengineering.common.quantum.NoticeLogOnce;
import io.github.obleria.mekanismengineering.common.quantum.NoticePanel;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.config.ClientConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Toast for a miner event beside the machine's icon. Only the sent notice is stored; the icon,
 * colours and text resolve client-side.
 */
public final class QuantumMinerToast implements Toast {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The burst is built with this cap: up to 8 event toasts, after which notices go to the
     * summary.
     */
    private static final int MAX_LIVE = 8;

    private static final NoticeBurst BURST = new NoticeBurst(MAX_LIVE);
    /**
     * Token of the live summary toast, so getToast(..., MORE) finds it.
     */
    private static final Object MORE = new Object();
    /**
     * Scaled by the game's notification display time multiplier; a multiplier of 2 gives 10 000
     * ms.
     */
    private static final long DISPLAY_MILLIS = 5_000L;
    /** Logs once per cause why a notice was not shown. */
    private static final NoticeLogOnce SAID = new NoticeLogOnce();

    /**
     * Text starts 40 px in, right of the icon, wraps at 180 px, and rows sit LINE apart starting
     * at MARGIN.
     */
    private static final int TEXT_X = 40;
    private static final int TEXT_MAX = 180;
    private static final int MARGIN = 8;
    private static final int LINE = 12;
    private static final int GREY = 0xFFAAAAAA;

    /** A toast shows an event, or (when null) the count of what a burst overflow swallowed. */
    @Nullable
    private final QuantumMinerNoticePayload notice;

    private record Line(FormattedCharSequence text, int color, int y) {
    }

    private final List<Line> lines = new ArrayList<>();
    private final ItemStack icon;
    private final int width;
    private final int height;
    /**
     * Set at the first expiry so the burst is released only once, though render keeps being called
     * with HIDE.
     */
    private boolean gone;
    /**
     * The overflow count the summary lines were last built from.
     */
    private int counted;
    /**
     * Start of the display window; it starts at 0 and is moved forward when a summary is
     * restarted.
     */
    private long shownFrom;
    /**
     * Set by show() when another notice overflows into an open summary; consumed by the next
     * render.
     */
    private boolean restart;

    private QuantumMinerToast(Font font, QuantumMinerNoticePayload notice) {
        this.notice = notice;
        this.icon = QuantumToastParts.icon(notice.event());

        // Finished notices take their lines from NoticeTerminal at the panel's fixed positions and
        // colours, with a fixed 200x58 size.
        if (notice.event() == QuantumNotice.Event.DONE || notice.event() == QuantumNotice.Event.DONE_PARTIAL) {
            terminalLines(font, notice);
            this.width = 200;
            this.height = 58;
            return;
        }

        // Name, state, detail and optional count, then the location.
        add(font, this.icon.getHoverName(), GREY);
        add(font, Component.translatable(notice.event().titleKey()), QuantumToastParts.titleColor(notice.event()));
        add(font, Component.translatable(notice.event().detailKey(notice.reason())), 0xFFFFFFFF);
        if (notice.showsCount()) {
            add(font, QuantumMinedText.of(notice.count()), 0xFFFFFFFF);
        }
        // The location line is laid out by NoticeLayout, which may split dimension and coordinates.
        String coords = Component.translatable("toast.mekanismengineering.qdm.coords",
              notice.pos().getX(), notice.pos().getY(), notice.pos().getZ()).getString();
        String dimension = QuantumToastParts.dimensionName(notice.dimension());
        String location = Component.translatable("toast.mekanismengineering.qdm.location", dimension, coords).getString();
        for (String text : NoticeLayout.location(dimension, coords, location, TEXT_MAX, font::width)) {
            // Location rows continue below the others at MARGIN + index * LINE; with three lines
            // already added the next sits at 8 + 36 = 44.
            lines.add(new Line(Component.literal(text).getVisualOrderText(), GREY, MARGIN + lines.size() * LINE));
        }

        // The width fits the widest line but is never under 160; a widest line of 150 px gives 40
        // + 150 + 8 = 198.
        int textWidth = lines.stream().mapToInt(line -> font.width(line.text())).max().orElse(0);
        this.width = Math.max(160, TEXT_X + textWidth + MARGIN);
        // The last row adds 9 instead of a full LINE; five lines give 16 + 48 + 9 = 73.
        this.height = MARGIN * 2 + (lines.size() - 1) * LINE + 9;
    }

    /**
     * A summary has two lines, so its height is 16 + 12 + 9 = 37.
     */
    private QuantumMinerToast(Font font) {
        this.notice = null;
        this.icon = QuantumToastParts.minerIcon();
        this.width = 160;
        this.height = 37;
        summaryLines(font);
    }

    /** Lays out the report lines with the colours and positions of the {@link NoticePanel}. */
    private void terminalLines(Font font, QuantumMinerNoticePayload notice) {
        List<String> texts = NoticeTerminal.texts(font, notice);
        for (int i = 0; i < texts.size(); i++) {
            lines.add(new Line(Component.literal(texts.get(i)).getVisualOrderText(),
                  0xFF000000 | NoticePanel.lineColor(i), NoticePanel.lineY(i)));
        }
    }

    private void summaryLines(Font font) {
        counted = BURST.more();
        // Clearing makes a rebuild replace the old lines instead of appending to them.
        lines.clear();
        add(font, this.icon.getHoverName(), GREY);
        add(font, Component.translatable("toast.mekanismengineering.qdm.more", counted), 0xFFFFFFFF);
    }

    private void followCount(Font font) {
        // Only the summary toast rebuilds, only while still showing, and only when the burst's
        // count has moved since the last build.
        if (notice == null && !gone && counted != BURST.more()) {
            summaryLines(font);
        }
    }

    /** Wraps the text to the toast's width and appends one line per row. */
    private void add(Font font, Component text, int color) {
        for (FormattedCharSequence line : font.split(text, TEXT_MAX)) {
            lines.add(new Line(line, color, MARGIN + lines.size() * LINE));
        }
    }

    /** Shows the notice as its own toast, or counts it into the summary toast once the burst is full. */
    public static void show(QuantumMinerNoticePayload notice) {
        ToastComponent toasts = Minecraft.getInstance().getToasts();
        if (!accepted(toasts, notice)) {
            return;
        }
        Font font = toasts.getMinecraft().font;

        // Below the cap the notice gets its own toast and the burst admits it.
        if (!BURST.full()) {
            QuantumMinerToast own = new QuantumMinerToast(font, notice);
            BURST.admit();
            toasts.addToast(own);
            return;
        }

        // Read before overflow(notice) runs, so it reflects the state before this notice.
        boolean open = BURST.summaryOpen();
        if (!BURST.overflow(notice)) {
            return;
        }
        // An open summary is reused and its timer restarted instead of adding a second summary.
        QuantumMinerToast summary = open ? toasts.getToast(QuantumMinerToast.class, MORE) : null;
        if (summary == null) {
            toasts.addToast(new QuantumMinerToast(font));
        } else {
            summary.restart = true;
        }
    }

    private static boolean accepted(ToastComponent toasts, QuantumMinerNoticePayload notice) {
        boolean shown = ClientConfig.NOTIFICATIONS.get();
        LOGGER.debug("Quantum Digital Miner notice received: {} (notifications {})", LogText.line(notice), shown);
        // SAID logs the disabled-setting cause only the first time.
        if (!shown && SAID.first(0, NoticeLogOnce.Cause.SETTING_OFF)) {
            LOGGER.debug("Quantum Digital Miner notice received but not shown: "
                  + "the \"notifications\" client setting is off");
        }
        // A paused notice shows only if its reason is notifiable, and a notice equal to one
        // already on screen, found by its token, is dropped.
        return shown
              && (notice.event() != QuantumNotice.Event.PAUSED || notice.reason().notifiable())
              && toasts.getToast(QuantumMinerToast.class, notice) == null;
    }

    /**
     * Clears both the burst counters and the log-once memory.
     */
    public static void forgetAll() {
        BURST.clear();
        SAID.clear();
    }

    /**
     * An expired summary returns itself, so it no longer matches MORE and a new summary can be
     * added while the old one slides out.
     */
    @Override
    public Object getToken() {
        // Event and summary toasts share a class; the notice identifies one, MORE the live summary.
        return gone && notice == null ? this : notice == null ? MORE : notice;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent toasts, long visibleMillis) {
        // Finished notices draw the terminal panel; the others use the system toast background.
        boolean terminal = notice != null
              && (notice.event() == QuantumNotice.Event.DONE || notice.event() == QuantumNotice.Event.DONE_PARTIAL);
        if (terminal) {
            NoticeTerminal.draw(graphics, icon, notice.event() == QuantumNotice.Event.DONE_PARTIAL);
        } else {
            SystemToastPanel.draw(graphics, width, height);
            graphics.pose().pushPose();
            // Centres the icon, 32 px tall at double scale, vertically; a height of 73 puts it at
            // y 20.5.
            graphics.pose().translate(4, (height - 32) / 2f, 0);
            graphics.pose().scale(2, 2, 1);
            graphics.renderFakeItem(icon, 0, 0);
            graphics.pose().popPose();
        }

        Font font = toasts.getMinecraft().font;
        followCount(font);
        // Moving shownFrom to now gives the summary another full display period.
        if (restart) {
            restart = false;
            shownFrom = visibleMillis;
        }
        // Terminal text sits further right and is drawn with a shadow.
        for (int i = 0; i < lines.size(); i++) {
            // Terminal text goes at x 48 with a shadow, other text at TEXT_X without one.
            graphics.drawString(font, lines.get(i).text(), terminal ? 48 : TEXT_X, lines.get(i).y(), lines.get(i).color(),
                  terminal);
        }

        boolean hide = visibleMillis - shownFrom >= DISPLAY_MILLIS * toasts.getNotificationDisplayTimeMultiplier();
        // The gone guard makes the burst's summaryGone or release happen once per toast.
        if (hide && !gone) {
            gone = true;
            if (notice == null) {
                BURST.summaryGone();
            } else {
                BURST.release();
            }
        }
        return hide ? Visibility.HIDE : Visibility.SHOW;
    }

}
