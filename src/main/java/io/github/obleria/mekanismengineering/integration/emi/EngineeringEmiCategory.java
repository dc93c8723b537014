/*
 * Wraps EMI's recipe category so that the caller supplies the display name, here a translatable
 * component, and getName hands back that stored component in place of the base class's name.
 */
package io.github.obleria.mekanismengineering.integration.emi;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * An EMI recipe category with its own display name.
 */
public final class EngineeringEmiCategory extends EmiRecipeCategory {
    private final Component name;

    public EngineeringEmiCategory(ResourceLocation id, EmiRenderable icon, Component name) {
        super(id, icon);
        this.name = name;
    }

    public Component getName() {
        return this.name;
    }
}
