/*
 * Turns the progress arrow on alloy and circuit forge screens into a JEI clickable area. For each
 * query, ForgeArrows reports the arrow under the mouse, if there is one, with its zone and a
 * category string. The string is mapped to one of the two forging recipe types, and the zone and
 * type become an Area that opens that category when clicked. One handler with no state serves both
 * screen families.
 */
package io.github.obleria.mekanismengineering.integration.jei.forge;

import io.github.obleria.mekanismengineering.client.gui.forge.alloy.AbstractGuiAlloy;
import io.github.obleria.mekanismengineering.client.gui.forge.circuit.AbstractGuiCircuitForge;
import io.github.obleria.mekanismengineering.client.gui.forge.common.ForgeArrows;
import io.github.obleria.mekanismengineering.common.info.ProgressArrows;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/**
 * Clicking a forge screen's progress arrow opens that forge's recipe category. The arrow under the mouse is found through {@link ForgeArrows}, so its position is read from the screen, not re-derived.
 */
final class ForgeArrowHandler implements IGuiContainerHandler<AbstractContainerScreen<?>> {

    /**
     * Keys must match the category strings ForgeArrows reports. Each maps to the TYPE declared by
     * its category class.
     */
    private static final Map<String, RecipeType<?>> TYPES = Map.of(
            "alloy_forging", AlloyForgingCategory.TYPE,
            "circuit_forging", CircuitForgingCategory.TYPE);

    /** Whether EMI is loaded. */
    static boolean emiLoaded() {
        // Checks whether a mod with the id "emi" is present in the mod list.
        return ModList.get().isLoaded("emi");
    }

    static void register(IGuiHandlerRegistration registration) {
        // One instance serves both registrations, since the handler holds no state.
        ForgeArrowHandler handler = new ForgeArrowHandler();
        registration.addGenericGuiContainerHandler(AbstractGuiAlloy.class, handler);
        registration.addGenericGuiContainerHandler(AbstractGuiCircuitForge.class, handler);
    }

    @Override
    public Collection<IGuiClickableArea> getGuiClickableAreas(AbstractContainerScreen<?> gui, double mouseX, double mouseY) {
        // The Optional from ForgeArrows becomes a list of zero or one area. When the mouse is over
        // no arrow, no area is given, so nothing is clickable there.
        return ForgeArrows.under(gui, mouseX, mouseY)
                .map(hit -> (IGuiClickableArea) new Area(hit.zone(), TYPES.get(hit.category())))
                .stream()
                .toList();
    }

    /**
     * A clickable arrow over the given {@link ProgressArrows.Zone}, opening one recipe type.
     */
    private static final class Area implements IGuiClickableArea {

        /**
         * The screen area to cover, as ForgeArrows read it from the screen.
         */
        private final ProgressArrows.Zone zone;
        private final RecipeType<?> type;

        Area(ProgressArrows.Zone zone, RecipeType<?> type) {
            this.zone = zone;
            this.type = type;
        }

        @Override
        public Rect2i getArea() {
            // Copies the zone's position and size as given, so the clickable area matches the
            // drawn arrow exactly.
            return new Rect2i(zone.x(), zone.y(), zone.width(), zone.height());
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip) {
            // The same translated tooltip for both forge types.
            tooltip.add(Component.translatable("jei.mekanismengineering.arrow.tooltip"));
        }

        @Override
        public void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui) {
            // Opens the category without a focus, so it shows all of its recipes rather than ones
            // filtered by an item.
            recipesGui.showTypes(List.of(type));
        }
    }
}
