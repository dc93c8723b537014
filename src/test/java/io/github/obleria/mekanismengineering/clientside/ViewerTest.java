/*
 * Checks that JEI and EMI list exactly as many recipes as the world's recipe manager loaded, that
 * both can draw the quantum ore refinery page, and that the HUD rows built for an alloy forge
 * reach Jade and WTHIT intact. Each test first puts a client player in the world through TestGame,
 * because the viewers are read only after the client has joined. Counts taken from the server-side
 * RecipeManager are the expected values, and the viewer counts must match them exactly. In the HUD
 * test, one list from HudServer and HudLines.visible is the reference that both tooltip mods are
 * checked against.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;
import dev.emi.emi.registry.EmiRegistryImpl;

import host.Plugins;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.hud.HudBarKind;
import io.github.obleria.mekanismengineering.common.hud.HudLines;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.integration.hud.HudText;
import io.github.obleria.mekanismengineering.integration.jei.forge.AlloyForgingCategory;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudServer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.registry.AlloyForgingRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringForgeBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.tile.base.TileEntityMekanism;

import mcp.mobius.waila.registry.TooltipRequest;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.gui.RecipeLayout;
import mezz.jei.library.recipes.JeiRecipes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

import snownee.jade.api.ui.IElement;
import snownee.jade.impl.Tooltip;
import snownee.jade.impl.WailaTickHandler;

/** The recipe viewers list the loaded recipes; the HUD shows a machine's rows through Jade and WTHIT. */
class ViewerTest {

    /**
     * JEI recipe type for the petrogenic synthesizer category. JEI finds recipes by the type's
     * uid, so this id has to be the same one the category registers.
     */
    private static final RecipeType<?> SYNTHESIZER = RecipeType.createRecipeHolderType(MekanismEngineering.rl("petrogenic/synthesizer"));
    /**
     * Plain JEI type whose recipe class is RefineryOreSheet, so getRecipes returns ore sheets
     * rather than recipe holders.
     */
    private static final RecipeType<?> ORE_SHEETS = RecipeType.create("mekanismengineering", "refinery_ore", RefineryOreSheet.class);

    @Test
    void jeiListsTheRecipesTheRecipeManagerLoaded() {
        // a player has joined: the client is in the world and has received the recipes
        TestGame.clientPlayer();
        RecipeManager recipes = TestGame.overworld().getRecipeManager();
        // Server-side count that the JEI synthesizer category must match. The check below that it
        // is above zero stops a 0 == 0 comparison from passing.
        int petrogenic = recipes.getAllRecipesFor(EngineeringRecipes.PETROGENIC.get()).size();
        assertTrue(petrogenic > 0, "the recipe manager loaded the petrogenic recipes");

        JeiRecipes jei = Plugins.jei().getRecipeManager();
        // Equality, not at-least: with 4 petrogenic recipes loaded, JEI must list exactly 4, so a
        // missing recipe or a duplicate both fail.
        assertEquals(petrogenic, jei.getRecipes(SYNTHESIZER).count());
        // Catalysts are the machines JEI shows for a category, so the synthesizer page must name
        // at least one.
        assertFalse(jei.getCatalysts(SYNTHESIZER).isEmpty());
        assertTrue(jei.getRecipes(AlloyForgingCategory.TYPE).count() > 0);
        assertTrue(jei.getRecipes(ORE_SHEETS).count() > 0, "the refinery's ore sheets, read from the client level");
        assertFalse(jei.getInfo().isEmpty(), "information pages");
        // every listed recipe lays out in its category
        assertEquals(jei.getCategories().stream().mapToLong(c -> jei.getRecipes(c.getRecipeType()).count()).sum(),
                Plugins.jei().layoutAll().size());
    }

    @Test
    void emiListsTheRecipesTheRecipeManagerLoaded() {
        TestGame.clientPlayer();
        EmiRegistryImpl emi = Plugins.emi();
        // Plugins.emi() is checked for null first, so a viewer that never loaded fails here with a
        // clear message instead of throwing later.
        assertNotNull(emi, "EMI loaded when the client entered the world");
        RecipeManager recipes = TestGame.overworld().getRecipeManager();
        int alloys = recipes.getAllRecipesFor(AlloyForgingRecipes.TYPE.get()).size();
        int petrogenic = recipes.getAllRecipesFor(EngineeringRecipes.PETROGENIC.get()).size();
        // Both counts must be non-zero so the two equalities below cannot pass with empty sets.
        assertTrue(alloys > 0 && petrogenic > 0);
        // count matches only on the category id's path, so any namespace's "alloy_forging"
        // category counts.
        assertEquals(alloys, count(emi, "alloy_forging"));
        assertEquals(petrogenic, count(emi, "petrogenic/synthesizer"));
        assertTrue(count(emi, "info") > 0, "information pages");
        // Every EMI category, including the information category, must list at least one
        // workstation.
        emi.categories().forEach(category -> assertFalse(emi.workstations(category).isEmpty(), category.getId() + " has a machine"));
    }

