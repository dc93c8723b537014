/*
 * Base class for the refinery controller and its ports. It registers inventory and QIO frequency
 * tracking in the constructor. It joins QuantumNetworkWatch once the superclass has loaded.
 * Frequency set and remove requests are routed through FrequencyGuard and NativePacketAccess.
 * Frequencies are filtered out of placed items and configuration cards before the superclass sees
 * them. Each instance owns one module state, which asks for a save whenever it changes, and one
 * notice sampler; package code reaches both through the final accessors.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryNoticeSampler;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverFrequencies;

import java.util.UUID;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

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
 * Shared base of the refinery machines — the controller and each port — which are linked through inventory and QIO
 * frequencies.
 */
abstract class LinkedByScreenMachine extends EngineeringTile {

    /** Module state; any change marks this tile for saving. */
    private final RefineryModuleState moduleState = new RefineryModuleState(() -> markForSave());

    private final RefineryNoticeSampler notices = new RefineryNoticeSampler();

    LinkedByScreenMachine(final Holder<Block> block, final BlockPos pos, final BlockState state) {
        super(block, pos, state);
        // Inventory and QIO are the same two types that setConfigurationData filters, so card data
        // only touches frequencies tracked here.
        frequencyComponent.track(FrequencyType.INVENTORY, true, true, true);
        frequencyComponent.track(FrequencyType.QIO, true, true, true);
    }

    @Override
    public void onLoad() {
        // The superclass load runs before registering with the watch, so the device is fully
        // loaded when the watch first sees it.
        super.onLoad();
        QuantumNetworkWatch.onDeviceLoad(this);
    }

    @Override
    public void setFrequency(final FrequencyType<?> type, final Frequency.FrequencyIdentity data, final UUID player) {
        // The superclass call is passed to FrequencyGuard as a callback rather than invoked here,
        // so every frequency change made through this tile goes through that guard.
        FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
    }

    @Override
    public void removeFrequency(final FrequencyType<?> type, final Frequency.FrequencyIdentity data, final UUID player) {
        // Removal mirrors setFrequency: the superclass call is handed to NativePacketAccess
        // instead of being made directly.
        NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
    }

    /**
     * Each subclass shares this single sampler instance; the method is final so it cannot be
     * swapped.
     */
    final RefineryNoticeSampler notices() {
        return notices;
    }

    final RefineryModuleState moduleState() {
        return moduleState;
    }

    /** Applies the item's components without the refinery's linked frequencies. */
    @Override
    protected void applyImplicitComponents(final BlockEntity.@NotNull DataComponentInput input) {
        // The refinery's linked frequencies are stripped from the input before the superclass
        // applies it, so a placed item does not bring them along.
        super.applyImplicitComponents(ReceiverFrequencies.ItemView.itemWithout(input, RefineryLinks.itemFrequencies()));
    }

    /** Applies configuration card data with missing inventory and QIO frequencies left out. */
    @Override
    public void setConfigurationData(final HolderLookup.Provider provider, final Player player, final CompoundTag data) {
        // Only inventory and QIO entries whose frequency is missing are dropped from the card
        // data; the rest reaches the superclass unchanged.
        super.setConfigurationData(provider, player, ReceiverFrequencies.cardWithoutMissing(
              provider, data, FrequencyType.INVENTORY, FrequencyType.QIO));
    }
}
