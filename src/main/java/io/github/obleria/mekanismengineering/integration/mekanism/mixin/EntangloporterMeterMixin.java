/*
 * Wraps the capabilities a Quantum Entangloporter or Radioactive Quantum Entangloporter hands out
 * on a side, so resources delivered through them pass through QuantumDeviceMeter. The injection
 * runs after every CapabilityTileEntity.getCapability, swaps the returned LazyOptional for a
 * wrapper cached per original, and a listener on the original invalidates the wrapper and drops
 * its cache entry.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.mixin;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.registry.EngineeringTileEntityTypes;

import java.util.IdentityHashMap;
import java.util.Map;

import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.base.CapabilityTileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Meters capability-based resource delivery into QE/RQE blocks. Each original capability gets
 * one cached metering wrapper, which is invalidated together with the original.
 */
@Mixin(value = CapabilityTileEntity.class, remap = false)
public abstract class EntangloporterMeterMixin extends BlockEntity {

    /**
     * Keyed by reference, so each distinct original LazyOptional gets its own wrapper and repeated
     * queries for it return that same wrapper.
     */
    @Unique
    private final Map<LazyOptional<?>, LazyOptional<?>> engineering$metered = new IdentityHashMap<>();

    protected EntangloporterMeterMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Inject(method = "getCapability", at = @At("RETURN"), cancellable = true)
    private <T> void engineering$meter(@NotNull Capability<T> capability, @Nullable Direction side,
                                       CallbackInfoReturnable<LazyOptional<T>> result) {
        BlockEntity device = (BlockEntity) (Object) this;
        // && binds tighter than ||: unsided queries, unmeasured capabilities and any tile type
        // other than the two entangloporters keep the original result.
        if (side == null || !QuantumDeviceMeter.measures(capability)
                || device.m_58903_() != MekanismTileEntityTypes.QUANTUM_ENTANGLOPORTER.get()
                && device.m_58903_() != EngineeringTileEntityTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER.get()) {
            return;
        }
        LazyOptional<T> original = result.getReturnValue();
        // An empty result is passed through and nothing is cached for it.
        if (!original.isPresent()) {
            return;
        }
        LazyOptional<T> wrapped = (LazyOptional<T>) engineering$metered.get(original);
        if (wrapped == null) {
            // lazyMap defers building the metering handler until the wrapper is resolved.
            wrapped = original.lazyMap(handler -> QuantumDeviceMeter.receiving(device, capability, handler));
            LazyOptional<T> metered = wrapped;
            // Without this, holders of the wrapper would keep using it after the original is
            // invalidated and the map would keep the dead entry; the next query then builds a
            // fresh wrapper.
            original.addListener(ignored -> {
                metered.invalidate();
                engineering$metered.remove(original);
            });
            engineering$metered.put(original, wrapped);
        }
        result.setReturnValue(wrapped);
    }
}
