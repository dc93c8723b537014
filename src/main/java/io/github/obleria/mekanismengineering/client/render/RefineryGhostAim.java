/*
 * Client-side helpers for previewing where the ore refinery controller would go. holding finds
 * which hand carries the controller item. placement asks the controller block which state it would
 * take if placed at the aimed hit. The resulting horizontal facing becomes quarter turns for the
 * preview, while a missing or vertical facing yields null so callers show nothing.
 */
package io.github.obleria.mekanismengineering.client.render;

import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeStateFacing;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

final class RefineryGhostAim {
    /**
     * The position the controller would be placed at, and the quarter turns of its facing
     */
    record Placement(BlockPos at, int turns) {
    }

    private RefineryGhostAim() {
    }

    @Nullable
    static InteractionHand holding(LocalPlayer player) {
        Item here = EngineeringBlocks.ORE_REFINERY_CONTROLLER.asItem();
        if (player.getMainHandItem().getItem() == here) {
            return InteractionHand.MAIN_HAND;
        }
        // Null when neither hand holds the controller; the main hand wins when both do.
        return player.getOffhandItem().getItem() == here ? InteractionHand.OFF_HAND : null;
    }

    /**
     * Where a placement at {@code hit} would put the controller, or {@code null} when it would have no horizontal facing
     */
    @Nullable
    static Placement placement(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        // A real placement context lets the block's own getStateForPlacement decide the facing,
        // just as an actual placement would.
        BlockPlaceContext context = new BlockPlaceContext(player, hand, player.getItemInHand(hand), hit);
        BlockState state = Block
              .byItem(EngineeringBlocks.ORE_REFINERY_CONTROLLER.asItem())
              .getStateForPlacement(context);
        AttributeStateFacing facing = state == null ? null : Attribute.get(state, AttributeStateFacing.class);
        if (facing == null) {
            return null;
        }
        Direction direction = facing.getDirection(state);
        // getClickedPos is where the block would land: the hit block if it is replaceable,
        // otherwise the neighbour on the hit face.
        return direction.getAxis().isVertical() ? null : new Placement(
              context.getClickedPos(),
              RefineryFormation.quarterTurns(direction)
        );
    }
}
