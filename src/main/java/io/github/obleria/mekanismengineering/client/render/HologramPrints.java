package io.github.obleria.mekanismengineering.client.render;

import io.github.obleria.mekanismengineering.common.constructor.HologramParams;
import io.github.obleria.mekanismengineering.common.constructor.HologramPrint;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.core.GlobalPos;

/**
 * The per-constructor clock behind {@link ConstructorHologram}'s print-in: when the print front
 * started (see {@link HologramPrint}) and which shape it was started for. Client-only, keyed by
 * constructor (dimension + position), never saved.
 * <p>
 * The shape fingerprint is the change detector: when it changes, {@link #front} restarts the
 * clock. Facing is not part of it, so turning a constructor leaves its clock running.
 */
final class HologramPrints {

    /**
     * Mutable and reused across frames, so drawing a constructor allocates nothing once its print
     * exists.
     */
    private static final class Print {

        /** Millis when the front started at the floor. */
        private long start;
        /** The shape fingerprint this clock was started for. */
        private int shape;
        /** The frame number last seen; 0 means never seen. */
        private int seen;
    }

    private static final Map<GlobalPos, Print> PRINTS = new HashMap<>();

    /** Incremented by {@link #beginFrame}; a {@link Print#seen} older than this was not drawn this frame. */
    private static int frameNumber;

    private HologramPrints() {
    }

    /** Open a new frame. */
    static void beginFrame() {
        frameNumber++;
    }

    /**
     * Drop the prints not seen this frame, once there are more prints than constructors drawn.
     */
    static void endFrame(final int drawn) {
        // When there are no more prints than drawn constructors, every print was seen this frame.
        // Otherwise the unseen ones are dropped, so a constructor that leaves range restarts its
        // print-in when it returns.
        if (PRINTS.size() > drawn) {
            PRINTS.values().removeIf(print -> print.seen != frameNumber);
        }
    }

    /** Forget every print. */
    static void clear() {
        PRINTS.clear();
    }

    /**
     * This constructor's print-front height this frame: the clock starts (or restarts, on a shape
     * change) the first frame it is seen, then advances with real time.
     */
    static double front(final GlobalPos key, final HologramParams params) {
        // A 31-based hash over kind, width, height, depth and gap. Facing is deliberately left
        // out.
        final int shape = (((params.kind() * 31 + params.width()) * 31 + params.height()) * 31 + params.depth()) * 31 + params.gap();
        final long now = Util.getMillis();
        final Print print = PRINTS.computeIfAbsent(key, $ -> new Print());
        // beginFrame always runs before front, so seen is at least 1 after the first visit, and 0
        // marks a fresh print.
        if (print.seen == 0 || print.shape != shape) {
            print.start = now;
            print.shape = shape;
        }
        print.seen = frameNumber;
        // The elapsed milliseconds since the clock started drive the front, capped by the
        // structure's height.
        return HologramPrint.front(now - print.start, params.height());
    }
}
