// Stand-in for the Mekanism mod: mekanism.client.gui.element.GuiElement, the base widget of Mekanism's screens: a tree of child
// elements placed relative to the screen, with clicks, drags, scrolls, keys and ticks routed to the children; it draws with the
// pose at the screen's corner (where relativeX/relativeY count from), its text helpers take positions in the element, and the
// mouse stays in screen coordinates.
package mekanism.client.gui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiElement extends AbstractWidget implements IFancyFontRenderer {

    protected final Minecraft minecraft;
    protected final List<GuiElement> children = new ArrayList<>();
    private IGuiWrapper guiObj;
    protected ButtonBackground buttonBackground = ButtonBackground.NONE;
    protected boolean isOverlay;
    @Nullable
    protected Supplier<SoundEvent> clickSound;
    protected float clickVolume = 1.0F;
    public int relativeX;
    public int relativeY;

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, Component.empty());
    }

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height, Component text) {
        super(gui.getGuiLeft() + x, gui.getGuiTop() + y, width, height, text);
        this.guiObj = gui;
        this.relativeX = x;
        this.relativeY = y;
        this.minecraft = Minecraft.getInstance();
    }

    public IGuiWrapper gui() {
        return guiObj;
    }

    public List<GuiElement> children() {
        return children;
    }

    public <ELEMENT extends GuiElement> ELEMENT addChild(ELEMENT element) {
        children.add(element);
        if (isOverlay) {
            element.isOverlay = true;
        }
        return element;
    }

    public boolean childrenContainsElement(Predicate<GuiElement> checker) {
        for (GuiElement child : children) {
            if (checker.test(child) || child.childrenContainsElement(checker)) {
                return true;
            }
        }
        return false;
    }

    public void move(int changeX, int changeY) {
        relativeX += changeX;
        relativeY += changeY;
        setX(getX() + changeX);
        setY(getY() + changeY);
        children.forEach(child -> child.move(changeX, changeY));
    }

    public int getRelativeX() {
        return relativeX;
    }

    public int getRelativeY() {
        return relativeY;
    }

    public int getRelativeRight() {
        return relativeX + width;
    }

    public int getGuiLeft() {
        return guiObj.getGuiLeft();
    }

    public int getGuiTop() {
        return guiObj.getGuiTop();
    }

    @Override
    public int getXSize() {
        return width;
    }

    @Override
    public Font font() {
        return guiObj.font();
    }

    public long getTimeOpened() {
        return guiObj.getTimeOpened();
    }

    /** Where the element paints: from the screen's corner, where the pose stands while backgrounds draw. */
    protected int getButtonX() {
        return relativeX;
    }

    protected int getButtonY() {
        return relativeY;
    }

    protected int getButtonWidth() {
        return width;
    }

    protected int getButtonHeight() {
        return height;
    }

    public void setButtonBackground(ButtonBackground buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public void setTooltip(ILangEntry langEntry) {
        setTooltip(TooltipUtils.create(langEntry));
    }

    public void tick() {
        children.forEach(GuiElement::tick);
    }

    public void openPinnedWindows() {
        children.forEach(GuiElement::openPinnedWindows);
    }

    public void onWindowClose() {
        children.forEach(GuiElement::onWindowClose);
    }

    /**
     * The background and the children's, with the pose moved to the screen's corner; the mouse stays in screen coordinates.
     * Its tooltip waits for the screen's tooltip pass (renderToolTip), which knows whether a window lies over it.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (visible) {
            isHovered = inBounds(mouseX, mouseY);
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(getGuiLeft(), getGuiTop(), 0);
            renderWidget(guiGraphics, mouseX, mouseY, partialTicks);
            guiGraphics.pose().popPose();
        }
    }

    public void renderWidget(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        for (GuiElement child : children) {
            if (child.visible) {
                child.renderWidget(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
    }

    /**
     * Empty in this stub, so buttonBackground is never drawn; Mekanism draws the default or
     * digital button texture here when it is not NONE.
     */
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawButtonText(guiGraphics, mouseX, mouseY);
        for (GuiElement child : children) {
            if (child.visible) {
                child.renderForeground(guiGraphics, mouseX, mouseY);
            }
        }
    }

    /** Its message (if any), centred in it, in the colour and with the shadow it asks for. */
    protected void drawButtonText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Component text = getMessage();
        if (!text.getString().isEmpty()) {
            drawScrollingString(guiGraphics, text, 0, (height - font().lineHeight) / 2 + 1, TextAlignment.CENTER, getButtonTextColor(mouseX, mouseY),
                  width, 2, displayButtonTextShadow());
        }
    }

    protected int getButtonTextColor(int mouseX, int mouseY) {
        return active ? 0xFFFFFFFF : 0xFFA0A0A0;
    }

    protected boolean displayButtonTextShadow() {
        return true;
    }

    public void updateTooltip(int mouseX, int mouseY) {
    }

    /** Text at a position in this element, which the pose (at the screen's corner) finds at relativeX/relativeY. */
    @Override
    public void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, long msVisible) {
        IFancyFontRenderer.super.drawScrollingString(guiGraphics, text, relativeX + x, relativeY + y, alignment, color, width, height, padding,
              shadow, msVisible);
    }

    @Override
    public void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width,
          int height, int padding, boolean shadow, float scale, long msVisible) {
        IFancyFontRenderer.super.drawScaledScrollingString(guiGraphics, text, relativeX + x, relativeY + y, alignment, color, width, height,
              padding, shadow, scale, msVisible);
    }

    /** Its own tooltip under the mouse, then each child's under it (refreshed first), so the innermost one shows. */
    public void renderToolTip(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (getTooltip() != null && inBounds(mouseX, mouseY) && minecraft.screen != null) {
            minecraft.screen.setTooltipForNextRenderPass(getTooltip().getMessage());
        }
        for (GuiElement child : children) {
            if (child.visible && (child.inBounds(mouseX, mouseY) || child.isMouseOver(mouseX, mouseY))) {
                child.updateTooltip(mouseX, mouseY);
                child.renderToolTip(guiGraphics, mouseX, mouseY);
            }
        }
    }

    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return new ScreenRectangle(getX(), getY(), width, height);
    }

    public void displayTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY, Component... components) {
        guiObj.displayTooltips(guiGraphics, mouseX, mouseY, components);
    }

    public void displayTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY, List<Component> components) {
        guiObj.displayTooltips(guiGraphics, mouseX, mouseY, components);
    }

    protected boolean inBounds(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    /** Under the mouse when visible and either active and over it, or one of its children is; an inactive element is not. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        if (!visible) {
            return false;
        }
        if (active && inBounds(mouseX, mouseY)) {
            return true;
        }
        for (GuiElement child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMouseOverCheckWindows(double mouseX, double mouseY) {
        if (!visible || !inBounds(mouseX, mouseY)) {
            return false;
        }
        GuiWindow window = guiObj.getWindowHovering(mouseX, mouseY);
        return window == null || window == this || window.childrenContainsElement(element -> element == this);
    }

    public boolean isValidClickButton(int button) {
        return button == 0;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = children.size() - 1; i >= 0; i--) {
            GuiElement child = children.get(i);
            if (child.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        if (active && visible && isValidClickButton(button) && inBounds(mouseX, mouseY)) {
            if (minecraft != null) {
                playDownSound(minecraft.getSoundManager());
            }
            onClick(mouseX, mouseY, button);
            return true;
        }
        return false;
    }

    //Sound is engine work: a no-op here
    public void playDownSound(@NotNull SoundManager soundHandler) {
    }

    public void onClick(double mouseX, double mouseY, int button) {
        onClick(mouseX, mouseY);
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (isValidClickButton(button)) {
            onRelease(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** A release reaches every child; each acts only if it was pressed or dragged. */
    public void onRelease(double mouseX, double mouseY) {
        for (GuiElement child : children) {
            child.onRelease(mouseX, mouseY);
        }
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isValidClickButton(button)) {
            onDrag(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** A drag reaches every child; each acts only while it is being dragged. */
    public void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        for (GuiElement child : children) {
            child.onDrag(mouseX, mouseY, dragX, dragY);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiElement child : children) {
            if (child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (GuiElement child : children) {
            if (child.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char c, int keyCode) {
        for (GuiElement child : children) {
            if (child.charTyped(c, keyCode)) {
                return true;
            }
        }
        return false;
    }

    protected static ResourceLocation getButtonLocation(String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", "gui/button/" + name + ".png");
    }

    public enum ButtonBackground {
        DEFAULT,
        DIGITAL,
        NONE
    }

    @FunctionalInterface
    public interface IClickable {

        boolean onClick(GuiElement element, double mouseX, double mouseY);
    }
}
