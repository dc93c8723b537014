package io.github.obleria.mekanismengineering.recipes;

import io.github.obleria.mekanismengineering.TestGame;

import java.util.HashMap;
import java.util.Map;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Test helpers for the recipe machines: a player placing blocks, and pipes/cables feeding machines through their capabilities. */
final class RecipeWorld {

    /**
     * Players are cached by name so repeated calls reuse one joined player instead of joining
     * again.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    private RecipeWorld() {
    }

    static ServerLevel level() {
        return TestGame.overworld();
    }

    /**
     * synchronized because HashMap is not safe for concurrent access.
     */
    static synchronized ServerPlayer player(String name) {
        return PLAYERS.computeIfAbsent(name, n -> TestGame.get().join(n));
    }

    /** The player, facing north, places the block item on top of the block below {@code pos}. */
    static <T> T place(ServerPlayer player, ItemLike block, BlockPos pos) {
        return place(player, new ItemStack(block.asItem()), pos);
    }

    @SuppressWarnings("unchecked")
    static <T> T place(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // Stands the player 3 blocks south of the target column, at its height, within reach of
        // the block below.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Clicking the top face of the block below puts the new block at pos.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false);
        player.gameMode.useItemOn(player, level(), stack, InteractionHand.MAIN_HAND, hit);
        // The hand is cleared so no leftover stack carries into the player's next action.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The cast is unchecked: a wrong T fails at the caller's assignment, and an empty spot
        // returns null.
        return (T) level().getBlockEntity(pos);
    }

    /** Energy pushed in through the machine's energy capability on a side, as a cable does; returns what was taken. */
    static long power(BlockPos pos, Direction side, long joules) {
        var handler = level().getCapability(Capabilities.STRICT_ENERGY.block(), pos, side);
        // insertEnergy returns what it refused, so 100 offered with 30 back means 70 taken. A side
        // with no energy handler takes 0.
        return handler == null ? 0 : joules - handler.insertEnergy(joules, Action.EXECUTE);
    }

    /** Items pushed in through the machine's item capability on a side, as a pipe does; returns the rest. */
    static ItemStack feed(BlockPos pos, Direction side, ItemStack stack) {
        var handler = level().getCapability(Capabilities.ITEM.block(), pos, side);
        ItemStack rest = stack;
        // Slots are tried in order until the stack is used up. With no handler, the whole stack
        // comes back.
        for (int slot = 0; handler != null && slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            rest = handler.insertItem(slot, rest, false);
        }
        return rest;
    }

    /** A chemical pushed in through the machine's chemical capability on a side, as a tube does; returns the rest. */
    static ChemicalStack pipe(BlockPos pos, Direction side, ChemicalStack stack) {
        var handler = level().getCapability(Capabilities.CHEMICAL.block(), pos, side);
        // With no chemical handler on that side, the whole stack comes back unchanged.
        return handler == null ? stack : handler.insertChemical(stack, Action.EXECUTE);
    }
}
