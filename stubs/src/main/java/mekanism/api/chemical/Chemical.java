// Stand-in for the Mekanism mod: a chemical type (gas, slurry, infusion...), registered in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.api.chemical;

import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.attribute.ChemicalAttribute;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.api.text.IHasTextComponent;
import mekanism.api.text.IHasTranslationKey;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Chemical implements IHasTextComponent, IHasTranslationKey {
    private final int tint;
    private final ResourceLocation icon;
    private final List<ChemicalAttribute> attributes;
    private String translationKey;

    public Chemical(ChemicalBuilder builder) {
        this.tint = builder.getTint();
        this.icon = builder.getTexture();
        this.attributes = List.copyOf(builder.getAttributes());
    }

    public int getTint() {
        return tint;
    }

    public ResourceLocation getIcon() {
        return icon;
    }

    public List<ChemicalAttribute> getAttributes() {
        return attributes;
    }

    public boolean isRadioactive() {
        return attributes.stream().anyMatch(attribute -> attribute instanceof ChemicalAttributes.Radiation);
    }

    public boolean isEmptyType() {
        return this == MekanismAPI.EMPTY_CHEMICAL;
    }

    public ResourceLocation getRegistryName() {
        return MekanismAPI.CHEMICAL_REGISTRY.getKey(this);
    }

    @Override
    public String getTranslationKey() {
        if (translationKey == null) {
            ResourceLocation name = getRegistryName();
            translationKey = name == null ? "chemical.unregistered" : "chemical." + name.getNamespace() + "." + name.getPath();
        }
        return translationKey;
    }

    @Override
    public Component getTextComponent() {
        return Component.translatable(getTranslationKey());
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return name == null ? "unregistered chemical" : name.toString();
    }
}
