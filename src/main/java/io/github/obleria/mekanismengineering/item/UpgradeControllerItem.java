/*
 * Block item for the upgrade controller, forced to a stack size of one, with true passed as the
 * second ItemBlockTooltip argument.
 */
package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

/** The controller's unstackable block item; does nothing when its item entity is destroyed. */
public class UpgradeControllerItem
      extends ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityUpgradeController, Machine<TileEntityUpgradeController>>> {

    public UpgradeControllerItem(BlockTile.BlockTileModel<TileEntityUpgradeController, Machine<TileEntityUpgradeController>> block,
          Properties properties) {
        // stacksTo(1) overrides any stack size the given properties carried.
        super(block, true, properties.stacksTo(1));
    }

    /**
     * The empty override replaces the inherited onDestroyed, so no super call runs when the
     * dropped item entity is destroyed.
     */
    @Override
    public void onDestroyed(@NotNull ItemEntity item, @NotNull DamageSource damageSource) {
        // Intentionally empty
    }
}
