// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.FilterSelectButton, the small up/down arrow that moves a filter
// in a filter list (drawing is a no-op).
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;

public class FilterSelectButton extends MekanismButton {

    private final boolean down;

    public FilterSelectButton(IGuiWrapper gui, int x, int y, boolean down, @NotNull IClickable onPress) {
        super(gui, x, y, 11, 7, Component.empty(), onPress);
        this.down = down;
        this.buttonBackground = ButtonBackground.NONE;
    }
}
