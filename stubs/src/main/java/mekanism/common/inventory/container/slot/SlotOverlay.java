// Stand-in for the Mekanism mod: the small icon drawn over a GUI slot.
package mekanism.common.inventory.container.slot;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public enum SlotOverlay {
    PLUS,
    POWER,
    CHECK;

    private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("mekanism",
            "textures/gui/slot/overlay_" + name().toLowerCase(Locale.ROOT) + ".png");

    public ResourceLocation getTexture() {
        return texture;
    }
}
