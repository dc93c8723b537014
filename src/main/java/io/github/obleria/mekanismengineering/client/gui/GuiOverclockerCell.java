package io.github.obleria.mekanismengineering.client.gui;

import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * An {@link EngineeringButton} whose look is drawn by the caller's {@link Painter}, optionally
 * answering right-clicks as well as left-clicks.
 */
public final class GuiOverclockerCell extends EngineeringButton {

    private final Painter painter;
    private final Supplier<Component> hint;
    private final BooleanSupplier enabled;

    /** When set, this cell answers right-clicks too and hands over which button fired. */
    private IntConsumer everyButton;

    public GuiOverclockerCell(IGuiWrapper gui, int x, int y, int width, int height, Painter painter, BooleanSupplier enabled,
          Supplier<Component> hint, GuiElement.IClickable click) {
        super(gui, x, y, width, height, Component.empty(), click);
        this.enabled = enabled;
        this.painter = painter;
        this.hint = hint;
        // Kept live against the enabled flag so hover still shows on a cell whose click is inert.
        active = reachable();
    }

    /**
     * Any non-null hint keeps the cell active, even a blank one that renderToolTip then skips.
     */
    private boolean reachable() {
        return enabled.getAsBoolean() || hint.get() != null;
    }

    @Override
    public void tick() {
        super.tick();
        // Re-evaluated each tick because the suppliers can change after construction.
        active = reachable();
    }

    /** Makes this cell register right-clicks too. */
    public GuiOverclockerCell everyButton(IntConsumer click) {
        this.everyButton = click;
        return this;
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Without everyButton, the inherited button rule applies.
        return everyButton != null ? button == GLFW_MOUSE_BUTTON_LEFT || button == GLFW_MOUSE_BUTTON_RIGHT
              : super.isValidClickButton(button);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // A disabled cell still consumes the click but forwards nothing.
        if (everyButton != null) {
            if (enabled.getAsBoolean()) {
                everyButton.accept(button);
            }
            return;
        }
        // Right-clicks and clicks on a disabled cell do nothing on this path.
        if (button == GLFW_MOUSE_BUTTON_LEFT && enabled.getAsBoolean()) {
            super.onClick(mouseX, mouseY, button);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A disabled cell ignores key presses as well as clicks.
        return enabled.getAsBoolean() && super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Hover is only reported while enabled, so a disabled cell never paints as hovered.
        painter.paint(graphics, relativeX, relativeY, width, height, enabled.getAsBoolean() && isMouseOverCheckWindows(mouseX, mouseY));
    }

    public void renderToolTip(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        Component tip = hint.get();
        if (tip != null && !tip.getString().isEmpty()) {
            GuiCompactTooltip.render(graphics, tip, mouseX, mouseY);
        }
    }

    @FunctionalInterface
    public interface Painter {

        void paint(GuiGraphics graphics, int x, int y, int width, int height, boolean hovered);
    }
}
