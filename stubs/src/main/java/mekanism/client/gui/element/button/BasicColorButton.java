// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.BasicColorButton, a square button filled with a colour from a
// supplier (no colour: unlit) (drawing is a no-op).
package mekanism.client.gui.element.button;

import java.util.function.Supplier;
import mekanism.api.text.EnumColor;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicColorButton extends MekanismButton {

    private final Supplier<@Nullable EnumColor> colorSupplier;

    public BasicColorButton(IGuiWrapper gui, int x, int y, int size, Supplier<@Nullable EnumColor> colorSupplier, @NotNull IClickable onLeftClick,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, size, size, Component.empty(), onLeftClick, onRightClick);
        this.colorSupplier = colorSupplier;
        this.buttonBackground = ButtonBackground.NONE;
    }
}
