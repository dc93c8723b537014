package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A typed view over the upgrade manager's JSON payload, so screens don't re-parse
 * the raw object. The raw payload stays available for flags and counts.
 */
final class UpgradeView {

    /**
     * Cached once because values() returns a fresh array on every call; the order is the enum's
     * declaration order.
     */
    static final Upgrade[] UPGRADES = Upgrade.values();

    private final JsonObject json;
    /**
     * Stays null until kinds() is first called, then holds the parsed rows for the life of this
     * view.
     */
    private @Nullable List<Kind> kinds;

    /** One upgrade-slot row: what it holds, what it supports, and what it is asked to hold. */
    record Kind(int index,
                ResourceLocation id,
                int count,
                int unavailable,
                boolean enabled,
                boolean max,
                Set<Upgrade> supported,
                JsonObject desired,
                JsonObject target,
                JsonObject installed,
                JsonObject removing) {

        /** One count from a per-category object, defaulting to 0 when absent. */
        int of(final JsonObject counts, final Upgrade upgrade) {
            return UpgradeView.of(counts, upgrade);
        }

        /** What this slot type is asked to hold — the desired count, or the upgrade's maximum when set to max. */
        int wanted(final Upgrade upgrade) {
            return max ? upgrade.getMax() : of(desired, upgrade);
        }
    }

    UpgradeView(final JsonObject json) {
        this.json = json;
    }

    /** True when this view wraps this exact payload. */
    boolean isOf(final JsonObject other) {
        // This compares references, not contents: an equal payload held in a different object
        // gives false.
        return json == other;
    }

    /** The raw payload, as-is. */
    JsonObject json() {
        return json;
    }

    String state() {
        // A payload without a state reads as idle.
        return json.has("state") ? json.get("state").getAsString() : "idle";
    }

    int number(final String key) {
        return json.has(key) ? json.get(key).getAsInt() : 0;
    }

