package io.github.obleria.mekanismengineering.clientside;

import io.github.obleria.mekanismengineering.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The player's hands, for the client-side tests. */
final class ClientSide {

    private ClientSide() {
    }

    /** Places the item's block on the ground at pos, as a right-click on the grass below. */
    static BlockEntity place(ServerPlayer player, ItemLike item, BlockPos pos) {
        // Stands the player at the middle of the block two north of pos, level with it, close
        // enough to reach.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.below();
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false));
        // Null when nothing was placed, or the block has no block entity.
        return TestGame.overworld().getBlockEntity(pos);
    }

    /** Right-clicks the block with an empty hand, from where {@link #place} left the player. */
    static void use(ServerPlayer player, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Hits the north face, the side place() left the player on.
        player.gameMode.useItemOn(player, TestGame.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }
}
