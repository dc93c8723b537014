// Stand-in for the Mekanism mod: mekanism.client.gui.element.text.GuiTextField, a one-line text input: it keeps its text, takes typed
// characters that pass its validator up to a maximum length, edits with backspace/delete and runs its enter handler on Enter
// (it draws its text; its background draws nothing).
package mekanism.client.gui.element.text;

import mekanism.api.functions.CharPredicate;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismImageButton;
import net.minecraft.client.gui.GuiGraphics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class GuiTextField extends GuiElement {

    @Nullable
    private final GuiElement parent;
    private String text = "";
    private int maxLength = 32;
    private CharPredicate inputValidator = c -> true;
    @Nullable
    private Runnable enterHandler;
    private boolean textFocused;
    private boolean canLoseFocus = true;
    private boolean textVisible = true;
    private BackgroundType backgroundType = BackgroundType.DEFAULT;
    private float textScale = 1.0F;
    private int textColor = 0xFFE0E0E0;
    private int textOffsetX;
    private int textOffsetY;

    public GuiTextField(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, null, x, y, width, height);
    }

    public GuiTextField(IGuiWrapper gui, @Nullable GuiElement parent, int x, int y, int width, int height) {
        super(gui, x, y, width, height);
        this.parent = parent;
        active = true;
    }

    /**
     * This stub only stores the background type and never draws it; Mekanism draws the matching
     * border or box behind the text.
     */
    public GuiTextField setBackground(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
        return this;
    }

    public GuiTextField configureDigitalBorderInput(Runnable callback) {
        setBackground(BackgroundType.DIGITAL);
        setEnterHandler(callback);
        addChild(new MekanismImageButton(gui(), relativeX + width - height, relativeY, height, getButtonLocation("checkmark"),
              (element, mouseX, mouseY) -> {
                  callback.run();
                  return true;
              }));
        return this;
    }

    public void setScale(float textScale) {
        this.textScale = textScale;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOffset(int x, int y) {
        this.textOffsetX = x;
        this.textOffsetY = y;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            setText(text.substring(0, maxLength));
        }
    }

    public void setInputValidator(CharPredicate inputValidator) {
        this.inputValidator = inputValidator;
    }

    /** Its text, scaled, from its left edge (after the offset), centred in its height. */
    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (textVisible && !text.isEmpty()) {
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(relativeX + 2 + textOffsetX, relativeY + (height - 8 * textScale) / 2 + textOffsetY, 0);
            guiGraphics.pose().scale(textScale, textScale, 1);
            guiGraphics.drawString(font(), text, 0, 0, textColor, false);
            guiGraphics.pose().popPose();
        }
    }

    public void setEnterHandler(@Nullable Runnable enterHandler) {
        this.enterHandler = enterHandler;
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public void setVisible(boolean visible) {
        this.textVisible = visible;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.text = value;
    }

    public boolean isTextFieldFocused() {
        return textFocused;
    }

    public boolean isFocused() {
        return textFocused;
    }

    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) {
            this.textFocused = focused;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (canLoseFocus && textFocused) {
            setFocused(false);
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c, int keyCode) {
        if (!canWrite()) {
            return false;
        }
        if (inputValidator.test(c) && text.length() < maxLength) {
            // There is no cursor in this stub, so a character is always added at the end;
            // Mekanism's field inserts at its cursor and replaces any selection.
            setText(text + c);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canWrite()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                if (enterHandler != null) {
                    enterHandler.run();
                }
                return true;
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!text.isEmpty()) {
                    // This stub has no cursor or selection, so Backspace always removes the last
                    // code point; Mekanism's field deletes at its cursor.
                    setText(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
                }
                return true;
            }
            case GLFW.GLFW_KEY_ESCAPE -> {
                return false;
            }
            default -> {
                //Other keys are taken while typing, so they do not reach the screen
                return keyCode != GLFW.GLFW_KEY_TAB;
            }
        }
    }

    private boolean canWrite() {
        return visible && active && textVisible && textFocused;
    }
}
