/*
 * Builds the synthesizer menu and lets the player choose a product from a paged grid of recipes.
 * addGuiElements adds the gauges, the product screen and the power widgets, then loads the
 * client's recipe list and adds one cell widget per page position. Each cell reads the shared page
 * and recipes fields whenever it is drawn, so the page buttons only change page and never rebuild
 * widgets. A click sends the chosen recipe id to the server. The product read-out and the teal
 * highlight both follow the tile's recipe index through chosen().
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.common.petro.ProductPages;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicSynthesizerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.render.IFancyFontRenderer.TextAlignment;
import mekanism.common.inventory.warning.WarningTracker.WarningType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders the synthesizer's menu: the water and lava gauges, a read-out of the chosen product and
 * a paged row of recipes to pick from.
 *
 * <p>The rows are the recipe set served by {@link PetrogenicRecipes} on the client. Clicking a cell
 * only sends the choice to the server; the product shown comes from the tile's recipe index.
 */
public class GuiPetrogenicSynthesizer extends
        GuiConfigurableTile<TileEntityPetrogenicSynthesizer, PetrogenicSynthesizerContainer> {

    /**
     * Top-left corner of the first recipe cell; each later cell sits 18 pixels to the right.
     */
    private static final int CHOICE_X = 21;
    private static final int CHOICE_Y = 103;
    /**
     * Taken from ProductPages so that the paging maths and the number of cells drawn agree.
     */
    private static final int PAGE_SIZE = ProductPages.SIZE;
    private static final int TEXT_X = 111;
    private static final int TEXT_WIDTH = 69;

    /**
     * Full-alpha ARGB colours: TEAL outlines the chosen cell and RUNNING colours the producing
     * state text.
     */
    private static final int TEAL = 0xFF54E2D5;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int RUNNING = 0xFF9AA6B4;

    private static final int INVENTORY_LABEL_Y = 143;

    /**
     * Starts empty, so recipe(slot) returns null for every cell until addGuiElements loads the
     * list; page starts at 0.
     */
    private List<RecipeHolder<PetrogenicRecipe>> recipes = List.of();
    private int page;

    public GuiPetrogenicSynthesizer(PetrogenicSynthesizerContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = PetrogenicSynthesizerContainer.WIDTH;
        imageHeight = PetrogenicSynthesizerContainer.HEIGHT;
        // Centres a 176-pixel-wide inventory label area in the wider image and then adds the usual
        // 8-pixel inset; a width of 200, for example, gives (200 - 176) / 2 + 8 = 20.
        inventoryLabelX = (imageWidth - 176) / 2 + 8;
        inventoryLabelY = INVENTORY_LABEL_Y;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiHoverArea.FluidGauge(tile::getWaterTank, () -> tile.getFluidTanks(null), GaugeType.STANDARD, this, 7, 28));
        addRenderableWidget(new GuiHoverArea.FluidGauge(tile::getLavaTank, () -> tile.getFluidTanks(null), GaugeType.STANDARD, this, 29, 28));
        addRenderableWidget(new GuiHoverArea.Screen(this, 51, 28, 132, 60)
                .tooltip(this::screenTooltip));
        addRenderableWidget(new GuiItemPreview(this, 57, 34, 48, this::productIcon));
        // The low-energy warning is shown only while the tile reports NO_ENERGY.
        addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), 187, 28, 58))
                .warning(WarningType.NOT_ENOUGH_ENERGY, () -> tile.status() == PetroStatus.NO_ENERGY);

        addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(), Joules.config(tile::energyUsed)));

        // The list is reloaded each time elements are added, and the page kept from before is
        // clamped to the new recipe count so it still points at a real page.
        recipes = PetrogenicRecipes.all(Minecraft.getInstance().level);
        page = ProductPages.clamp(page, recipes.size());

        for (int i = 0; i < PAGE_SIZE; i++) {
            // Effectively final copy of the loop index, because the lambdas below capture it.
            int slot = i;
            // Contents and tooltip are worked out at draw time from the current page; an empty
            // cell shows no item and an empty tooltip, and a click on it does nothing.
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, CHOICE_X + 18 * slot, CHOICE_Y))
                    .stored(() -> recipe(slot) == null ? ItemStack.EMPTY : recipe(slot).value().result())
                    .hover(element -> recipe(slot) == null ? List.<Component>of() : List.of(
                            recipe(slot).value().result().getHoverName(),
                            EngineeringLang.PETRO_RECIPE_TOOLTIP.translate(
                                    PetroTexts.integer(recipe(slot).value().water()),
                                    PetroTexts.integer(recipe(slot).value().lava()))))
                    .click((element, mouseX, mouseY) -> pick(slot));
        }

        // Previous-page button; it is enabled only while page > 0, so page can never go below 0.
        addRenderableWidget(new GuiStateButton(this, 7, 103, 12, 18, () -> Component.literal("<"), () -> false,
                this::pageText, (e, x, y) -> { page--; return true; })
                .scale(1F).textArea(0, 0, TextAlignment.CENTER).enabledWhen(() -> page > 0));
        // Next-page button; it is enabled only while ProductPages says a later page exists for the
        // current recipe count.
        addRenderableWidget(new GuiStateButton(this, 149, 103, 12, 18, () -> Component.literal(">"), () -> false,
                this::pageText, (e, x, y) -> { page++; return true; })
                .scale(1F).textArea(0, 0, TextAlignment.CENTER)
                .enabledWhen(() -> ProductPages.hasNext(page, recipes.size())));
    }

    /**
     * Pages are shown counting from one, so page 0 of three pages reads "1 / 3".
     */
    private Component pageText() {
        return Component.literal((page + 1) + " / " + ProductPages.count(recipes.size()));
    }

    private RecipeHolder<PetrogenicRecipe> recipe(int slot) {
        // Flattens page and cell into a list index; if PAGE_SIZE were 7, page 1 cell 2 would give
        // 1 * 7 + 2 = 9, and indexes past the end of the list give null.
        int index = page * PAGE_SIZE + slot;
        return index < recipes.size() ? recipes.get(index) : null;
    }

    /**
     * Resolves the tile's recipe index against the client's recipe set; null means no product is
     * shown.
     */
    @Nullable
    private RecipeHolder<PetrogenicRecipe> chosen() {
        return PetrogenicRecipes.byIndex(Minecraft.getInstance().level, tile.recipeIndex());
    }

    private ItemStack productIcon() {
        RecipeHolder<PetrogenicRecipe> recipe = chosen();
        return recipe == null ? ItemStack.EMPTY : recipe.value().result();
    }

    /** Asks the server to make this the product. */
    private boolean pick(int slot) {
        // An empty cell sends nothing and returns false.
        RecipeHolder<PetrogenicRecipe> recipe = recipe(slot);
        if (recipe == null) {
            return false;
        }
        // Only the request is sent and no local state changes; the highlight and read-out move
        // once the tile's recipe index changes.
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(menu.containerId, PetrogenicSynthesizerContainer.SELECT_PRODUCT, recipe.id()));
        return true;
    }

    /**
     * With no product the tooltip is a single amber line; otherwise it has five lines: name,
     * status, water, lava and energy.
     */
    private List<Component> screenTooltip() {
        List<Component> lines = new ArrayList<>(5);
        RecipeHolder<PetrogenicRecipe> recipe = chosen();
        if (recipe == null) {
            lines.add(PetroTexts.colored(EngineeringLang.PETRO_PRODUCT_NONE.translate(), PetroTexts.AMBER));
            return lines;
        }
        lines.add(recipe.value().result().getHoverName());
        lines.add(PetroTexts.status(tile.status()));
        lines.add(PetroTexts.colored(EngineeringLang.PETRO_WATER.translate(
                PetroTexts.decimal(tile.waterPerTick())), PetroTexts.WATER));
        lines.add(PetroTexts.colored(EngineeringLang.PETRO_LAVA.translate(
                PetroTexts.decimal(tile.lavaPerTick())), PetroTexts.LAVA));
        // Energy per tick is rounded up before it is shown, so 12.3 is shown as 13.
        lines.add(EngineeringLang.PETRO_ENERGY.translate(
                EnergyText.of((long) Math.ceil(tile.energyPerTick()))));
        return lines;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        drawGaugeNames(guiGraphics);

        int ink = titleTextColor();
        Component pick = EngineeringLang.PETRO_PICK.translate();
        drawScrollingString(guiGraphics, pick, 7, 93, TextAlignment.LEFT, ink, font().width(pick), 0, false);
        Component output = EngineeringLang.PETRO_OUTPUT.translate();
        // Right-aligns the output label so that it ends at x = 193.
        drawScrollingString(guiGraphics, output, 193 - font().width(output), 93, TextAlignment.LEFT, ink, font().width(output), 0, false);
        // The page counter is centred over the 126-pixel span that starts at the first cell.
        drawScrollingString(guiGraphics, pageText(), 21, 125, TextAlignment.CENTER, ink, 126, 0, false);

        drawProduct(guiGraphics);

        // Stays -1 when the chosen recipe is not on the visible page, so no outline is drawn in
        // that case.
        int selected = -1;
        RecipeHolder<PetrogenicRecipe> current = chosen();
        if (current != null) {
            for (int slot = 0; slot < PAGE_SIZE; slot++) {
                if (recipe(slot) != null && recipe(slot).id().equals(current.id())) {
                    selected = slot;
                }
            }
        }
        if (selected >= 0) {
            int x = CHOICE_X + 18 * selected;
            // These four 1-pixel fills make an 18x18 outline along the top, bottom, left and right
            // edges of the cell.
            guiGraphics.fill(x, CHOICE_Y, x + 18, CHOICE_Y + 1, TEAL);
            guiGraphics.fill(x, CHOICE_Y + 17, x + 18, CHOICE_Y + 18, TEAL);
            guiGraphics.fill(x, CHOICE_Y, x + 1, CHOICE_Y + 18, TEAL);
            guiGraphics.fill(x + 17, CHOICE_Y, x + 18, CHOICE_Y + 18, TEAL);
        }
        // The base class draws last, on top of the text and the outline.
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * Water across the left tank, lava across the right one. Each word is cut to its own width,
     * and the lava label is pushed right so the two words never overlap.
     */
    private void drawGaugeNames(GuiGraphics guiGraphics) {
        Component water = Component.translatable("block.minecraft.water");
        Component lava = Component.translatable("block.minecraft.lava");
        int waterWidth = font().width(water);
        int lavaWidth = font().width(lava);

        // Water is centred on x = 16 but kept at or right of x = 4. Lava is centred on x = 38
        // unless that would come within 3 pixels of the end of the water label. With widths 30 and
        // 20: waterX = max(4, 1) = 4 and lavaX = max(28, 37) = 37.
        int waterX = Math.max(4, 16 - waterWidth / 2);
        int lavaX = Math.max(38 - lavaWidth / 2, waterX + waterWidth + 3);
        drawScrollingString(guiGraphics, water, waterX, 18, TextAlignment.LEFT, titleTextColor(), waterWidth, 0, false);
        drawScrollingString(guiGraphics, lava, lavaX, 18, TextAlignment.LEFT, titleTextColor(), lavaWidth, 0, false);
    }

    private void drawProduct(GuiGraphics guiGraphics) {
        RecipeHolder<PetrogenicRecipe> recipe = chosen();
        // With no product, only an amber "none" line is drawn.
        if (recipe == null) {
            drawScrollingString(guiGraphics, EngineeringLang.PETRO_PRODUCT_NONE.translate(), TEXT_X, 38,
                    TextAlignment.LEFT, 0xFFFFD38A, TEXT_WIDTH, 0, false);
            return;
        }
        PetroStatus status = tile.status();
        drawScrollingString(guiGraphics, recipe.value().result().getHoverName(), TEXT_X, 38,
                TextAlignment.LEFT, screenTextColor(), TEXT_WIDTH, 0, false);
        drawScrollingString(guiGraphics, EngineeringLang.PETRO_BLOCKS_PER_SECOND.translate(
                PetroTexts.decimal(tile.blocksPerSecond())), TEXT_X, 52,
                TextAlignment.LEFT, WHITE, TEXT_WIDTH, 0, false);
        // A running machine shows the producing text in grey-blue. Any other status shows its own
        // text in its status colour, with the alpha byte forced to opaque by the OR.
        boolean running = status == PetroStatus.RUNNING;
        Component state = running ? EngineeringLang.PETRO_PRODUCING.translate()
                : Component.translatable(status.translationKey());
        drawScrollingString(guiGraphics, state, TEXT_X, 66,
                TextAlignment.LEFT, running ? RUNNING : 0xFF000000 | PetroTexts.statusColor(status), TEXT_WIDTH, 0, false);
    }
}
