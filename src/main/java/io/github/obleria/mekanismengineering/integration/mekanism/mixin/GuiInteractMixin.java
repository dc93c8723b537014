/*
 * Cancels PacketGuiInteract before its handler runs unless the packet came from a player whom
 * NativePacketAccess.allows to act on the packet's tilePosition.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.mixin;

import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;

import mekanism.common.network.to_server.PacketGuiInteract;

import net.minecraft.core.BlockPos;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Restricts generic GUI interactions to tiles actually opened by the sender. */
@Mixin(value = PacketGuiInteract.class, remap = false)
public abstract class GuiInteractMixin {

    @Shadow(remap = false)
    private BlockPos tilePosition;

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void engineering$authorize(NetworkEvent.Context context, CallbackInfo callback) {
        // A null sender cancels too, so the packet is dropped when the context carries no sending
        // player.
        if (context.getSender() == null
                || !NativePacketAccess.allows(context.getSender(), tilePosition)) {
            callback.cancel();
        }
    }
}
