/*
 * Puts the shared RefineryPageView on screen and turns EMI input into view actions. A left press
 * over the view starts a pointer gesture. Each render frame then feeds the live left-button state
 * to the RefineryPointer, which calls back dragged or released, and a release becomes a click on
 * the view. Two zoom buttons left of the reset button zoom by two notches per press. Keys go to
 * the view first; the zoom keys act only when the last seen pointer lies inside the view.
 */
package io.github.obleria.mekanismengineering.integration.emi.refinery;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import io.github.obleria.mekanismengineering.integration.viewer.RefineryButtons;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPageView;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPointer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The pannable refinery picture, draggable and zoomable in place.
 */
final class RefineryPageWidget extends Widget implements RefineryPointer.Events {

    private static final int MOUSE_LEFT = 0;
    /** Width of each zoom button. */
    private static final int ZOOM_W = 13;
    /**
     * The gap both between the two zoom buttons and between "+" and the reset button.
     */
    private static final int ZOOM_GAP = 2;
    /**
     * Notches per button or key press; a direction of -1 or +1 is multiplied by this.
     */
    private static final int ZOOM_NOTCHES = 2;
    /** GLFW key codes that zoom the picture. */
    private static final int KEY_EQUAL = 61;
    private static final int KEY_MINUS = 45;
    private static final int KEY_PAD_ADD = 334;
    private static final int KEY_PAD_SUBTRACT = 333;

    private final RefineryPageView view;
    private final RefineryPointer pointer = new RefineryPointer();

    /** Last frame's mouse position, used for key input. */
    private int lastX = -1;
    /**
     * Both start at -1 and stay there until the first render stores a real position.
     */
    private int lastY = -1;

    RefineryPageWidget(RefineryPageView view) {
        this.view = view;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(0, 0, RefineryLayout.WIDTH, view.layout().height());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Key events carry no position, so the pointer is remembered wherever
        // the last frame found it.
        lastX = mouseX;
        lastY = mouseY;
        // The pointer reads the global left-button state every frame, which is how a press begun
        // in mouseClicked is later resolved into drags or a release.
        pointer.frame(RefineryPageView.leftDown(), mouseX, mouseY, this);
        view.draw(graphics, mouseX, mouseY);

        RefineryLayout layout = view.layout();
        // The buttons are drawn after the view, so they appear on top of the picture.
        zoomButton(graphics, layout, -1, Component.literal("-"), mouseX, mouseY);
        zoomButton(graphics, layout, 1, Component.literal("+"), mouseX, mouseY);
    }

    @Override
    public void dragged(int x, int y, int dx, int dy) {
        view.drag(x, y, dx, dy);
    }

    @Override
    public void released(int x, int y) {
        // A gesture that ends through released counts as a click on the view at the release point.
        view.click(x, y, false);
    }

    /**
     * Example with resetX 200: "+" sits at 200 - 15 = 185 and "-" at 200 - 30 = 170. Each is 13
     * wide, so a 2-pixel gap is left before the next button.
     */
    private static int zoomX(RefineryLayout layout, int direction) {
        // The pair sits to the left of the reset button, "+" nearest to it.
        return layout.resetX() - (direction > 0 ? 1 : 2) * (ZOOM_W + ZOOM_GAP);
    }

    private static boolean overZoom(RefineryLayout layout, int direction,
            double mouseX, double mouseY) {
        // Both buttons share the reset button's y and use ZOOM_W as their size.
        return RefineryButtons.contains(zoomX(layout, direction), layout.resetY(), ZOOM_W, mouseX, mouseY);
    }

    private void zoomButton(GuiGraphics graphics, RefineryLayout layout, int direction,
            Component label, int mouseX, int mouseY) {
        RefineryButtons.draw(graphics, Minecraft.getInstance().font,
                zoomX(layout, direction), layout.resetY(), ZOOM_W, label, false,
                overZoom(layout, direction, mouseX, mouseY));
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (button != MOUSE_LEFT) {
            return false;
        }
        RefineryLayout layout = view.layout();
        // Tries -1, then +1. The two buttons are 2 pixels apart and never overlap, so at most one
        // can match.
        for (int direction = -1; direction <= 1; direction += 2) {
            if (overZoom(layout, direction, mouseX, mouseY)) {
                view.zoom(direction * ZOOM_NOTCHES);
                return true;
            }
        }
        // A press the view does not answer to is declined, so EMI can handle it.
        if (!view.answers(mouseX, mouseY)) {
            return false;
        }
        // Drag or release is resolved by the pointer on later frames.
        pointer.press(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The view gets the key first, with the last frame's pointer position; the zoom keys apply
        // only when the view declines.
        if (view.key(keyCode, lastX, lastY, false)) {
            return true;
        }
        // Zoom keys work only while the last seen pointer is inside the picture; otherwise the key
        // is left to EMI.
        if (!view.layout().inView(lastX, lastY)) {
            return false;
        }
        switch (keyCode) {
            case KEY_EQUAL, KEY_PAD_ADD -> view.zoom(ZOOM_NOTCHES);
            case KEY_MINUS, KEY_PAD_SUBTRACT -> view.zoom(-ZOOM_NOTCHES);
            // Any other key returns false, so it passes on to EMI.
            default -> { return false; }
        }
        return true;
    }
}
