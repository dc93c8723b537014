package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;

import mekanism.api.event.MekanismTeleportEvent;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Cancelable teleport event carrying the destination, the teleporting item,
 * the energy cost and the cost mode. The target coordinates are the centre of
 * the destination block.
 */
public final class QuantumTeleportEvent extends MekanismTeleportEvent implements ICancellableEvent {

    private final GlobalPos destination;
    private final ItemStack teleporter;
    private final long cost;
    private final TeleportCosts.Mode mode;

    public QuantumTeleportEvent(ServerPlayer player, GlobalPos destination, ItemStack teleporter, long cost, TeleportCosts.Mode mode) {
        // X and Z are shifted by 0.5 to the block centre, while Y stays at the block's lower face;
        // a destination at (10, 64, -3) gives target (10.5, 64, -2.5).
        super(player, destination.pos().getX() + 0.5, destination.pos().getY(), destination.pos().getZ() + 0.5);
        this.destination = destination;
        // Copied so later changes to the caller's stack do not alter the event's item.
        this.teleporter = teleporter.copy();
        this.cost = cost;
        this.mode = mode;
    }

    /** The destination's dimension and position. */
    public GlobalPos destination() {
        return destination;
    }

    /** Defensive copy of the teleporting item. */
    public ItemStack teleporter() {
        // Each call returns a fresh copy, so listeners cannot change the stored stack.
        return teleporter.copy();
    }

    /** The energy cost of this teleport. */
    public long cost() {
        return cost;
    }

    public TeleportCosts.Mode mode() {
        return mode;
    }
}