    @Test
    void jeiAndEmiDrawTheOreRefineryPage() {
        TestGame.clientPlayer();
        Minecraft minecraft = Minecraft.getInstance();
        // The draws below only have to run without throwing. Nothing is asserted about what ends
        // up in the buffers.
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        // JEI draws the page's layout, the pointer over it
        JeiRecipes jei = Plugins.jei().getRecipeManager();
        // Picks the JEI category whose type uid path is "quantum_ore_refinery". orElseThrow fails
        // the test if no such category exists.
        drawFirst(jei, jei.getCategories().stream()
                .filter(category -> category.getRecipeType().getUid().getPath().equals("quantum_ore_refinery")).findFirst().orElseThrow(), graphics);
        // EMI draws the page's widgets
        EmiRecipe recipe = Plugins.emi().recipes().stream()
                .filter(r -> r.getCategory().getId().getPath().equals("quantum_ore_refinery")).findFirst().orElseThrow();
        List<Widget> widgets = new ArrayList<>();
        // Holder that only collects the widgets the recipe adds, returning each one unchanged so
        // calls chained on the returned widget still work.
        recipe.addWidgets(new WidgetHolder() {
            @Override
            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        });
        assertFalse(widgets.isEmpty());
        // Renders every widget with the pointer at (40, 40) and a partial-tick delta of 0.
        widgets.forEach(widget -> widget.render(graphics, 40, 40, 0));
    }

    /**
     * Generic over T so the category and the recipe fetched for its own type agree in type. It
     * draws the first recipe only, and fails if the category lists none.
     */
    private static <T> void drawFirst(JeiRecipes jei, IRecipeCategory<T> category, GuiGraphics graphics) {
        new RecipeLayout<>(category, jei.getRecipes(category.getRecipeType()).findFirst().orElseThrow()).draw(graphics, 40, 40);
    }

    /**
     * Counts EMI recipes by category id path alone. For example, "info" matches every information
     * page, whatever its namespace.
     */
    private static long count(EmiRegistryImpl emi, String category) {
        return emi.recipes().stream().filter(recipe -> recipe.getCategory().getId().getPath().equals(category)).count();
    }

    @Test
    void hudShowsTheMachinesRowsThroughJadeAndWthit() {
        // A fresh player with its own name, placing the forge for this test.
        ServerPlayer player = TestGame.get().join("viewer_hud");
        // Far from the positions other tests here use (3010 and 7010 on x), so their blocks do not
        // share this spot.
        BlockPos at = new BlockPos(8010, -60, 10);
        TileEntityMekanism forge = (TileEntityMekanism) ClientSide.place(player, EngineeringForgeBlocks.ALLOY_FORGE, at);
        // 12,345 J pushed into the forge's first energy container. The energy bar checked below
        // must show exactly this amount, so the container has to accept all of it.
        forge.getEnergyContainers(null).getFirst().insert(12_345, Action.EXECUTE, AutomationType.INTERNAL);
        TestGame.get().tick(1);

        // The rows the HUD shows for this forge. Their count, first line and bars are the
        // reference for both Jade and WTHIT.
        List<HudRow> rows = HudLines.visible(HudServer.rows(forge, player), true);
        // The first visible row must be text. assertInstanceOf returns it already cast, so it can
        // be rendered as the status line below.
        HudRow.Text status = assertInstanceOf(HudRow.Text.class, rows.getFirst());
        List<HudRow.Bar> bars = rows.stream().filter(HudRow.Bar.class::isInstance).map(HudRow.Bar.class::cast).toList();
        // The energy bar must read the full 12,345 inserted above; orElseThrow fails if there is
        // no energy bar at all.
        assertEquals(12_345, bars.stream().filter(bar -> bar.kind() == HudBarKind.ENERGY).findFirst().orElseThrow().amount());
        assertTrue(bars.stream().anyMatch(bar -> bar.kind() == HudBarKind.CHEMICAL), "the reservoirs' stock");

        Tooltip jade = WailaTickHandler.request(Plugins.jadeCommon(), Plugins.jadeClient(), TestGame.overworld(), at, player, true);
        // One Jade tooltip line per visible row, so a dropped or extra row fails here.
        assertEquals(rows.size(), jade.lines.size());
        assertEquals(HudText.shown(status).getString(), jade.text().getFirst());
        // Bars appear in Jade as elements tagged "hud_bar". Counting tagged elements across all
        // lines must give the number of bar rows.
        assertEquals(bars.size(), jade.lines.stream().flatMap(List::stream)
                .filter(part -> part instanceof IElement element && MekanismEngineering.rl("hud_bar").equals(element.getTag())).count());

        // WTHIT is checked for line count and first-line text only; its bars are not counted.
        TooltipRequest.Tooltip wthit = TooltipRequest.request(Plugins.wthitCommon(), Plugins.wthitClient(), TestGame.overworld(), at, player);
        assertEquals(rows.size(), wthit.lines.size());
        assertEquals(HudText.shown(status).getString(), wthit.text().getFirst());

        // a block that is not the mod's: no rows through either
        assertTrue(WailaTickHandler.request(Plugins.jadeCommon(), Plugins.jadeClient(), TestGame.overworld(), at.below(), player, true)
                .lines.isEmpty());
        // at.below() is the block the forge was placed on. Both mods must return no lines for it.
        assertTrue(TooltipRequest.request(Plugins.wthitCommon(), Plugins.wthitClient(), TestGame.overworld(), at.below(), player)
                .lines.isEmpty());
    }
}
