package io.github.obleria.mekanismengineering.config;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Player preferences (client-only): notifications, the routing window's eye
 * button and where each window of the mod was last left.
 */
public final class ClientConfig {

    public static final ModConfigSpec SPEC;

    /**
     * Toast and sound when the Quantum Digital Miner finishes mining, is
     * held up, or has moved.
     */
    public static final ModConfigSpec.BooleanValue NOTIFICATIONS;

    /**
     * The distributor routing window's eye: hide the neighbouring blocks
     * and show a small square of the side's colour in their place.
     */
    public static final ModConfigSpec.BooleanValue ROUTING_HIDE_NEIGHBOURS;

    /**
     * Every window this mod draws, by the names {@link #window} is asked for,
     * in the order of {@link #WINDOW_NAMES}.
     */
    private static final Map<String, WindowSlot> WINDOWS = new LinkedHashMap<>();

    /** Where a window has not been put yet. */
    public static final int UNSET = Integer.MAX_VALUE;

    /**
     * Must stay above the static block: static fields are set in the order written, so the loop
     * below would find this list still null.
     */
    private static final List<String> WINDOW_NAMES = List.of(
            "distributor_routing",
            "receiver_faces",
            "receiver_frequency",
            "chargepad_frequency"
    );

    static {
        var builder = new ModConfigSpec.Builder();

        NOTIFICATIONS = builder
                .comment(
                        "Show a notification, with Minecraft's notification sound, when your Quantum Digital Miner finishes mining, is held up or has moved.",
                        "Off: no notification and no sound for any notification of the mod."
                )
                .translation("mekanismengineering.configuration.notifications")
                .define("notifications", true);

        ROUTING_HIDE_NEIGHBOURS = builder
                .comment(
                        "Distributor routing window: hide the neighbouring blocks and show a small square of the side's colour in their place.",
                        "Set by the eye button of the window."
                )
                .translation("mekanismengineering.configuration.routing_hide_neighbours")
                .define("routing_hide_neighbours", false);

        // Where the windows were last left, and whether they were pinned:
        // one section per window name.
        builder.comment(
                "Where each window of the mod was last left and whether it is pinned. Written by the game when a window is moved or pinned."
        ).push("windows");
        // Each window gets its own section, windows.<name>, in list order. Its x, y and pinned
        // keys are defined while that section is pushed, so every push needs its pop before the
        // next name.
        for (String name : WINDOW_NAMES) {
            builder.push(name);
            WINDOWS.put(name, new WindowSlot(builder));
            builder.pop();
        }
        builder.pop();

        // Built only after every value is defined; a value defined after build would not be part
        // of SPEC.
        SPEC = builder.build();
    }

    /** The place a window was last left in, and whether it was pinned. */
    public static final class WindowSlot {

        private final ModConfigSpec.IntValue x;
        private final ModConfigSpec.IntValue y;
        private final ModConfigSpec.BooleanValue pinned;

        private WindowSlot(ModConfigSpec.Builder builder) {
            // The default UNSET is also the top of the range, so it passes the range check. The
            // full int range accepts any saved position, negative ones included.
            x = builder.defineInRange("x", UNSET, Integer.MIN_VALUE, Integer.MAX_VALUE);
            y = builder.defineInRange("y", UNSET, Integer.MIN_VALUE, Integer.MAX_VALUE);
            pinned = builder.define("pinned", false);
        }

        /** The left edge in screen pixels, or {@link #UNSET} if never moved. */
        public int x() {
            return x.get();
        }

        /** The top edge in screen pixels, or {@link #UNSET} if never moved. */
        public int y() {
            return y.get();
        }

        /** Whether the window is pinned. */
        public boolean pinned() {
            return pinned.get();
        }

        /**
         * The window was put here (or pinned or unpinned): write it down and
         * save the config, unless nothing changed.
         */
        public void remember(int left, int top, boolean windowPinned) {
            // An unchanged place returns before SPEC.save(), so repeated calls with the same place
            // never rewrite the file.
            if (x.get() == left && y.get() == top && pinned.get() == windowPinned) return;
            x.set(left);
            y.set(top);
            pinned.set(windowPinned);
            // A failed save only logs the exception's class name. The new values are already set
            // and stay in effect for this session.
            try {
                SPEC.save();
            } catch (RuntimeException e) {
                LogUtils.getLogger().warn("The window place could not be saved: {}", e.getClass().getName());
            }
        }
    }

    /** The remembered place of a window of this mod; {@code null} for a name not listed. */
    public static WindowSlot window(String name) {
        // Only the names in WINDOW_NAMES have a slot; any other name gets null.
        return WINDOWS.get(name);
    }

    private ClientConfig() {
    }
}
