// Stand-in for the Mekanism mod: the settings a Chemical is built from (tint and attributes).
package mekanism.api.chemical;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.attribute.ChemicalAttribute;
import net.minecraft.resources.ResourceLocation;

public class ChemicalBuilder {
    private final List<ChemicalAttribute> attributes = new ArrayList<>();
    private final ResourceLocation texture;
    private int tint = 0xFFFFFF;

    protected ChemicalBuilder(ResourceLocation texture) {
        this.texture = texture;
    }

    public static ChemicalBuilder builder() {
        return builder(MekanismAPI.rl("liquid/liquid"));
    }

    public static ChemicalBuilder builder(ResourceLocation texture) {
        return new ChemicalBuilder(texture);
    }

    public ChemicalBuilder tint(int tint) {
        this.tint = tint;
        return this;
    }

    public ChemicalBuilder with(ChemicalAttribute attribute) {
        attributes.add(attribute);
        return this;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getTint() {
        return tint;
    }

    public List<ChemicalAttribute> getAttributes() {
        return attributes;
    }
}
