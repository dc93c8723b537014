package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;

import mekanism.api.event.MekanismTeleportEvent;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Cancelable teleport event carrying the destination, the teleporting item,
 * the energy cost and the cost mode. The target coordinates are the centre of
 * the destination block.
 */
@Cancelable
public final class QuantumTeleportEvent extends MekanismTeleportEvent {

    private final GlobalPos destination;
    private final ItemStack teleporter;
    private final long cost;
    private final TeleportCosts.Mode mode;

    public QuantumTeleportEvent(ServerPlayer player, GlobalPos destination, ItemStack teleporter, long cost, TeleportCosts.Mode mode) {
        super(player, destination.m_122646_().m_123341_() + 0.5, destination.m_122646_().m_123342_(), destination.m_122646_().m_123343_() + 0.5);
        this.destination = destination;
        this.teleporter = teleporter.m_41777_();
        this.cost = cost;
        this.mode = mode;
    }

    /** The destination's dimension and position. */
    public GlobalPos destination() {
        return destination;
    }

    /** Defensive copy of the teleporting item. */
    public ItemStack teleporter() {
        return teleporter.m_41777_();
    }

    /** The energy cost of this teleport. */
    public long cost() {
        return cost;
    }

    public TeleportCosts.Mode mode() {
        return mode;
    }
}
