package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyLink;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.function.BooleanSupplier;

import mekanism.api.energy.IEnergyContainer;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Shared energy handling of the zone machines: the energy source buttons, the draw permission
 * and the start gate.
 */
public final class ZoneEnergy {

    /** Base of the energy source click ids, offset by the source's ordinal. */
    public static final int SOURCE = 40;

    private ZoneEnergy() {
    }

    /**
     * Inverse of picked. Example: ordinal 2 gives id 42.
     */
    public static int source(QuantumSource source) {
        return SOURCE + source.ordinal();
    }

    /** The selectable source a click id names; else null. */
    @Nullable
    public static QuantumSource picked(int id) {
        QuantumSource[] sources = QuantumSource.values();
        // Range check before indexing, so ids past the last source return null instead of
        // throwing.
        if (id < SOURCE || id >= SOURCE + sources.length) {
            return null;
        }
        QuantumSource picked = sources[id - SOURCE];
        // Sources not valid for energy are never selectable.
        return picked.validForEnergy() ? picked : null;
    }

    /** Applies a source click: returns whether the id named one. */
    public static boolean pick(ZoneMachine machine, int id) {
        QuantumSource source = picked(id);
        if (source == null) {
            return false;
        }
        machine.setEnergySource(source);
        return true;
    }

    /** Whether the card may draw from its source: the quantum source only while it is enabled in the server config. */
    public static boolean mayDraw(QuantumEnergyCard link) {
        // Sources other than QUANTUM may always draw.
        return link.source() != QuantumSource.QUANTUM || ServerConfig.get(ServerConfig.QUANTUM_ENABLED);
    }

    /** Tops up the machine's own energy container from the link, if it may draw. */
    public static void pull(QuantumEnergyLink link, IEnergyContainer own) {
        if (mayDraw(link)) {
            link.pull(own);
        }
    }

    /**
     * Starts the machine unless its energy source may not draw, in which case the player is told
     * and the start is refused.
     */
    public static boolean start(ZoneMachine machine, ServerPlayer player, BooleanSupplier start) {
        // Checked before the supplier runs, so a refused start never calls it. true shows the
        // message above the hotbar.
        if (!mayDraw(machine.energyLink())) {
            player.displayClientMessage(EngineeringLang.ZONE_START_DISABLED.translate(), true);
            return false;
        }
        return start.getAsBoolean();
    }
}
