package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;

import java.util.BitSet;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * The slowly turning 3D scene in the right column: owns the yaw/pitch/
 * floor-cap camera state, routes left-drag/scroll input, and draws the
 * {@link StructurePlan} through {@link SceneArt}.
 *
 * <p>A new plan of the same kind and box glows its changed cells; any other
 * new plan rises again floor by floor.
 */
final class ConstructorScene {

    /** Everything visible. */
    static final int ALL = Integer.MAX_VALUE;

    private static final String KEY = "gui.mekanismengineering.constructor.view.";
    /** Idle turn rate, degrees per millisecond (two revolutions per minute). */
    private static final float SPIN = 360f / 30_000f;
    /** How long after the last touch the scene waits before turning on its own. */
    private static final long REST = 4_000;
    /** The rise: one floor per this many milliseconds, bottom up. */
    private static final long FLOOR_TIME = 35;
    /** Fade of the "state changed" glow overlay. */
    private static final long GLOW_TIME = 900;
    /** Build sweep period: one up-and-down pass of the frontier, in milliseconds. */
    private static final double SWEEP = 6_000;
    private static final float MIN_PITCH = 8f;
    private static final float MAX_PITCH = 80f;
    /** Drag sensitivity, degrees per pixel. */
    private static final float TURN = 0.9f;
    private static final float TILT = 0.6f;
    /** The starting view angles. */
    private static final float START_YAW = 35f;
    private static final float START_PITCH = 28f;

    private final SceneArt art = new SceneArt();

    // --- camera and floor cap ---
    private float yaw = START_YAW;
    private float pitch = START_PITCH;
    /** Floor cap in blocks from the bottom; {@code ALL} means no cap. */
    private int floors = ALL;

    // --- the model on screen, and the plan it mirrors ---
    private StructurePlan plan;
    private SceneGrid grid;
    private BitSet glow = new BitSet();

    // --- transitions: rise, change glow, input idle clock ---
    private long changedAt;
    private long risenAt;
    private long touchedAt;
    private long frameAt;
    private boolean dragging;
    private double lastX;
    private double lastY;

    // --- input: the scene's clip rect, and whether the cursor is inside it ---
    private final int[] room = new int[4];
    private boolean inside;

    // --- hovered cell and build gate ---
    private int hovered = -1;
    /** Live placement point: {@link #ALL} once the build is done or idle. */
    private int built = ALL;
    /** Shown dense indices, order < built, opaque only. Refreshed only on a
     *  floor-cap or built change, so the hot path iterates cached indices. */
    private int[] shown = new int[0];
    private int shownFloors = -1;
    private int shownBuilt = -1;

    /**
     * The built boundary: the machine's cursor while a build runs, and
     * {@link #ALL} while idle, done or verifying.
     */
    static int laid(ConstructorStatus status, int cursor) {
        // VERIFYING counts as rest, so every cell draws as laid while the result is checked.
        boolean rest = status == ConstructorStatus.IDLE || status == ConstructorStatus.DONE
                || status == ConstructorStatus.VERIFYING;
        return rest ? ALL : cursor;
    }

