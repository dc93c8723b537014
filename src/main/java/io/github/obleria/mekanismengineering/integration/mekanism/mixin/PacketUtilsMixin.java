/*
 * Cancels the handle method of five Mekanism server-bound packets at its start unless a sending
 * player exists and NativePacketAccess.allows that player for the packet's target position; when
 * the check passes, the packet is handled unchanged.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.mixin;

import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;

import mekanism.common.network.to_server.PacketConfigurationUpdate;
import mekanism.common.network.to_server.PacketDropperUse;
import mekanism.common.network.to_server.PacketEditFilter;
import mekanism.common.network.to_server.PacketNewFilter;
import mekanism.common.network.to_server.PacketRemoveModule;

import net.minecraft.core.BlockPos;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Open-container authorization for Mekanism's packets that name a target BlockPos directly.
 */
@Mixin(value = {PacketConfigurationUpdate.class, PacketDropperUse.class, PacketEditFilter.class,
        PacketNewFilter.class, PacketRemoveModule.class}, remap = false)
public abstract class PacketUtilsMixin {

    // Each of these packet classes stores its target in a field named pos, so one shadow serves
    // them all; the other packet mixins read tilePosition instead.
    @Shadow(remap = false)
    private BlockPos pos;

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void engineering$authorize(NetworkEvent.Context context, CallbackInfo callback) {
        if (context.getSender() == null || !NativePacketAccess.allows(context.getSender(), pos)) {
            callback.cancel();
        }
    }
}
