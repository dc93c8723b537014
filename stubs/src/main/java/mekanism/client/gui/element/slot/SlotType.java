// Stand-in for the Mekanism mod: mekanism.client.gui.element.slot.SlotType, the looks of a GUI slot, each with its texture.
package mekanism.client.gui.element.slot;

import net.minecraft.resources.ResourceLocation;

public enum SlotType {
    NORMAL("normal"),
    DIGITAL("digital"),
    POWER("power"),
    EXTRA("extra"),
    INPUT("input"),
    INPUT_2("input_2"),
    OUTPUT("output"),
    OUTPUT_2("output_2"),
    OUTPUT_WIDE("output_wide"),
    ORE("ore"),
    INNER_HOLDER_SLOT("inner_holder_slot");

    private final ResourceLocation texture;

    SlotType(String name) {
        this.texture = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/slot/" + name + ".png");
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getWidth() {
        return this == OUTPUT_WIDE ? 42 : this == OUTPUT || this == OUTPUT_2 ? 26 : 18;
    }

    public int getHeight() {
        return this == OUTPUT_WIDE || this == OUTPUT || this == OUTPUT_2 ? 26 : 18;
    }
}
