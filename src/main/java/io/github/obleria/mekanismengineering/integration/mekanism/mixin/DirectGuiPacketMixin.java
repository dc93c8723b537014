package io.github.obleria.mekanismengineering.integration.mekanism.mixin;

import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;

import mekanism.common.network.to_server.PacketAddTrusted;
import mekanism.common.network.to_server.PacketGuiButtonPress;
import mekanism.common.network.to_server.PacketGuiSetEnergy;
import mekanism.common.network.to_server.PacketGuiSetFrequency;

import net.minecraft.core.BlockPos;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Confines direct-interaction GUI packets to the player's current tile container. Each packet
 * also names the target position explicitly, so a modified client must not redirect a valid open
 * screen to another position.
 */
@Mixin(value = {PacketAddTrusted.class, PacketGuiButtonPress.class, PacketGuiSetEnergy.class,
        PacketGuiSetFrequency.class}, remap = false)
public abstract class DirectGuiPacketMixin {

    // Shadows the packet's own tilePosition field, so every target class must declare a field with
    // this exact name.
    @Shadow(remap = false)
    private BlockPos tilePosition;

    // Injected at HEAD so the check runs before any of the packet's handling. Cancelling skips the
    // whole handle body.
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void engineering$authorize(NetworkEvent.Context context, CallbackInfo callback) {
        // A missing sender is rejected outright rather than treated as allowed.
        if (context.getSender() == null
                || !NativePacketAccess.allows(context.getSender(), tilePosition)) {
            callback.cancel();
        }
    }
}
