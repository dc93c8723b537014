/*
 * Shows the mod's guide book as a client screen laid out on a fixed virtual canvas that is scaled
 * down to fit the window and centered. Chapters are loaded once in open. After that, GuideState
 * holds the reading position and the animation clock, GuideProgress holds the per-chapter ticks,
 * GuideTips splits tips into pages, and GuideAnimationView draws and handles animations. Each
 * render recomputes scale and origin, and mouseClicked reuses them to map clicks into the same
 * canvas coordinates, so hit tests match what was last drawn. The left list is drawn on every
 * frame; the right panel shows either the home page (no chapter open) or the open chapter.
 */
package io.github.obleria.mekanismengineering.client.gui.guide;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.guide.GuideBook;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public final class GuideScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String METAL = "copper";

    private final List<GuideBook.Chapter> book;
    private final GuideProgress progress;
    private final GuideState state;
    private final GuideDraw draw;
    private final GuideTips tips;
    private final GuideAnimationView animations;
    private float scale = 1f;
    private int originX;
    private int originY;
    /**
     * Top of the home page's Open button, written by drawHome and read by clickHome; it is reset
     * to -100 on each home draw and only set again when a next chapter exists.
     */
    private int openY = -100;

    private GuideScreen(Font font, GuideProgress progress, List<GuideBook.Chapter> book) {
        super(Component.translatable("item.mekanismengineering.guide_book"));
        this.book = List.copyOf(book);
        this.progress = progress;
        this.state = new GuideState(book);
        this.draw = new GuideDraw(font);
        this.tips = new GuideTips(font);
        this.animations = new GuideAnimationView(draw);
    }

    /**
     * Reads every guide resource through openFile; if reading fails with an IO or runtime error,
     * the error is logged and the current screen stays as it is.
     */
    public static void open() {
        List<GuideBook.Chapter> book;
        try {
            book = GuideBook.load(GuideScreen::openFile, METAL);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("The guide data could not be read", e);
            return;
        }
        Minecraft.getInstance().setScreen(
                new GuideScreen(Minecraft.getInstance().font, GuideProgress.ofPlayer(), book));
    }

    /**
     * Resolves a guide file name under "guide/" in the mod's namespace; getResourceOrThrow throws
     * when the resource is missing, which makes open give up.
     */
    private static InputStream openFile(String name) throws IOException {
        return Minecraft.getInstance().getResourceManager()
                .getResourceOrThrow(MekanismEngineering.rl("guide/" + name)).open();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the guide is open; GuideState caps each clock step at 250
        // ms, so a stall does not skip frames.
        return false;
    }

    /**
     * Opens one animation paused at the given step and at the given fraction
     * of that step; {@code false} when the animation is not found.
     */
    public boolean showAnimationAt(String chapterId, String animationId, int step, float fraction) {
        return state.showAnimation(chapterId, animationId, step, fraction);
    }

    // Drawing -------------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The clock advances before drawing so that this render shows the frame for the current
        // time.
        state.advance(Util.getMillis());
        g.fill(0, 0, width, height, 0xA0000000);
        // Fits a 428 by 244 area and never scales up: a 321 by 183 window gives min(0.75, 0.75) =
        // 0.75, and any larger window stays at 1.
        scale = Math.min(1f, Math.min(width / 428f, height / 244f));
        originX = Math.round((width - GuideDraw.W * scale) / 2f);
        originY = Math.round((height - GuideDraw.H * scale) / 2f);
        // Screen-to-canvas mapping; with originX 10, scale 0.75 and mouseX 40, mx = 30 / 0.75 =
        // 40.
        int mx = Math.round((mouseX - originX) / scale);
        int my = Math.round((mouseY - originY) / scale);
        g.pose().pushPose();
        g.pose().translate(originX, originY, 0);
        g.pose().scale(scale, scale, 1f);
        GuideDraw.bevel(g, 0, 0, GuideDraw.W, GuideDraw.H, GuideDraw.FRAME_GREY);
        drawList(g, mx, my);
        // The right panel is drawn after the list so that the home or chapter content is painted
        // on top of it.
        GuideDraw.bevel(g, 136, 4, 280, 228, GuideDraw.SCREEN_BG);
        if (state.chapter() == null) {
            drawHome(g, mx, my);
        } else {
            drawChapter(g, mx, my);
        }
        g.pose().popPose();
    }

    private int doneCount() {
        // Counts only ticks whose ids belong to chapters of this book.
        return progress.countIn(book.stream().map(GuideBook.Chapter::id).toList());
    }

    private void drawList(GuiGraphics g, int mx, int my) {
        int done = doneCount();
        g.drawString(font, Component.translatable("gui.mekanismengineering.guide.done",
                        done, book.size()),
                GuideDraw.LIST_X, 8, 0xFF303030, false);
        g.fill(GuideDraw.LIST_X, 18, 132, 22, GuideDraw.SHADE);
        // Multiplies before dividing so integer division keeps precision: 3 done of 12 fills a
        // quarter of LIST_W. Math.max(1, ...) avoids dividing by zero when the book is empty.
        g.fill(GuideDraw.LIST_X, 18, GuideDraw.LIST_X + (GuideDraw.LIST_W * done) / Math.max(1, book.size()), 22, GuideDraw.BLUE);
        for (int i = 0; i < book.size(); i++) {
            int y = GuideDraw.LIST_TOP + i * GuideDraw.ROW;
            g.fill(GuideDraw.LIST_X, y + 1, 17, y + 10, GuideDraw.SHADE);
            // The inner square turns blue when the chapter is ticked.
            g.fill(9, y + 2, 16, y + 9, progress.isDone(book.get(i).id()) ? GuideDraw.BLUE : GuideDraw.SCREEN_BG);
            draw.button(g, 20, y, 112, 12, book.get(i).title(),
                    i == state.chapterIndex() ? GuideDraw.GREEN : GuideDraw.BUTTON,
                    GuideDraw.inside(mx, my, 20, y, 112, 12), GuideDraw.LIGHT);
        }
    }

    /**
     * First unticked chapter in list order, or -1 when every chapter is ticked or the book is
     * empty.
     */
    private int nextChapter() {
        for (int i = 0; i < book.size(); i++) {
            if (!progress.isDone(book.get(i).id())) {
                return i;
            }
        }
        return -1;
    }

    private void drawHome(GuiGraphics g, int mx, int my) {
        draw.title(g, "Your path");
        int y = draw.paragraph(g,
                "Follow the list on the left, top to bottom. Tick the square when "
                        + "you have built the machine of that chapter.",
                GuideDraw.TEXT_Y, GuideDraw.TEXT) + 4;
        int next = nextChapter();
        openY = -100;
        if (next < 0) {
            y = draw.paragraph(g, "All " + book.size() + " chapters are ticked. Open "
                    + "any chapter to read it again.", y, GuideDraw.HEADING);
        } else {
            GuideBook.Chapter n = book.get(next);
            y = draw.paragraph(g, "Done " + doneCount() + " of " + book.size() + ". "
                            + "Next: " + (next + 1) + ". " + n.title() + " ("
                            + n.subtitle() + ")",
                    y, GuideDraw.HEADING);
            // Stores the button's position for the hit test in clickHome.
            openY = y + 2;
            draw.button(g, GuideDraw.PAGE_X, openY, 60, 14, "Open", GuideDraw.GREEN,
                    GuideDraw.inside(mx, my, GuideDraw.PAGE_X, openY, 60, 14), 0xFF000000);
        }
        // Reserves room below the heading whether or not the 14-pixel Open button was drawn, so
        // the layout below does not shift.
        y += 24;
        g.drawString(font, "In every chapter:", GuideDraw.PAGE_X, y, GuideDraw.HEADING, false);
        y = draw.paragraph(g, "1. Numbered buttons at the top right jump between "
                + "the sections of the chapter. The last one is Tips.", y + GuideDraw.LINE + 2, GuideDraw.TEXT);
        y = draw.paragraph(g, "2. Animations step by step. They loop by themselves; "
                + "click the picture to stop, use 1 to 4 to jump to a step.", y + 2, GuideDraw.TEXT);
        draw.paragraph(g, "3. Tips you would not guess. Everything is in this book: "
                + "no links to follow.", y + 2, GuideDraw.TEXT);
    }

    private void drawChapter(GuiGraphics g, int mx, int my) {
        GuideBook.Chapter c = state.chapter();
        GuideBook.Section s = state.section();
        draw.title(g, c.title());
        List<GuideBook.Section> sections = c.sections();
        for (int i = 0; i < sections.size(); i++) {
            // Places section buttons right-aligned and 16 apart; with 4 sections, index 0 sits at
            // W - 72 and index 3 at W - 24.
            int x = sectionX(sections.size(), i);
            boolean now = i == state.sectionIndex();
            draw.button(g, x, 8, 14, 14, String.valueOf(i + 1),
                    now ? GuideDraw.GREEN : GuideDraw.BUTTON,
                    GuideDraw.inside(mx, my, x, 8, 14, 14), now ? 0xFF000000 : 0xFFFFFFFF);
        }
        // The index and 1 are added as ints before the string concatenation, because + is
        // left-associative; index 2 gives "3. ".
        String label = state.sectionIndex() + 1 + ". " + (s.tips() ? "Tips" : s.title());
        // Trims the label to 130 pixels so it stays inside the panel.
        g.drawString(font, font.plainSubstrByWidth(label, 130), 282, 25, GuideDraw.HEADING, false);
        drawBody(g, mx, my, c, s);
        drawNavigation(g, mx, my, c, s);
    }

    private void drawBody(GuiGraphics g, int mx, int my, GuideBook.Chapter c, GuideBook.Section s) {
        if (s.tips()) {
            tips.draw(g, c, state.tipPage());
            return;
        }
        // state.page() indexes the chapter's whole page list, not a position within the section.
        GuideBook.Page p = c.pages().get(state.page());
        if (p.animation() != null) {
            animations.draw(g, mx, my, p.animation(), state);
        } else {
            drawText(g, p);
        }
    }

    private void drawNavigation(GuiGraphics g, int mx, int my, GuideBook.Chapter c,
                                GuideBook.Section s) {
        // Tips sections count the pages GuideTips made; other sections count pages from `from` up
        // to but not including `to`. With fewer than 2 pages, no arrows or page counter are drawn.
        int count = s.tips() ? tips.pages(c).size() : s.to() - s.from();
        if (count < 2) {
            return;
        }
        // Gives a 1-based number within the section; with from 5 and page 6 this shows "Page 2".
        int now = (s.tips() ? state.tipPage() : state.page() - s.from()) + 1;
        draw.button(g, GuideDraw.PAGE_X, GuideDraw.NAV_Y, 20, 14, "<", GuideDraw.BUTTON,
                GuideDraw.inside(mx, my, GuideDraw.PAGE_X, GuideDraw.NAV_Y, 20, 14), GuideDraw.LIGHT);
        draw.button(g, 392, GuideDraw.NAV_Y, 20, 14, ">", GuideDraw.BUTTON,
                GuideDraw.inside(mx, my, 392, GuideDraw.NAV_Y, 20, 14), GuideDraw.LIGHT);
        String where = "Page " + now + " of " + count;
        // Centers the page counter across PAGE_W.
        g.drawString(font, where, GuideDraw.PAGE_X + (GuideDraw.PAGE_W - font.width(where)) / 2, 215, GuideDraw.GREY_TEXT, false);
    }

    private void drawText(GuiGraphics g, GuideBook.Page p) {
        int y = GuideDraw.TEXT_Y;
        for (int i = 0; i < p.lines().size(); i++) {
            String line = p.lines().get(i);
            // GuideBook decides which lines are headings from the line text and its index.
            draw.line(g, line, y, isHeading(line, i) ? GuideDraw.HEADING : GuideDraw.TEXT);
            y += GuideDraw.LINE;
        }
    }

    private static boolean isHeading(String line, int index) {
        return GuideBook.isHeading(line, index);
    }

    private static int sectionX(int sections, int index) {
        // Shared by drawing and clicking so the buttons and their hit areas always line up.
        return GuideDraw.W - 8 - (sections - index) * 16;
    }

    // Input ---------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Uses the scale and origin from the latest render, so clicks land in the same canvas
        // space that was drawn.
        int mx = (int) Math.floor((mouseX - originX) / scale);
        int my = (int) Math.floor((mouseY - originY) / scale);
        // The list is checked first, so it works in both home and chapter views.
        if (clickList(mx, my)) {
            return true;
        }
        boolean used = state.chapter() == null ? clickHome(mx, my) : clickChapter(mx, my);
        // Clicks not consumed here go to Screen's default handling.
        return used || super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean clickList(int mx, int my) {
        for (int i = 0; i < book.size(); i++) {
            int y = GuideDraw.LIST_TOP + i * GuideDraw.ROW;
            // Within each row, the 10 by 10 checkbox is tested before the title button beside it.
            if (GuideDraw.inside(mx, my, GuideDraw.LIST_X, y + 1, 10, 10)) {
                progress.toggle(book.get(i).id());
                return true;
            }
            if (GuideDraw.inside(mx, my, 20, y, 112, 12)) {
                // openChapter always starts at the first section with a restarted animation.
                state.openChapter(i);
                return true;
            }
        }
        return false;
    }

    private boolean clickHome(int mx, int my) {
        int next = nextChapter();
        if (next >= 0 && GuideDraw.inside(mx, my, GuideDraw.PAGE_X, openY, 60, 14)) {
            state.openChapter(next);
            return true;
        }
        return false;
    }

    private boolean clickChapter(int mx, int my) {
        GuideBook.Chapter c = state.chapter();
        int sections = c.sections().size();
        for (int i = 0; i < sections; i++) {
            if (GuideDraw.inside(mx, my, sectionX(sections, i), 8, 14, 14)) {
                state.select(i);
                return true;
            }
        }
        if (GuideDraw.inside(mx, my, GuideDraw.PAGE_X, GuideDraw.NAV_Y, 20, 14)) {
            // The tips page count is passed in all cases; GuideState uses it only in tips sections
            // and clamps the move. The animation still restarts even when the page stays the same
            // at either end.
            state.turn(-1, tips.pages(c).size());
            return true;
        }
        if (GuideDraw.inside(mx, my, 392, GuideDraw.NAV_Y, 20, 14)) {
            state.turn(1, tips.pages(c).size());
            return true;
        }
        GuideBook.Animation a = state.animation();
        // Clicks on the picture are only handled when the current page has an animation with at
        // least one frame.
        return a != null && animations.click(mx, my, a, state);
    }
}
