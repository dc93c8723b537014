// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.TranslationButton, a button labelled with a translated lang entry.
package mekanism.client.gui.element.button;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TranslationButton extends MekanismButton {

    public TranslationButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry translationHelper, @NotNull IClickable onPress) {
        this(gui, x, y, width, height, translationHelper, onPress, null);
    }

    public TranslationButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry translationHelper, @NotNull IClickable onPress,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, width, height, translationHelper.translate(), onPress, onRightClick);
    }
}
