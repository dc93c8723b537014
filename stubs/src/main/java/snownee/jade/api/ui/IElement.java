// Stand-in for the Jade mod: IElement, one drawable piece of a tooltip line.
package snownee.jade.api.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

public interface IElement {
    Vec2 getSize();

    void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY);

    IElement tag(ResourceLocation tag);

    ResourceLocation getTag();

    String getMessage();

    IElement message(String message);
}
