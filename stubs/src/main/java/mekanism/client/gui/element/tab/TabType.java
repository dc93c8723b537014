// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.TabType, one kind of tab of a GuiTabElementType: its icon, position,
// colour, description and click action.
package mekanism.client.gui.element.tab;

import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface TabType<TILE> {

    ResourceLocation getResource();

    void onClick(TILE tile);

    Component getDescription();

    int getYPos();

    @Nullable
    ColorRegistryObject getTabColor();
}
