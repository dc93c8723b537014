package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * The Refinery Cluster page of the machine browser: the grid of pieces, the 3D canvas and the
 * info beneath them.
 *
 * <p>The page reports the height of the {@link RefineryLayout} it is laid out for, and every
 * draw, pick and click reads that same layout.
 *
 * <ul>
 *   <li>Left-drag — rotate the tower</li>
 *   <li>Arrows — rotate in 15° steps; {@code R} — return to the default view</li>
 *   <li>Click a piece (or its row in the grid) — pin it; again to release</li>
 *   <li>Buttons — switch between the X-ray view and showing the piece alone</li>
 * </ul>
 *
 * <p><b>One render, one pick.</b> {@link RefineryScene#draw} builds the transform that placed
 * every block and keeps it with that frame; a click is then hit-tested against {@link
 * RefineryScene#pieceAt}, which projects with the very matrix that drew the block under the
 * cursor. A click therefore selects what is on screen, however far the view has been turned.
 */
public final class RefineryPageView {

    /** The page's width. */
    public static final int WIDTH = 254;

    /** The layout the page last drew with, published for callers outside a draw. */
    private static final AtomicReference<RefineryLayout> SHOWN_LAYOUT = new AtomicReference<>(RefineryLayout.COMPACT);

    /** The layout the page last drew with. */
    public static RefineryLayout shownLayout() {
        // COMPACT until the first draw publishes a layout.
        return SHOWN_LAYOUT.get();
    }

    /** Where the page's origin landed on screen in the last draw, as the pose left it. */
    private static final AtomicReference<double[]> SHOWN_AT = new AtomicReference<>();

    /**
     * Null until the first draw.
     */
    @Nullable
    public static double[] shownAt() {
        return SHOWN_AT.get();
    }

    /** The block id of the focused piece, published each draw. */
    private static final AtomicReference<String> SELECTED = new AtomicReference<>();

    @Nullable
    public static String selected() {
        return SELECTED.get();
    }

    /**
     * Left-button state readable from outside a frame: the physical button as GLFW reports it,
     * or'ed with the mouse handler's own flag.
     *
     * @return {@code true} while the left mouse button is down
     */
    public static boolean leftDown() {
        Minecraft minecraft = Minecraft.getInstance();
        // Either source reporting the button down counts as down.
        return GLFW.glfwGetMouseButton(minecraft.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS
            || minecraft.mouseHandler.isLeftPressed();
    }

    /** @return the registry id of the given piece, or {@code null} */
    @Nullable
    private static String selectedBlock(@Nullable RefineryPieces.Piece piece) {
        return piece == null ? null : piece.blockId();
    }

    /** Written by {@link #height()} and {@link #height(int)}; read by every draw, pick and click. */
    private volatile RefineryLayout layout = RefineryLayout.COMPACT;

    /**
     * Lays the page out for the current window.
     *
     * @return the page's full height
     */
    public int height() {
        // height() must run before draw for the draw and the clicks to share this layout.
        this.layout = RefineryLayout.forWindow();
        return this.layout.height();
    }

    /**
     * Lays the page out for the room it is given.
     *
     * @return the height this page draws in
     */
    public int height(int room) {
        this.layout = RefineryLayout.forRoom(room);
        return this.layout.height();
    }

    /** The viewport this page last drew with — every pick and click reads the same one. */
    public RefineryLayout layout() {
        return this.layout;
    }

    /**
     * The scene is given this same state, so the grid, the canvas and the info all read one focus.
     */
    private final RefineryPageState state = new RefineryPageState();
    private final RefineryScene scene;
    /** Whether this drag started over the canvas, and so belongs to it. */
    private volatile boolean dragging;
    /** How far the pointer has moved since the press; only a short travel counts as a click. */
    private final RefineryTravel travel = new RefineryTravel();

    public RefineryPageView(boolean wheel) {
        this.scene = new RefineryScene(this.state, wheel);
    }

    /** Called as the page is turned to; takes up a waiting layer hint. */
    public void opening() {
        this.state.opening();
    }

    /**
     * Draws the page at the pose it is given.
     *
     * @param graphics the current frame
     * @param mouseX   the mouse X, relative to the top-left corner of the page
     * @param mouseY   the mouse Y, relative to the top-left corner of the page
     */
    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        // Pushing (0, 0, 0) through the current pose gives the page's top-left corner in screen
        // coordinates.
        Vector3f origin = graphics.pose().last().pose().transformPosition(new Vector3f(0, 0, 0));
        SHOWN_AT.set(new double[]{ origin.x, origin.y });

        Font font = Minecraft.getInstance().font;
        // Read once, so this frame uses one layout even if height() runs meanwhile.
        RefineryLayout current = this.layout;
        SHOWN_LAYOUT.set(current);
        if (!leftDown()) {
            // A release the event callbacks never saw still has to end a drag.
            this.dragging = false;
            // The travel is cleared too, so the next press is measured from zero.
            this.travel.reset();
        }

        // Null whenever the focus is a layer or nothing.
        SELECTED.set(selectedBlock(this.state.focus().piece()));
        // The grid row under the cursor is only highlighted while no drag is under way.
        RefineryPieces.Piece probed = this.dragging || !this.travel.isClick()
            ? null : RefineryGrid.pieceAt(current, mouseX, mouseY);
        RefineryGrid.draw(graphics, font, current, this.state, probed, mouseX, mouseY);

        // The scene's draw time and quad count are recorded.
        long started = System.nanoTime();
        int quads = this.scene.draw(graphics, font, current, mouseX, mouseY);
        RefineryCost.record(System.nanoTime() - started, quads);
        RefineryInfo.draw(graphics, font, current, this.state.focus());
    }

    /**
     * @param mouseX the mouse X, relative to the top-left corner of the page
     * @param mouseY the mouse Y, relative to the top-left corner of the page
     * @return whether a click at this point is one the page claims
     */
    public boolean answers(double mouseX, double mouseY) {
        // Goes through the same target() as click(), so the answer and the action cannot disagree.
        return this.target(this.layout, mouseX, mouseY) != null;
    }

    /**
     * Answers a click, and acts on it unless only the answer is wanted. The action only runs
     * when the pointer has not travelled far since the press.
     *
     * @param mouseX   the mouse X, relative to the top-left corner of the page
     * @param mouseY   the mouse Y, relative to the top-left corner of the page
     * @param simulate whether only the answer is wanted
     * @return whether the page answers this click
     */
    public boolean click(double mouseX, double mouseY, boolean simulate) {
        RefineryLayout current = this.layout;
        Runnable action = this.target(current, mouseX, mouseY);
        if (action == null) {
            return false;
        }
        // Returns before the travel is reset, so a simulated answer leaves the press being
        // measured.
        if (simulate) {
            return true;
        }

        // The click is claimed even when a long travel skips the action. The travel is reset
        // either way.
        if (this.travel.isClick()) {
            action.run();
        }

        this.travel.reset();
        return true;
    }

    /**
     * Resolves what a click at this point would do, without doing it — so that the answer
     * and the press cannot see different sets of buttons.
     *
     * @return what to do, or {@code null} if this point lands on nothing the page cares about
     */
    @Nullable
    private Runnable target(RefineryLayout current, double mouseX, double mouseY) {
        // Buttons are tested before the canvas pick. The reset button is drawn over the canvas, so
        // testing it first stops a click on it from pinning the piece beneath.
        if (RefineryButtons.contains(current.xrayX(), current.buttonY(), current.buttonW(), mouseX, mouseY)) {
            return () -> this.state.mode(RefineryLook.Mode.XRAY);
        }

        if (RefineryButtons.contains(current.aloneX(), current.buttonY(), current.buttonW(), mouseX, mouseY)) {
            return () -> this.state.mode(RefineryLook.Mode.ALONE);
        }

        if (RefineryButtons.contains(current.resetX(), current.resetY(), RefineryLayout.RESET_W, mouseX, mouseY)) {
            return this.state::reset;
        }

        // Inside the canvas the piece comes from the last frame's pick, elsewhere from the
        // grid. A click on empty canvas is still claimed, doing nothing.
        RefineryPieces.Piece piece = current.inView(mouseX, mouseY) ? this.scene.pieceAt(mouseX, mouseY)
            : RefineryGrid.pieceAt(current, mouseX, mouseY);
        if (piece != null) {
            // The piece is captured when the target is resolved, not when the action runs.
            return () -> this.state.pin(piece);
        }

        return current.inView(mouseX, mouseY) ? () -> {} : null;
    }

    /**
     * Claimed over the canvas only: the arrows turn the view and R resets it.
     *
     * @return whether the page answers this key
     */
    public boolean key(int key, double mouseX, double mouseY, boolean simulate) {
        // Keys are claimed only while the cursor is over the canvas.
        if (!this.layout.inView(mouseX, mouseY)) {
            return false;
        }

        Runnable action = switch (key) {
            // Each press turns the view by 15 degrees; left is negative.
            case GLFW.GLFW_KEY_LEFT -> () -> this.state.orbit().turn(-15.0);
            case GLFW.GLFW_KEY_RIGHT -> () -> this.state.orbit().turn(15.0);
            // Also clears the pin and the layer hint; the view mode stays.
            case GLFW.GLFW_KEY_R -> this.state::reset;
            default -> null;
        };
        if (action == null) {
            return false;
        }

        // A simulated key is claimed without acting.
        if (!simulate) {
            action.run();
        }

        return true;
    }

    /**
     * @param mouseX the mouse X, relative to the top-left corner of the page
     * @param mouseY the mouse Y, relative to the top-left corner of the page
     * @param dx     the mouse X movement
     * @param dy     the mouse Y movement
     * @return whether the drag belongs to the canvas
     */
    public boolean drag(double mouseX, double mouseY, double dx, double dy) {
        // Every movement adds to the travel, even one the canvas does not take.
        this.travel.moved(dx, dy);
        // The test uses the point before this movement, where the drag came from. A drag that
        // enters the canvas from the grid is not taken.
        if (!this.dragging && this.layout.inView(mouseX - dx, mouseY - dy)) {
            // A drag stays with the canvas from wherever it wanders, but never starts
            // anywhere else — a stray movement over the grid would otherwise spin the tower.
            this.dragging = true;
        }
        if (this.dragging) {
            this.state.orbit().drag(dx, dy);
        }

        // Once taken, a drag stays with the canvas until draw sees the button up.
        return this.dragging;
    }

    /**
     * @param mouseX  the mouse X, relative to the top-left corner of the page
     * @param mouseY  the mouse Y, relative to the top-left corner of the page
     * @param notches the scroll delta
     * @return whether the wheel was over the drawing area
     */
    public boolean scroll(double mouseX, double mouseY, double notches) {
        // Unlike zoom(), the wheel is only taken over the canvas.
        if (this.layout.inView(mouseX, mouseY)) {
            this.state.orbit().scroll(notches);
            return true;
        }

        return false;
    }

    /** Zooms by the given notches, wherever the cursor is. */
    public void zoom(double notches) {
        this.state.orbit().scroll(notches);
    }

}