    /** Renders the scene into the given rectangle. */
    void draw(GuiGraphics graphics, int x, int y, int width, int height, StructurePlan next, int laid) {
        long now = Util.getMillis();
        adopt(next, now);
        turn(now);
        built = laid;

        // The clip rect in screen space, with the pose translation folded in.
        Matrix4f frame = graphics.pose().last().pose();
        // m30 and m31 are the pose's translation. Adding them puts the clip rect in screen space,
        // where mouse coordinates live.
        int originX = Math.round(frame.m30());
        int originY = Math.round(frame.m31());
        room[0] = originX + x;
        room[1] = originY + y;
        room[2] = room[0] + width;
        room[3] = room[1] + height;

        // One floor count drives the cache, picking and glow, so the frame never mixes two rise
        // states.
        final int up = floorsUp(now);
        refresh(up);
        SceneCamera camera = new SceneCamera(x + width / 2f, y + height / 2f,
                SceneGrid.fit(grid.width(), grid.height(), grid.depth(), width, height), pitch, yaw);
        hover(camera, originX, originY, up);
        art.begin(graphics, room, camera, grid);
        art.ground(graphics, grid, camera.scale());
        art.blocks(graphics, grid, shown, built);
        art.ring(graphics, grid, ring(now), camera.scale());
        long glowing = now - changedAt;
        if (glowing < GLOW_TIME) {
            // The changed cells fade out over GLOW_TIME.
            art.glow(graphics, grid, glow, up, 1f - glowing / (float) GLOW_TIME);
        }
        if (hovered >= 0) {
            art.highlight(graphics, grid, hovered);
        }
        art.end(graphics);

        // The floor label appears only while the rise or the cap hides some floors.
        if (up < grid.height()) {
            art.label(graphics, Component.translatable(KEY + "floors", up, grid.height()), x + 2, y + 2);
        }
    }

    /**
     * Adopts the frame's plan: a new plan of the same kind and box glows the
     * changed cells, anything else restarts the rise.
     */
    private void adopt(StructurePlan next, long now) {
        if (next == plan) {
            return;
        }
        SceneGrid fresh = SceneGrid.of(next);
        if (plan == null || next.kind() != plan.kind() || !fresh.sameBox(grid)) {
            glow = new BitSet();
            // A different kind or box restarts the rise. changedAt is left alone, so no glow plays
            // over the fresh model.
            risenAt = now;
        } else {
            // Same space, same recipe: only the changed cells ride the glow.
            glow = fresh.changed(grid);
            changedAt = now;
        }
        plan = next;
        grid = fresh;
        shownFloors = -1; // forces the shown cache to rebuild for the new model
    }

    /** Nudges the idle yaw once the view has rested. */
    private void turn(long now) {
        // The first frame adds no turn, and a frame gap is capped at 100 ms, so the yaw never
        // jumps after the screen was away.
        long elapsed = frameAt == 0 ? 0 : Math.min(now - frameAt, 100);
        frameAt = now;
        // Holds still while dragging and for REST ms after the last press, drag or scroll.
        if (dragging || now - touchedAt <= REST) {
            return;
        }
        yaw = (yaw + SPIN * elapsed) % 360;
    }

    /** Floors the bottom-up rise has revealed by now, capped by the floor cap. */
    private int floorsUp(long now) {
        // The +1 shows the bottom floor at once: 100 ms in gives 100 / 35 + 1 = 3 floors.
        long risen = (now - risenAt) / FLOOR_TIME + 1;
        return (int) Math.min(Math.min(floors, grid.height()), risen);
    }

    /** Rebuilds the shown index cache when the floor cap or built point changes. */
    private void refresh(int up) {
        // Skips the rebuild unless the revealed floors or the built point moved. A -1 sentinel
        // forces one.
        if (up == shownFloors && built == shownBuilt) {
            return;
        }
        shownFloors = up;
        shownBuilt = built;
        shown = grid.shown(up, at -> grid.order(at) < built && art.opaque(grid.block(at)));
    }

    /**
     * The build frontier's height in cell units: the layer of the next cell
     * while a build runs, otherwise a slow up-and-down sweep.
     */
    private float ring(long now) {
        // The size check keeps a cursor past the last cell on the sweep instead of indexing out of
        // range.
        if (built != ALL && built < plan.cells().size()) {
            return plan.cells().get(built).dy() + 0.5f;
        }
        // A cosine sweep: 0 at the start of the period, full height at 3 000 ms, back to 0 at 6
        // 000 ms.
        return (float) (grid.height() * (0.5 - 0.5 * Math.cos(2 * Math.PI * (now % (long) SWEEP) / SWEEP)));
    }

