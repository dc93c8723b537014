/*
 * Turns each JSON object of a frame's scene array into a GuideBook.Element, filling defaults for
 * absent keys and throwing IllegalArgumentException for an unknown kind, show or colour, or a bad
 * time window. read walks the array and hands each object to element, which builds every field
 * through small helpers; item ids and text go through GuideReader for metal substitution.
 */
package io.github.obleria.mekanismengineering.guide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Reading the scene elements of a frame. */
final class GuideElements {

    /** Named colours a scene element may use. */
    private static final Map<String, Integer> COLORS = Map.ofEntries(
            Map.entry("input", 0xFFB03030),
            Map.entry("output", 0xFF3A8FE0),
            Map.entry("io", 0xFFA050D0),
            Map.entry("none", 0xFF606060),
            Map.entry("energy", 0xFF3AD08A),
            Map.entry("green", 0xFF3AD08A),
            Map.entry("orange", 0xFFE08A2A),
            Map.entry("yellow", 0xFFFFE23A),
            Map.entry("red", 0xFFE04040),
            Map.entry("cyan", 0xFF55D8E8),
            Map.entry("water", 0xFF3F76E4),
            Map.entry("lava", 0xFFE0661A),
            Map.entry("white", 0xFFFFFFFF),
            Map.entry("grey", 0xFF9A9A9A),
            Map.entry("button", 0xFF8B8B8B),
            Map.entry("dark", 0xFF404040),
            Map.entry("forest", 0xFF1F8A4C),
            Map.entry("text", 0xFFE4E4E4),
            Map.entry("heading", 0xFF7FE6D5));

    private GuideElements() {}

    /** Reads a frame's {@code scene}, collecting its elements and the items it needs pictured. */
    static void read(JsonArray json, String metal, List<GuideBook.Element> scene, List<String> icons) {
        // Elements are appended to scene in array order, and any items they picture are appended
        // to icons in the same order.
        for (JsonElement e : json) {
            GuideBook.Element element = element(e.getAsJsonObject(), metal);
            scene.add(element);
            // item() gives an empty string when the object has no "id", so only elements that name
            // an item add an icon.
            if (!element.item().isEmpty()) {
                icons.add(element.item());
            }
        }
    }

    private static GuideBook.Element element(JsonObject e, String metal) {
        // "t" must be present; the other keys have defaults.
        var kind = named(GuideBook.Kind.class, e.get("t").getAsString(), e);
        var show = e.has("show") ? named(GuideBook.Show.class, e.get("show").getAsString(), e) : GuideBook.Show.ALWAYS;
        int color = color(e);
        float at = number(e, "at", 0);
        // The defaults 0 and 1 make the window the whole step, and checkWindow keeps end above at,
        // so progress never divides by zero.
        float end = number(e, "end", 1);
        checkWindow(e, at, end);
        // Coordinates are read as floats and truncated, so 3.7 becomes 3.
        int x = (int) number(e, "x", 0);
        int y = (int) number(e, "y", 0);
        // Without "to", x2 and y2 equal x and y; without "fill", from and to are 0 and 1.
        JsonArray to = pair(e, "to");
        JsonArray fill = pair(e, "fill");
        return new GuideBook.Element(kind,
                item(e, metal), text(e, kind, metal),
                x, y,
                cell(to, 0, x), cell(to, 1, y),
                (int) number(e, "w", 0), (int) number(e, "h", 0),
                (int) number(e, "scale", kind == GuideBook.Kind.MACHINE ? 2 : 1), color,
                at, end, show,
                level(fill, 0, 0), level(fill, 1, 1));
    }

    /** Reads an enum constant from its name, naming the element it choked on. */
    private static <E extends Enum<E>> E named(Class<E> type, String name, JsonObject e) {
        try {
            // Matching ignores case, so "machine" gives MACHINE; Locale.ROOT keeps the
            // upper-casing the same in every default locale.
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException wrong) {
            throw new IllegalArgumentException("unknown element or show in a scene: " + e, wrong);
        }
    }

    private static int color(JsonObject e) {
        if (!e.has("color")) {
            return 0;
        }
        // Colour names must match exactly, unlike kind and show names.
        Integer named = COLORS.get(e.get("color").getAsString());
        if (named == null) {
            throw new IllegalArgumentException("unknown colour in a scene: " + e);
        }
        return named;
    }

    private static void checkWindow(JsonObject e, float at, float end) {
        // For example, at 0.2 with end 0.6 passes, but at 0.5 with end 0.5 fails because at must
        // be below end.
        if (at < 0 || end > 1 || at >= end) {
            throw new IllegalArgumentException("at and end are fractions of the step, "
                    + "0 <= at < end <= 1: " + e);
        }
    }

    private static String item(JsonObject e, String metal) {
        return e.has("id") ? GuideReader.item(e.get("id").getAsString(), metal) : "";
    }

    private static String text(JsonObject e, GuideBook.Kind kind, String metal) {
        // A FACE takes its text from the required "side" key and ignores "text".
        if (kind == GuideBook.Kind.FACE) {
            return e.get("side").getAsString();
        }
        return e.has("text") ? GuideReader.swap(e.get("text").getAsString(), metal) : "";
    }

    private static JsonArray pair(JsonObject json, String key) {
        // A null result means the key is absent, and cell and level then use their fallback.
        return json.has(key) ? json.getAsJsonArray(key) : null;
    }

    private static int cell(JsonArray pair, int index, int otherwise) {
        // A present pair must hold an entry at the index asked for.
        return pair == null ? otherwise : pair.get(index).getAsInt();
    }

    private static float level(JsonArray pair, int index, float otherwise) {
        return pair == null ? otherwise : pair.get(index).getAsFloat();
    }

    private static float number(JsonObject json, String key, float otherwise) {
        return json.has(key) ? json.get(key).getAsFloat() : otherwise;
    }
}
