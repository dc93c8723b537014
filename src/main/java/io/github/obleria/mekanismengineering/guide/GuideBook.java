package io.github.obleria.mekanismengineering.guide;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A parsed book: a list of {@linkplain Chapter chapters}, read from JSON through a
 * {@link Source}.
 */
public final class GuideBook {

    /** What an animated step draws: the framed panel behind it, or one of the scene elements. */
    public enum Kind { PANEL, SLOT, ITEM, MACHINE, FACE, FLOW, BAR, BUTTON, CURSOR, TEXT }

    /**
     * When a scene element shows over the step, measured against its {@link Element#at()} and
     * {@link Element#end()}, which are fractions of the step.
     */
    public enum Show { ALWAYS, BEFORE, DURING, AFTER }

    /**
     * One scene element. Which fields matter depends on the {@linkplain #kind kind}. Every element
     * takes {@code show} (one of {@link Show}; {@code ALWAYS} by default) and the window
     * {@code at} / {@code end}, fractions of the step; {@code from} / {@code to} are set with
     * {@code fill}.
     */
    public record Element(Kind kind, String item, String text,
            int x, int y, int x2, int y2, int w, int h, int scale, int color,
            float at, float end, Show show, float from, float to) {

        /** The fraction of its window the element stands at, at this point of the step. */
        public float progress(float time) {
            // Before or at the window's start gives 0 and from its end on gives 1, with a straight
            // line between. For example, at 0.2, end 0.6 and time 0.4 give 0.5. Read elements
            // always have at < end, so the division never divides by zero.
            if (time <= at) {
                return 0f;
            }
            return time >= end ? 1f : (time - at) / (end - at);
        }

        /** Whether the element shows at this point of the step. */
        public boolean visible(float time) {
            // Both time < at and time >= at count at as a boundary: at exactly time == at, BEFORE
            // hides while DURING and AFTER show. DURING ends before end, while AFTER never ends.
            return switch (show) {
                case ALWAYS -> true;
                case BEFORE -> time < at;
                case DURING -> time >= at && time < end;
                case AFTER -> time >= at;
            };
        }
    }

    /**
     * One step of an animation: a caption, the icons it pictures with the index of the one in
     * focus ({@code -1} for none), the scene to run and how many ticks it lasts.
     */
    public record Frame(String caption, List<String> icons, int focus, List<Element> scene,
            int ticks) {
        public Frame {
            // List.copyOf keeps the frame unchanged by later edits to the builder's lists, and it
            // rejects null entries.
            icons = List.copyOf(icons);
            scene = List.copyOf(scene);
        }
    }

    /** A stack of frames, inserted after the body page it belongs to. */
    public record Animation(String id, String title, int after, List<Frame> frames) {
        public Animation {
            frames = List.copyOf(frames);
        }
    }

    /** A small boxed idea worth remembering. */
    public record Tip(String title, String text) {}

    /** One spread of the book. A page with an {@linkplain #animation animation} has no lines. */
    public record Page(int number, String title, List<String> lines, Animation animation) {
        public Page {
            lines = List.copyOf(lines);
        }
    }

    /** One entry of a chapter's contents: a group of spreads under a heading, or {@code "Tips"}. */
    public record Section(String title, int from, int to, boolean tips) {}

    /** One chapter: its pages, with the animations inlined among them, then its tips. */
    public record Chapter(String id, String title, String subtitle, List<Page> pages,
            List<Tip> tips) {
        public Chapter {
            pages = List.copyOf(pages);
            tips = List.copyOf(tips);
        }

        /**
         * Up to four near-equal runs of pages (fewer when the chapter has fewer pages), each named
         * after the title of its first page, followed by a tips entry when the chapter has tips.
         */
        public List<Section> sections() {
            List<Section> out = new ArrayList<>();
            // Multiplying before dividing spreads the remainder. For example, 10 pages give
            // boundaries 0, 2, 5, 7, 10, so the runs are 2, 3, 2 and 3 pages long, with to
            // exclusive. A chapter with no pages gets no page entries.
            int runs = Math.min(4, pages.size());
            for (int i = 0; i < runs; i++) {
                int from = pages.size() * i / runs;
                int to = pages.size() * (i + 1) / runs;
                out.add(new Section(pages.get(from).title(), from, to, false));
            }
            if (!tips.isEmpty()) {
                // The tips entry has no page range, so 0, 0 fills it and the tips flag tells it
                // apart.
                out.add(new Section("Tips", 0, 0, true));
            }
            return out;
        }
    }

    /** Where the book's JSON comes from. */
    public interface Source {
        /** The file at this path: {@code index.json} or a chapter's file. */
        InputStream open(String name) throws IOException;
    }

    private GuideBook() {}

    /**
     * Reads {@code index.json} and every chapter it names, substituting {@code metal} into the
     * metal-specific words. Each animation is inlined as a page after the body page it names.
     */
    public static List<Chapter> load(Source source, String metal) throws IOException {
        return GuideReader.load(source, metal);
    }

    /** One frame, as the book file writes it. */
    static Frame frame(JsonObject frame, String metal) {
        return GuideReader.frame(frame, metal);
    }

    /**
     * A heading is a line with letters and no lower-case ones, or a first line that starts with a
     * capitalised word of at least three characters.
     */
    private static final Pattern CAPITAL_WORD = Pattern.compile("^[A-Z][A-Z0-9'&/@-]{2,}(?=$|[ :(,.])");

    public static boolean isHeading(String line, int index) {
        // A line with no letters, such as "2 / 3", is not a heading even though it has no lower
        // case.
        boolean capitals = line.chars().noneMatch(Character::isLowerCase)
                && line.chars().anyMatch(Character::isLetter);
        // && binds tighter than ||, so index == 0 gates only the capital-word test. For example,
        // "ROUTING: pipes" is a heading only as a first line, while "ROUTING PIPES" is one
        // anywhere.
        return capitals || index == 0 && CAPITAL_WORD.matcher(line).find();
    }
}
