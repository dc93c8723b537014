package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import mekanism.api.RelativeSide;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * Which way round the routing tab is looked at, and which side of the block is selected or hovered.
 */
final class RoutingView {
    private final TileEntityDistributor tile;
    /** The direction they faced the moment the machine was opened, which is up the screen before they turn. */
    private final Direction openingForward;
    private Direction viewForward;
    /**
     * FRONT is selected until the player picks another side.
     */
    private RelativeSide selected = RelativeSide.FRONT;
    @Nullable
    private RelativeSide hovered;

    RoutingView(TileEntityDistributor tile) {
        this.tile = tile;
        // With no player yet, the view starts along the block's own facing.
        viewForward = Minecraft.getInstance().player == null
                ? tile.getDirection()
                : Minecraft.getInstance().player.getDirection();
        // Fixed at opening; yourSideRight and yourSideUpper measure each later turn against it.
        openingForward = viewForward;
    }

    RelativeSide selected() {
        return selected;
    }

    void select(RelativeSide side) {
        selected = side;
    }

    @Nullable
    RelativeSide hovered() {
        return hovered;
    }

    void hover(@Nullable RelativeSide side) {
        hovered = side;
    }

    Direction viewForward() {
        return viewForward;
    }

    void rotate(boolean clockwise) {
        // Each call turns a quarter, so four turns the same way come back to the start.
        viewForward = clockwise ? viewForward.getClockWise() : viewForward.getCounterClockWise();
    }

    /** Where a neighbour's card sits for the current view direction. */
    RoutingSlot slot(RelativeSide side) {
        // Depends on both the block's facing and the view, so a card moves when either changes.
        return RoutingGeometry.slot(side, tile.getDirection(), viewForward);
    }

    /** The card box for {@code slot}. */
    int[] labelBox(RoutingSlot slot, boolean output) {
        return RoutingGeometry.labelBox(slot, output, yourSideRight());
    }

    /** Whether the player's side reads on the right for the current view. */
    boolean yourSideRight() {
        return RoutingGeometry.yourSideRight(openingForward, viewForward);
    }

    /** Whether the player's side reads on top for the current view. */
    boolean yourSideUpper() {
        return RoutingGeometry.yourSideUpper(openingForward, viewForward);
    }
}
