package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.List;

import mekanism.api.radiation.IRadiationManager;
import mekanism.common.lib.radiation.RadiationManager;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;

/**
 * Lock messages and radiation for gas ports.
 */
public final class GasHazards {

    private GasHazards() {}

    /**
     * Why the port is locked: gas still in its buffer, an unreadable saved tag, or else the given stock.
     */
    public static Component lockMessage(GasPort port, long stock) {
        // Buffered gas is reported first, ahead of an unreadable tag.
        if (!port.buffer().isEmpty()) {
            return Component.translatable("gui.mekanismengineering.radio.locked_local", TextUtils.format(port.buffer().stored()));
        }
        return port.unreadableTag() != null ? Component.translatable("gui.mekanismengineering.radio.locked_unreadable")
              : Component.translatable("gui.mekanismengineering.radio.locked_break", TextUtils.format(stock));
    }

    /**
     * Dump the buffer's gas as radiation at the host, on the server, when it is radioactive and radiation is enabled.
     */
    public static void pourOut(GasPort port) {
        GasPortHost host = port.host();
        // Only on the server, and only for a radioactive stack with global radiation enabled.
        if (!host.isRemote() && port.buffer().tank().getStack().isRadioactive() && RadiationManager.isGlobalRadiationEnabled()) {
            IRadiationManager.INSTANCE.dumpRadiation(host.getLevel(), host.getBlockPos(), List.of(port.buffer().tank()), false);
        }
    }

}