    /**
     * Casts the cursor into the scene and records the pointed cell -- but
     * only while the cursor is over the viewport and not dragging.
     */
    private void hover(SceneCamera camera, int originX, int originY, int up) {
        // Window pixels are scaled to GUI coordinates so they compare with the clip rect.
        double mouseX = Minecraft.getInstance().mouseHandler.xpos() * Minecraft.getInstance().getWindow().getGuiScaledWidth()
                / Minecraft.getInstance().getWindow().getScreenWidth();
        double mouseY = Minecraft.getInstance().mouseHandler.ypos() * Minecraft.getInstance().getWindow().getGuiScaledHeight()
                / Minecraft.getInstance().getWindow().getScreenHeight();
        inside = within(mouseX, mouseY);
        if (inside && !dragging) {
            // The camera works in pose-local space, so the pose origin is subtracted first.
            double[][] ray = camera.ray(grid, mouseX - originX, mouseY - originY);
            hovered = grid.pick(ray[0], ray[1], up);
        } else {
            hovered = -1;
        }
    }

    private boolean within(double mouseX, double mouseY) {
        return mouseX >= room[0] && mouseX < room[2] && mouseY >= room[1] && mouseY < room[3];
    }

    /**
     * The hint line while the cursor is over the scene: the help text over
     * empty space, the block, its floor and whether it is laid or pending over a
     * cell, and the caller's fallback the rest of the time.
     */
    Component hint(Supplier<Component> elsewhere) {
        if (!inside || dragging || grid == null) {
            return elsewhere.get();
        }
        if (hovered < 0) {
            return Component.translatable(KEY + "help");
        }
        // With built at ALL every cell reads as laid.
        String state = grid.order(hovered) < built ? "block" : "pending";
        // Floors are shown 1-based.
        return Component.translatable(KEY + state, art.name(grid.block(hovered)),
                grid.y(hovered) + 1, grid.height());
    }

    /** Left-drag start over the scene's clip rect. */
    boolean press(double mouseX, double mouseY, int button) {
        if (button == 0 && grid != null && within(mouseX, mouseY)) {
            dragging = true;
            lastX = mouseX;
            lastY = mouseY;
            touchedAt = Util.getMillis();
            return true;
        }
        return false;
    }

    /** Drag delta update; the pitch clamp keeps the view off the poles. */
    boolean drag(double mouseX, double mouseY) {
        if (!dragging) {
            return false;
        }
        // Java's % keeps the sign, so a leftward drag leaves yaw in the range -360 to 0.
        yaw = (yaw + (float) (mouseX - lastX) * TURN) % 360;
        // The pitch stays within 8 to 80 degrees.
        pitch = Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch + (float) (mouseY - lastY) * TILT));
        lastX = mouseX;
        lastY = mouseY;
        touchedAt = Util.getMillis();
        return true;
    }

    /** Ends a drag on the release of the button that started it. */
    boolean release(int button) {
        boolean ends = dragging && button == 0;
        // Only button 0 ends the drag. Releasing any other button leaves it running.
        dragging = dragging && button != 0;
        return ends;
    }

    /**
     * Scroll over the scene moves the floor cap one floor per notch (up shows
     * more), clamped to 1..height; showing every floor drops the cap entirely.
     */
    boolean scroll(double mouseX, double mouseY, double delta) {
        if (grid == null || delta == 0 || !within(mouseX, mouseY)) {
            return false;
        }
        // No cap counts as the full height, so scrolling up from it stays uncapped and scrolling
        // down gives height - 1.
        int now = Math.min(floors, grid.height());
        int next = Math.max(1, Math.min(grid.height(), now + (delta > 0 ? 1 : -1)));
        // Reaching the full height drops the cap, so a later, taller plan is shown whole.
        floors = next >= grid.height() ? ALL : next;
        touchedAt = Util.getMillis();
        return true;
    }
}