    boolean flag(final String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    int count(final String group, final Upgrade upgrade) {
        // A missing group reads as all zeros instead of failing.
        return of(json.has(group) ? json.getAsJsonObject(group) : new JsonObject(), upgrade);
    }

    static String key(final Upgrade upgrade) {
        return upgrade.getSerializedName();
    }

    private static int of(final JsonObject counts, final Upgrade upgrade) {
        return counts.has(key(upgrade)) ? counts.get(key(upgrade)).getAsInt() : 0;
    }

    List<Kind> kinds() {
        // The rows are parsed once; later changes to the raw payload are not picked up.
        if (kinds == null) {
            kinds = parse(json);
        }
        return kinds;
    }

    private static List<Kind> parse(final JsonObject view) {
        final List<Kind> kinds = new ArrayList<>();
        final JsonArray types = view.has("types") ? view.getAsJsonArray("types") : new JsonArray();
        for (int i = 0; i < types.size(); i++) {
            final JsonObject type = types.get(i).getAsJsonObject();
            // Rows whose id does not parse are skipped, but i still counts array positions, so
            // Kind indexes can have gaps.
            final ResourceLocation id = ResourceLocation.tryParse(type.get("id").getAsString());
            if (id != null) {
                final Set<Upgrade> supported = supportedOf(type);
                // Every field except removing must be present; a missing one fails the whole
                // parse.
                kinds.add(new Kind(i,
                      id,
                      type.get("count").getAsInt(),
                      type.get("unavailable").getAsInt(),
                      type.get("enabled").getAsBoolean(),
                      "max".equals(type.get("mode").getAsString()),
                      supported,
                      type.getAsJsonObject("desired"),
                      type.getAsJsonObject("target"),
                      type.getAsJsonObject("installed"),
                      type.has("removing") ? type.getAsJsonObject("removing") : new JsonObject()));
            }
        }
        // The returned list cannot be modified, so callers cannot change the cached rows.
        return List.copyOf(kinds);
    }

    private static Set<Upgrade> supportedOf(final JsonObject type) {
        final Set<Upgrade> supported = EnumSet.noneOf(Upgrade.class);
        // Names that match no upgrade key are ignored, and duplicates collapse into one set entry.
        for (final JsonElement name : type.getAsJsonArray("supported")) {
            for (final Upgrade upgrade : UPGRADES) {
                if (key(upgrade).equals(name.getAsString())) {
                    supported.add(upgrade);
                }
            }
        }
        return supported;
    }

    /** The summed target and installed counts of one upgrade across every enabled slot type that supports it. */
    int[] totals(final Upgrade upgrade) {
        int needed = 0;
        int fitted = 0;
        for (final Kind kind : kinds()) {
            // Disabled rows, and rows that do not support the upgrade, add nothing to either sum.
            if (kind.enabled() && kind.supported().contains(upgrade)) {
                needed += kind.of(kind.target(), upgrade);
                fitted += kind.of(kind.installed(), upgrade);
            }
        }
        // Index 0 holds the target sum and index 1 the installed sum.
        return new int[] { needed, fitted };
    }

    /** The three move counts for one upgrade, all zero when the payload has none. */
    int[] moves(final Upgrade upgrade) {
        final JsonObject moves = json.has("moves") ? json.getAsJsonObject("moves") : new JsonObject();
        if (!moves.has(key(upgrade))) {
            return new int[3];
        }
        final JsonArray move = moves.getAsJsonArray(key(upgrade));
        // A present entry must hold at least three numbers.
        return new int[] { move.get(0).getAsInt(), move.get(1).getAsInt(), move.get(2).getAsInt() };
    }

    /** How many more of one upgrade are missing beyond the removed and vaulted ones — never negative. */
    int shortOf(final Upgrade upgrade) {
        final int[] move = moves(upgrade);
        // For example, 5 moved, 2 removed and 1 in the vault gives 2; a vault count of 4 gives 0.
        return Math.max(0, move[0] - move[1] - count(VAULT, upgrade));
    }

    /** True when the plan is ready and would remove upgrades of the selected kind. */
    boolean removesUpgrades(final Upgrade selected) {
        return READY.equals(state()) && moves(selected)[1] > 0;
    }

    /** The energy lost, only for the energy upgrade while ready and not starved; otherwise 0. */
    long energyLost(final Upgrade selected) {
        final long lost = json.has(ENERGY_LOST) ? json.get(ENERGY_LOST).getAsLong() : 0;
        // The energy-lost value is still read here, but it is reported only in this narrow case.
        return selected == Upgrade.ENERGY && READY.equals(state()) && !flag(STARVED) ? lost : 0;
    }

    /** The energy lost for the energy upgrade regardless of state; otherwise 0. */
    long energyTaken(final Upgrade selected) {
        return json.has(ENERGY_LOST) && selected == Upgrade.ENERGY ? json.get(ENERGY_LOST).getAsLong() : 0;
    }

    /** The category named in the payload, or null when absent or unknown. */
    @Nullable Upgrade appliedCategory() {
        final String name = json.has("category") ? json.get("category").getAsString() : "";
        // An absent or unmatched name falls through to null.
        for (final Upgrade upgrade : UPGRADES) {
            if (key(upgrade).equals(name)) {
                return upgrade;
            }
        }
        return null;
    }

    /**
     * The held-upgrade count for one reason, read from the payload only when
     * {@code withLastApply}; otherwise 0.
     */
    int held(final String reason, final boolean withLastApply) {
        // Without withLastApply, the held object is ignored and the result is always 0.
        final JsonObject held = withLastApply && json.has("held") ? json.getAsJsonObject("held") : new JsonObject();
        return held.has(reason) ? held.get(reason).getAsInt() : 0;
    }

    static final String READY = "ready";
    static final String PLANNED = "planned";
    static final String SCANNING = "scanning";
    static final String MOVED = "moved";
    static final String VAULT = "vault";
    static final String STARVED = "starved";
    static final String ENERGY_LOST = "energyLost";
    static final String RADIUS = "radius";
}
