/*
 * Menu behind the plant's screen. It sizes the panel and moves the player inventory to fit it. It
 * also decides whether a player may still use the plant. It takes two kinds of server-side
 * request: select sets a recipe on one line or on every line, resolved from a recipe id, and
 * clickMenuButton clears one line. Both refuse on the client and for a player who fails
 * stillValid.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class PetrogenicPlantContainer extends EngineeringTileContainer<TileEntityPetrogenicPlant> {
    /**
     * Panel size in pixels.
     */
    public static final int WIDTH = 234;
    public static final int HEIGHT = 246;

    // The line-selection protocol: LINE + i sets line i to the recipe carried with the click,
    // ALL sets every line to it, and the button id CLEAR_LINE + i clears line i.
    public static final int LINE = 1_000;
    /**
     * Clear ids run from 100 to 100 + LINE_COUNT - 1. Line actions start at 1000, so neither range
     * can reach ALL at 500 while LINE_COUNT stays small enough.
     */
    public static final int CLEAR_LINE = 100;
    public static final int ALL = 500;

    public PetrogenicPlantContainer(int id, Inventory inv, @NotNull TileEntityPetrogenicPlant tile) {
        super(EngineeringContainerTypes.PETROGENIC_SYNTHESIS_PLANT, id, inv, tile);
    }

    @Override
    protected int getInventoryYOffset() {
        // The panel is 246 high, so the inventory moves down by the 80 pixels it has over a
        // 166-high panel.
        return super.getInventoryYOffset() + HEIGHT - 166;
    }

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset() + 29;
    }

    public static boolean withinReach(TileEntityPetrogenicPlant tile, Player player) {
        // Vanilla check that the block entity is still in place and the player is within 6 blocks
        // of it.
        return Container.stillValidBlockEntity(tile,player, 6F);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Requires the same level as the tile, so a player in another dimension fails even at
        // matching coordinates.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel() && withinReach(tile, player) && canPlayerAccess(player) && super.stillValid(player);
    }

    /** Server side of the line-selection protocol; returns whether the click applied. */
    public boolean select(Player player, int action, ResourceLocation identity) {
        if (player.level().isClientSide || !stillValid(player)) {
            return false;
        }
        if (action != ALL && (action < LINE || action >= LINE + PlantReadings.LINE_COUNT)) {
            return false;
        }
        // Resolve the recipe id to its index, or refuse.
        int index = PetrogenicRecipes.indexOf(tile.getLevel(), identity);
        // An unknown recipe id is refused here. The line is left as it was and is not cleared.
        if (index < 0) {
            return false;
        }
        if (action == ALL) {
            tile.selectRecipeForAll(index);
        } else {
            tile.selectRecipe(action - LINE, index);
        }
        return true;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (player.level().isClientSide || !stillValid(player)) {
            return false;
        }
        if (id < CLEAR_LINE || id >= CLEAR_LINE + PlantReadings.LINE_COUNT) {
            return false;
        }
        tile.selectRecipe(id - CLEAR_LINE, -1);
        return true;
    }
}
