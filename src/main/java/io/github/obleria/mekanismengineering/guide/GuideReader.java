package io.github.obleria.mekanismengineering.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reading a book's JSON files into the {@link GuideBook} shape, and substituting the
 * metal-specific words. Animation steps are built here too.
 */
final class GuideReader {

    private GuideReader() {}

    /** Reads {@code index.json} and every chapter it names, substituting {@code metal}. */
    static List<GuideBook.Chapter> load(GuideBook.Source source, String metal) throws IOException {
        List<GuideBook.Chapter> chapters = new ArrayList<>();
        // Chapters keep the index's order, and each id names the file "<id>.json".
        for (var id : read(source, "index.json").getAsJsonArray("chapters")) {
            chapters.add(parse(read(source, id.getAsString() + ".json"), metal));
        }
        return chapters;
    }

    private static JsonObject read(GuideBook.Source source, String name) throws IOException {
        // The stream is read as UTF-8 whatever the platform's default, and both it and the reader
        // are closed even if parsing fails. The file must hold a single object.
        try (var in = source.open(name); var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static GuideBook.Chapter parse(JsonObject json, String metal) {
        List<GuideBook.Animation> animations = new ArrayList<>();
        // Animations are read before pages so that addPage can place each one after its page.
        for (var a : array(json, "animations")) {
            animations.add(animation(a.getAsJsonObject(), metal));
        }
        List<GuideBook.Page> pages = new ArrayList<>();
        // Each body page is followed by the animations placed after its number.
        for (var p : array(json, "pages")) {
            addPage(pages, p.getAsJsonObject(), animations, metal);
        }
        List<GuideBook.Tip> tips = new ArrayList<>();
        for (var t : array(json, "tips")) {
            var tip = t.getAsJsonObject();
            tips.add(new GuideBook.Tip(swap(tip.get("title").getAsString(), metal),
                    swap(tip.get("text").getAsString(), metal)));
        }
        return new GuideBook.Chapter(json.get("id").getAsString(), json.get("title").getAsString(),
                json.get("subtitle").getAsString(), pages, tips);
    }

    private static void addPage(List<GuideBook.Page> pages, JsonObject page,
            List<GuideBook.Animation> animations, String metal) {
        int number = page.get("n").getAsInt();
        List<String> lines = new ArrayList<>();
        for (var line : page.getAsJsonArray("lines")) {
            lines.add(swap(line.getAsString(), metal));
        }
        pages.add(new GuideBook.Page(number, page.get("title").getAsString(), lines, null));
        // Animations after the same page keep their file order, and each inlined page takes that
        // page's number. An animation whose "after" matches no page appears nowhere.
        for (var animation : animations) {
            if (animation.after() == number) {
                // The title was already substituted in animation().
                pages.add(new GuideBook.Page(number, animation.title(), List.of(), animation));
            }
        }
    }

    private static GuideBook.Animation animation(JsonObject json, String metal) {
        List<GuideBook.Frame> frames = new ArrayList<>();
        for (var f : json.getAsJsonArray("frames")) {
            frames.add(frame(f.getAsJsonObject(), metal));
        }
        return new GuideBook.Animation(json.get("id").getAsString(),
                swap(json.get("title").getAsString(), metal), json.get("after").getAsInt(), frames);
    }

    /** An item id with {@code @ingot@} replaced by the metal's ingot. */
    static String item(String id, String metal) {
        // For example, "@ingot@" with metal "tin" becomes "minecraft:tin_ingot".
        return id.replace("@ingot@", "minecraft:" + metal + "_ingot");
    }

    /** One frame, as the book file writes it. */
    static GuideBook.Frame frame(JsonObject frame, String metal) {
        String caption = swap(frame.get("caption").getAsString(), metal);
        List<String> icons = new ArrayList<>();
        List<GuideBook.Element> scene = new ArrayList<>();
        // With a scene, the pictured items come only from its elements, and any "icons" list is
        // ignored.
        if (frame.has("scene")) {
            GuideElements.read(frame.getAsJsonArray("scene"), metal, scene, icons);
            // A scene must hold at least one element.
            if (scene.isEmpty()) {
                throw new IllegalArgumentException("a scene with no element: " + caption);
            }
        } else {
            for (var icon : array(frame, "icons")) {
                icons.add(item(icon.getAsString(), metal));
            }
        }
        return new GuideBook.Frame(caption, icons,
                frame.has("focus") ? frame.get("focus").getAsInt() : -1, scene,
                seconds(frame, scene.isEmpty(), caption) * 20);
    }

    /**
     * The time a step gets: three seconds without a scene, four with one, overridable with
     * {@code "seconds": n}. It must lie between two and eight seconds.
     */
    private static int seconds(JsonObject frame, boolean noScene, String caption) {
        // An explicit "seconds" wins over the default, but it is held to the same 2-to-8 range.
        int seconds = frame.has("seconds") ? frame.get("seconds").getAsInt() : noScene ? 3 : 4;
        if (seconds < 2 || seconds > 8) {
            throw new IllegalArgumentException(
                    "a step lasts 2 to 8 seconds, not " + seconds + ": " + caption);
        }
        return seconds;
    }

    private static JsonArray array(JsonObject json, String key) {
        // A missing array reads as empty, so chapters may leave out animations, pages or tips.
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    /** Substitutes every metal-dependent name with the metal the book is being built for. */
    static String swap(String text, String metal) {
        // For example, with metal "tin", "@metal@" becomes "tin", "@Metal@" becomes "Tin" and
        // "@METAL@" becomes "TIN".
        return text.replace("@metal@", metal)
                .replace("@Metal@", capital(metal))
                .replace("@METAL@", metal.toUpperCase(Locale.ROOT));
    }

    private static String capital(String word) {
        // Only the first character changes. An empty metal fails here with
        // StringIndexOutOfBoundsException.
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
