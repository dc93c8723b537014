// Stand-in for the Mekanism mod: mekanism.client.SpecialColors, the colours of Mekanism's GUI tabs, registered with their defaults.
package mekanism.client;

import mekanism.client.render.lib.ColorAtlas;
import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;

public final class SpecialColors {

    public static final ColorAtlas GUI_OBJECTS = new ColorAtlas("gui_objects");

    public static final ColorRegistryObject TAB_CONFIGURATION = GUI_OBJECTS.register(0xFF8B8B8B);
    public static final ColorRegistryObject TAB_FACTORY_SORT = GUI_OBJECTS.register(0xFF9E9EE0);
    public static final ColorRegistryObject TAB_LASER_AMPLIFIER = GUI_OBJECTS.register(0xFFC6423E);
    public static final ColorRegistryObject TAB_MULTIBLOCK_MAIN = GUI_OBJECTS.register(0xFF8B8B8B);
    public static final ColorRegistryObject TAB_QIO_FREQUENCY = GUI_OBJECTS.register(0xFF6D3BC6);

    private SpecialColors() {
    }
}
