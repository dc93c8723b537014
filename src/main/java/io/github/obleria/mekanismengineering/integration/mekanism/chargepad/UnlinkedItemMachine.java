/*
 * Base for machines that rewrite two inputs before the parent applies them. Placement components
 * lose Mekanism's inventory frequency, and configuration card data is filtered through
 * ReceiverFrequencies for the inventory frequency type. Both overrides only build altered input
 * and delegate to the parent.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;

import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * A machine that ignores the inventory frequency an item carries when placed, and has
 * a missing one removed from configuration card data before it is applied.
 */
abstract class UnlinkedItemMachine extends EngineeringTile {

    UnlinkedItemMachine(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // Only the parent sees the filtered view. A subclass can still read its own components
        // from the untouched input, as the charge pad does with its link component.
        super.applyImplicitComponents(
              ReceiverFrequencies.ItemView.itemWithout(input, MekanismDataComponents.INVENTORY_FREQUENCY.value()));
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        // The card's compound is replaced by the filtered one before the parent handles it, so the
        // parent never sees the original card data.
        super.setConfigurationData(provider, player,
              ReceiverFrequencies.cardWithoutMissing(provider, data, FrequencyType.INVENTORY));
    }
}
