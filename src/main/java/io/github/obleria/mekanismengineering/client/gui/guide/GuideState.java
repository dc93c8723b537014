package io.github.obleria.mekanismengineering.client.gui.guide;

import io.github.obleria.mekanismengineering.guide.GuideBook;

import java.util.List;

/**
 * Where the player is reading: the open chapter, the section, the page, the
 * tips page and the animation frame, plus the clock that advances the frames.
 * No drawing and no widgets here.
 */
final class GuideState {
    /** Largest slice of time counted towards one step; keeps a lost frame or a
     * paused game from jumping playback forward. */
    private static final long LONGEST_IMAGE_MILLIS = 250L;

    private final List<GuideBook.Chapter> book;
    /**
     * -1 means no chapter is open, which is the home page.
     */
    private int chapter = -1;
    private int section;
    private int page;
    private int tipPage;
    private int frame;
    private long stepMillis;
    /**
     * -1 means no earlier render, so the first advance counts zero elapsed time.
     */
    private long lastMillis = -1L;
    private boolean paused;

    GuideState(List<GuideBook.Chapter> book) {
        this.book = List.copyOf(book);
    }

    int chapterIndex() {
        return chapter;
    }

    int sectionIndex() {
        return section;
    }

    int page() {
        return page;
    }

    int tipPage() {
        return tipPage;
    }

    int frame() {
        return frame;
    }

    boolean paused() {
        return paused;
    }

    /**
     * An out-of-range index reads as no chapter, so openChapter never needs to validate it.
     */
    GuideBook.Chapter chapter() {
        return chapter >= 0 && chapter < book.size() ? book.get(chapter) : null;
    }

    GuideBook.Section section() {
        GuideBook.Chapter c = chapter();
        if (c == null || c.sections().isEmpty()) {
            return null;
        }
        // The stored section index is clamped into range when read.
        return c.sections().get(Math.max(0, Math.min(section, c.sections().size() - 1)));
    }

    GuideBook.Animation animation() {
        GuideBook.Chapter c = chapter();
        GuideBook.Section s = section();
        if (c == null || s == null || s.tips() || page < 0 || page >= c.pages().size()) {
            return null;
        }
        GuideBook.Animation a = c.pages().get(page).animation();
        return a == null || a.frames().isEmpty() ? null : a;
    }

    private long stepLength(GuideBook.Animation a) {
        // Frame lengths are stored in game ticks at 50 ms each, so 10 ticks give a 500 ms step. A
        // frame index past the end falls back to the last frame.
        return a.frames().get(Math.min(frame, a.frames().size() - 1)).ticks() * 50L;
    }

    /** Advances playback to {@code now} (milliseconds); while paused the frame stays put. */
    void advance(long now) {
        // Elapsed time is clamped to 0..250 ms, so a clock going backwards or a long stall moves
        // playback by at most one slice.
        long delta = lastMillis < 0L ? 0L : Math.max(0L, Math.min(LONGEST_IMAGE_MILLIS, now - lastMillis));
        // lastMillis updates even while paused, so resuming does not replay the paused time.
        lastMillis = now;
        GuideBook.Animation a = animation();
        if (paused || a == null) {
            return;
        }
        stepMillis += delta;
        if (stepMillis >= stepLength(a)) {
            stepMillis = 0L;
            // Leftover time past the step length is dropped. After the last frame, playback wraps
            // to frame 0.
            frame = (frame + 1) % a.frames().size();
        }
    }

    /** Position in the current step, 0..1. */
    float time() {
        GuideBook.Animation a = animation();
        return a == null ? 0f : Math.min(1f, stepMillis / (float) stepLength(a));
    }

    float seconds() {
        return stepMillis / 1000f;
    }

    /** Opens the animation {@code animationId} of chapter {@code chapterId} paused on
     * one frame; {@code false} when there is none. */
    boolean showAnimation(String chapterId, String animationId, int frame, float time) {
        for (int c = 0; c < book.size(); c++) {
            // If several chapters share the id, the search continues until one of them holds the
            // animation.
            if (book.get(c).id().equals(chapterId) && showIn(c, animationId, frame, time)) {
                return true;
            }
        }
        return false;
    }

    private boolean showIn(int c, String animationId, int frame, float time) {
        List<GuideBook.Section> sections = book.get(c).sections();
        List<GuideBook.Page> pages = book.get(c).pages();
        for (int p = 0; p < pages.size(); p++) {
            GuideBook.Animation a = pages.get(p).animation();
            if (a == null || a.frames().isEmpty() || !a.id().equals(animationId)) {
                continue;
            }
            // An animation on a page that belongs to no non-tips section cannot be shown, so the
            // search moves on.
            int s = sectionOf(sections, p);
            if (s < 0) {
                continue;
            }
            chapter = c;
            section = s;
            page = p;
            // The requested step and fraction are clamped into range. The result is then held
            // paused.
            this.frame = Math.max(0, Math.min(a.frames().size() - 1, frame));
            stepMillis = (long) (Math.max(0f, Math.min(1f, time)) * stepLength(a));
            paused = true;
            return true;
        }
        return false;
    }

    private static int sectionOf(List<GuideBook.Section> sections, int p) {
        for (int s = 0; s < sections.size(); s++) {
            if (!sections.get(s).tips() && sections.get(s).from() <= p && p < sections.get(s).to()) {
                return s;
            }
        }
        return -1;
    }

    /** Opens chapter {@code index} at its first section, restarted. */
    void openChapter(int index) {
        chapter = index;
        select(0);
    }

    /** Selects section {@code newSection}, opening its first page and restarting. */
    void select(int newSection) {
        section = newSection;
        GuideBook.Section s = section();
        // Tips sections and a missing section both start at page 0. A normal section starts at its
        // from() page.
        page = s == null || s.tips() ? 0 : s.from();
        tipPage = 0;
        restartAnimation();
    }

    /** Flips a page (or a tips page) by {@code by}, restarting any animation. */
    void turn(int by, int tipPages) {
        GuideBook.Section s = section();
        if (s == null) {
            return;
        }
        if (s.tips()) {
            // With zero tip pages, this still resolves to page 0.
            tipPage = Math.max(0, Math.min(tipPages - 1, tipPage + by));
        } else {
            // The page stays inside the section's pages from from() to to() - 1.
            page = Math.max(s.from(), Math.min(s.to() - 1, page + by));
        }
        restartAnimation();
    }

    /** Jumps playback to the start of step {@code index}. */
    void showFrame(int index) {
        // The index is not clamped here. stepLength() and the modulo in advance() handle an index
        // past the end.
        frame = index;
        stepMillis = 0L;
    }

    void togglePause() {
        paused = !paused;
    }

    private void restartAnimation() {
        frame = 0;
        stepMillis = 0L;
        paused = false;
    }
}
