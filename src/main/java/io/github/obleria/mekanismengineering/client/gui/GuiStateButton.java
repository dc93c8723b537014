package io.github.obleria.mekanismengineering.client.gui;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/// A button whose label, visibility and enabled state follow suppliers and are
/// refreshed every tick. Draws either the engineering look or, with
/// [#mekanism()], Mekanism's own button with a left-edge LED.
final class GuiStateButton extends EngineeringButton {

    /// Label color of an active, non-primary button without a label override.
    static final int TEXT = 0xFFE5ECF4;
    static final int INACTIVE = 0xFF7C8796;
    private static final int MEKANISM_UNLIT = 0xFFA0A0A0;

    /// Default LED color in the Mekanism style.
    static final int LIT = 0xFF3CFE9A;

    private final Supplier<Component> label;
    private final BooleanSupplier selected;
    private final Supplier<Component> hint;
    private float scale = 0.8f;
    private int textX = 5;
    private int textInset = 9;
    private IFancyFontRenderer.TextAlignment align = IFancyFontRenderer.TextAlignment.CENTER;
    private boolean primary;
    private boolean mekanismStyle;
    private @Nullable IntSupplier labelColor;
    private @Nullable IntSupplier accent;
    private @Nullable BooleanSupplier shown;
    private @Nullable BooleanSupplier enabled;

    GuiStateButton(IGuiWrapper gui, int x, int y, int width, int height, Supplier<Component> label,
                   BooleanSupplier selected, Supplier<Component> hint, GuiElement.IClickable click) {
        // The label is read once here for the base button; refresh() re-reads it on every tick
        // after that.
        super(gui, x, y, width, height, label.get(), click);
        this.label = label;
        this.selected = selected;
        this.hint = hint;
    }

    GuiStateButton scale(float factor) {
        this.scale = factor;
        return this;
    }

    /// Marks the button as the main action: it reads as on whenever it is active.
    GuiStateButton primary() {
        this.primary = true;
        return this;
    }

    /// Draws Mekanism's own button background, with a left-edge LED while lit.
    GuiStateButton mekanism() {
        this.mekanismStyle = true;
        return this;
    }

    /// Sets the label's x offset, the width kept free beside it, and its alignment.
    GuiStateButton textArea(int x, int inset, IFancyFontRenderer.TextAlignment alignment) {
        this.textX = x;
        this.textInset = inset;
        this.align = alignment;
        return this;
    }

    /// Overrides the label color of an active button in the engineering look.
    GuiStateButton labelColor(IntSupplier color) {
        this.labelColor = color;
        return this;
    }

    /// Accent color for the outline and left bar; 0 means none.
    GuiStateButton accent(IntSupplier color) {
        this.accent = color;
        return this;
    }

    /**
     * A null supplier counts as no accent, so an accent of 0 can never be drawn as a color.
     */
    private int accentColor() { return accent == null ? 0 : accent.getAsInt(); }

    GuiStateButton shownWhen(BooleanSupplier condition) {
        this.shown = condition;
        // Refreshes at once so the first frame already has the right visibility, not one tick
        // later.
        refresh();
        return this;
    }

    GuiStateButton enabledWhen(BooleanSupplier condition) {
        this.enabled = condition;
        // Refreshes at once so the first frame already has the right enabled state, not one tick
        // later.
        refresh();
        return this;
    }

    /**
     * Re-reads the label every tick. Visibility and active state are only set when their supplier
     * exists, so a button without one keeps whatever value it was given elsewhere.
     */
    private void refresh() {
        setMessage(label.get());
        if (shown != null) visible = shown.getAsBoolean();
        if (enabled != null) active = enabled.getAsBoolean();
    }

    @Override
    public void tick() {
        super.tick();
        refresh();
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (mekanismStyle) {
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            // Left-edge LED while lit.
            if (lit()) {
                graphics.fill(relativeX + 2, relativeY + 2, relativeX + 4, relativeY + height - 2,
                        accentColor() != 0 ? accentColor() : LIT);
            }
            return;
        }
        boolean hovered = active && (isMouseOverCheckWindows(mouseX, mouseY) || isFocused());
        // A primary button reads as on whenever it is active and ignores its selected supplier.
        boolean on = primary ? active : selected.getAsBoolean();
        int fill = StateButtonLook.fill(primary, on, hovered);
        int outline = StateButtonLook.outline(accentColor(), on, hovered);
        graphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, fill);
        GuiUtils.drawOutline(graphics, relativeX, relativeY, width, height, outline);
        int accentColor = accentColor();
        // The bar shows for a selected non-primary button or for any accent, so a primary button
        // with no accent never shows it.
        if ((on && !primary) || accentColor != 0) {
            graphics.fill(relativeX + 2, relativeY + 3, relativeX + 4, relativeY + height - 3,
                    accentColor != 0 ? accentColor : 0xFF54E2D5);
        }
    }

    /// Lit when selected (or active, for a primary button) or when an accent is set.
    private boolean lit() { return (primary ? active : selected.getAsBoolean()) || accentColor() != 0; }

    private int textColor() {
        // -1 is opaque white. The Mekanism style ignores labelColor and is only bright while both
        // active and lit.
        if (mekanismStyle) return active && lit() ? -1 : MEKANISM_UNLIT;
        if (!active) return INACTIVE;
        if (labelColor != null) return labelColor.getAsInt();
        return primary ? -1 : TEXT;
    }

    protected void drawButtonText(GuiGraphics graphics, int mouseX, int mouseY) {
        Component text = label.get();
        // Width left for the label. With textInset 0, as the controller's buttons use, this is the
        // full button width.
        int room = this.width - textInset;
        // Shrink the label in small steps until it fits, but not below 0.6.
        float fitted = scale;
        int textWidth = font().width(text);
        while (fitted > 0.6F && textWidth * fitted > room) fitted -= 0.05F;
        // Still too wide at the floor: cut the label and say so.
        if (textWidth * fitted > room) {
            // Room is turned back into unscaled font units before the ellipsis width is taken off.
            // Math.max keeps the cut at zero when even the ellipsis does not fit, which leaves
            // only the ellipsis.
            int keep = (int) (room / fitted) - font().width("…");
            text = Component.literal(font().plainSubstrByWidth(text.getString(), Math.max(0, keep), false) + "…")
                    .withStyle(text.getStyle());
        }
        int color = textColor();
        EngineeringText.scaled(this, graphics, text, textX, 0, align, color, room, height, 0,
                mekanismStyle && active && lit(), fitted);
    }

    public void renderToolTip(GuiGraphics graphics, int mouseX, int mouseY) {
        Component tip = hint.get();
        // Hints like Component::empty give an empty string, so those buttons show no tooltip at
        // all.
        if (tip != null && !tip.getString().isEmpty()) {
            GuiCompactTooltip.render(graphics, tip, mouseX, mouseY);
        }
    }
}
