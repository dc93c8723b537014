package io.github.obleria.mekanismengineering.machines;

import io.github.obleria.mekanismengineering.TestGame;

import java.util.HashMap;
import java.util.Map;

import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;

import mekanism.api.Action;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Test helpers for the machines: players, placing blocks as a player does, and feeding machines through their capabilities. */
final class MachineWorld {

    /**
     * Players are cached by name, so a name joins the game only once across tests. Anything set on
     * a player, such as sneaking, carries over to later tests.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    private MachineWorld() {
    }

    static ServerLevel level() {
        return TestGame.overworld();
    }

    static synchronized ServerPlayer player(String name) {
        // synchronized because the cache is a plain HashMap.
        return PLAYERS.computeIfAbsent(name, n -> TestGame.get().join(n));
    }

    /** The player places the block item on top of the block below {@code pos}, then the machine is turned to {@code facing}. */
    @SuppressWarnings("unchecked")
    static <T> T place(ServerPlayer player, ItemLike block, BlockPos pos, Direction facing) {
        ItemStack stack = new ItemStack(block.asItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false);
        player.gameMode.useItemOn(player, level(), stack, InteractionHand.MAIN_HAND, hit);
        // The hand is emptied so that later clicks with an empty hand open machines instead of
        // placing another block.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A null facing, or a block entity that is not a Mekanism tile, keeps the facing given at
        // placement.
        if (level().getBlockEntity(pos) instanceof TileEntityMekanism tile && facing != null) {
            tile.setFacing(facing);
        }
        // The cast is unchecked: a wrong type fails with ClassCastException at the caller. It
        // gives null if nothing was placed.
        return (T) level().getBlockEntity(pos);
    }

    /** The player walks up to {@code pos} and right-clicks it with an empty hand. */
    static void open(ServerPlayer player, BlockPos pos) {
        // Stands the player one block up and two blocks south of pos.
        player.teleportTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 2.5);
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The player's client sends a menu button click for the menu it has open. */
    static void button(ServerPlayer player, int id) {
        // Delivered through the network registry, so the payload's server handler runs as it does
        // for a packet sent by a client.
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER,
                new MenuButtonPayload(player.containerMenu.containerId, id), player);
    }

    /** The player's client sends a selection for the menu it has open. */
    static void select(ServerPlayer player, int action, ResourceLocation identity) {
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER,
                new MenuSelectionPayload(player.containerMenu.containerId, action, identity), player);
    }

    /** Energy pushed in through the machine's energy capability on a side, as a cable does; returns what was taken. */
    static long power(BlockPos pos, Direction side, long joules) {
        var handler = level().getCapability(Capabilities.STRICT_ENERGY.block(), pos, side);
        // insertEnergy returns what was not taken. For example, 100 000 J offered with 40 000 J
        // left over means 60 000 J taken. With no handler, 0 is taken.
        return handler == null ? 0 : joules - handler.insertEnergy(joules, Action.EXECUTE);
    }

    /** Items pushed in through the machine's item capability on a side, as a pipe does; returns how many were refused. */
    static int feed(BlockPos pos, Direction side, ItemStack stack) {
        var handler = level().getCapability(Capabilities.ITEM.block(), pos, side);
        ItemStack rest = stack;
        // Fills the slots in order, passing the remainder on to the next one. With no handler the
        // whole stack counts as refused.
        for (int slot = 0; handler != null && slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            rest = handler.insertItem(slot, rest, false);
        }
        return rest.getCount();
    }
}
