package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Container for the petrogenic synthesizer: a larger frame to host the recipe
 * panel, with the player inventory placed beneath it.
 */
public class PetrogenicSynthesizerContainer
      extends EngineeringTileContainer<TileEntityPetrogenicSynthesizer> {

   /** Menu button id that clears the recipe selection. */
   public static final int CLEAR = 99;

   /** Action id for selecting a recipe by its identity. */
   public static final int SELECT_PRODUCT = 100;

   /** Larger than the base frame to host the recipe panel. */
   public static final int WIDTH = 200;
   public static final int HEIGHT = 236;

   public PetrogenicSynthesizerContainer(int id,
                                         Inventory inv,
                                         @NotNull TileEntityPetrogenicSynthesizer tile) {
      super(EngineeringContainerTypes.PETROGENIC_SYNTHESIZER, id, inv, tile);
   }

   @Override
   protected int getInventoryYOffset() {
      // Place the player inventory beneath the tall frame.
      return super.getInventoryYOffset() + (HEIGHT - 166);
   }

   @Override
   protected int getInventoryXOffset() {
      // Centres the 176-wide player inventory in the 200-wide frame: (200 - 176) / 2 = 12 pixels
      // to the right.
      return super.getInventoryXOffset() + (WIDTH - 176) / 2;
   }

   @Override
   public boolean stillValid(@NotNull Player player) {
      // Every condition must hold: the player alive, the block entity still present, in the
      // player's level and within reach, and access permitted, before the base check runs.
      return player.isAlive() && !tile.isRemoved()
            && player.level() == tile.getLevel()
            && Container.stillValidBlockEntity(tile, player)
            && canPlayerAccess(player)
            && super.stillValid(player);
   }


   /**
    * Select a recipe by its identity, resolved to an index on the server.
    * Refused on the client, for other actions, when the menu is no longer
    * valid, or when the identity is unknown.
    */
   public boolean select(Player player, int action, ResourceLocation identity) {
      // Only the server resolves and applies a selection, and only while the menu is still valid,
      // so a player whose block was removed or who walked away cannot change it.
      if (player.level().isClientSide || action != SELECT_PRODUCT
            || !stillValid(player)) {
         return false;
      }
      int index = PetrogenicRecipes.indexOf(tile.getLevel(), identity);
      if (index < 0) {
         return false;  // No recipe with that identity.
      }
      tile.selectRecipe(index);
      return true;
   }

   @Override
   public boolean clickMenuButton(@NotNull Player player, int id) {
      if (player.level().isClientSide || !stillValid(player)) {
         return false;
      }
      if (id == CLEAR) {
         // Clearing passes index -1 to the tile; any other button id is refused.
         tile.selectRecipe(-1);
         return true;
      }
      return false;
   }
}
