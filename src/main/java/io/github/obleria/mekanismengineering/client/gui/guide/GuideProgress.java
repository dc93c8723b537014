package io.github.obleria.mekanismengineering.client.gui.guide;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * The guide's memory of which chapters its reader has marked as done.
 *
 * <p>The marks are saved in {@value FILE} inside a folder, as a JSON object keyed by player id, so
 * several players can share one folder without seeing each other's marks.
 */
final class GuideProgress {
    private static final String FILE = "mekanismengineering-guide.json";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path folder;
    private final Path file;
    private final String player;
    /**
     * This player's marks, loaded once at construction and kept in step with each toggle.
     */
    private final Set<String> done = new HashSet<>();

    /** The progress in the game's {@code config} folder, under the current player's id. */
    static GuideProgress ofPlayer() {
        return new GuideProgress(
            Minecraft.getInstance().gameDirectory.toPath().resolve("config"),
            Minecraft.getInstance().getUser().getProfileId().toString());
    }

    /** The progress in any folder, under the given player key. */
    static GuideProgress of(Path folder, String player) {
        return new GuideProgress(folder, player);
    }

    private GuideProgress(Path folder, String player) {
        this.folder = folder;
        this.file = folder.resolve(FILE);
        this.player = player;
        JsonObject all = readAll();
        // A missing or non-array entry starts empty. Non-primitive elements are skipped.
        if (all.has(player) && all.get(player).isJsonArray()) {
            for (JsonElement id : all.getAsJsonArray(player)) {
                if (id.isJsonPrimitive()) {
                    this.done.add(id.getAsString());
                }
            }
        }
    }

    /** Whether a chapter has been ticked off. */
    boolean isDone(String id) {
        return this.done.contains(id);
    }

    /** How many of {@code all} this reader has finished, counting each id once. */
    int countIn(Collection<String> all) {
        // Duplicates in all count once. For example, [a, a, b] with only a done gives 1.
        var unique = new HashSet<>(all);
        int n = 0;
        for (var id : unique) {
            if (this.done.contains(id)) {
                n++;
            }
        }
        return n;
    }

    /** Flips a chapter's mark and saves it, keeping the other players' marks in the file. */
    void toggle(String id) {
        // remove returns false when the id was absent, so a single set operation flips the mark.
        if (!this.done.remove(id)) {
            this.done.add(id);
        }
        // Re-reads the file so marks other players saved since construction survive. Only this
        // player's entry is replaced.
        JsonObject all = readAll();
        JsonArray ids = new JsonArray();
        // Sorted so the saved array does not depend on HashSet order.
        this.done.stream().sorted().forEach(ids::add);
        all.add(this.player, ids);
        try {
            Files.createDirectories(this.folder);
            // Written to a temp file in the same folder first, then moved over the real file.
            Path tmp = this.folder.resolve(FILE + ".tmp");
            Files.writeString(tmp, GSON.toJson(all), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // Without atomic move support, it still replaces the file, but not atomically.
                Files.move(tmp, this.file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // A failed save is only logged. The in-memory mark stays flipped.
            warn("Could not save the guide progress", e);
        }
    }

    private static void warn(String message, Exception e) {
        LogUtils.getLogger().warn(message, e);
    }

    private JsonObject readAll() {
        try {
            if (Files.isRegularFile(this.file)) {
                // A top level that is not an object makes getAsJsonObject throw. That is caught
                // below as a RuntimeException.
                return JsonParser.parseString(Files.readString(this.file, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable or malformed file is treated as missing.
            warn("Could not read the guide progress", e);
        }
        return new JsonObject();
    }
}
