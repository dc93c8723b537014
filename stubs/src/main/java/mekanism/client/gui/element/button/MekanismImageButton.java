// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.MekanismImageButton, a button showing an icon texture
// (drawing is a no-op).
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MekanismImageButton extends MekanismButton {

    private final ResourceLocation resourceLocation;
    private final int textureWidth;
    private final int textureHeight;

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, ResourceLocation resource, @NotNull IClickable onPress) {
        this(gui, x, y, size, size, resource, onPress);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, int textureSize, ResourceLocation resource, @NotNull IClickable onPress) {
        this(gui, x, y, size, size, textureSize, textureSize, resource, onPress);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int width, int height, int textureWidth, int textureHeight,
          ResourceLocation resource, @NotNull IClickable onPress) {
        this(gui, x, y, width, height, textureWidth, textureHeight, resource, onPress, null);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int width, int height, int textureWidth, int textureHeight,
          ResourceLocation resource, @NotNull Runnable onPress) {
        this(gui, x, y, width, height, textureWidth, textureHeight, resource, (element, mouseX, mouseY) -> {
            onPress.run();
            return true;
        }, null);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int width, int height, int textureWidth, int textureHeight,
          ResourceLocation resource, @NotNull IClickable onPress, @Nullable IClickable onRightClick) {
        super(gui, x, y, width, height, Component.empty(), onPress, onRightClick);
        this.resourceLocation = resource;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }
}
