package io.github.obleria.mekanismengineering.quantumlink;

import io.github.obleria.mekanismengineering.TestGame;

import mekanism.api.security.SecurityMode;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** What a player does with their hands in these tests: place a block, right-click it, send a screen's payload. */
final class Hands {

    private Hands() {
    }

    /** Puts the player beside the spot, then places the item's block on the ground there, as a right-click on the grass. */
    static <T extends BlockEntity> T place(ServerPlayer player, ItemLike item, BlockPos pos, Class<T> type) {
        // The player stands centred on x, 1.5 blocks north of the spot and level with it, close
        // enough to reach both the block and the ground below it.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.below();
        // The hit is on the top face of the block underneath, so the item places into pos itself.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false);
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND, hit);
        // The cast throws if a different block entity is there. If nothing was placed, it returns
        // null.
        return type.cast(TestGame.overworld().getBlockEntity(pos));
    }

    /** Walks up to the block and right-clicks it with an empty hand (opens its screen). */
    static void use(ServerPlayer player, BlockPos pos) {
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
        // An empty hand makes the click reach the block's own use instead of placing an item.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The north face is the one facing the player, who stands on the negative-z side.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false);
        player.gameMode.useItemOn(player, TestGame.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
    }

    /** The player's client sends a payload to the server. */
    static boolean send(ServerPlayer player, CustomPacketPayload payload) {
        // The tests assert this result to confirm the server accepted the payload.
        return NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, payload, player);
    }

    static Frequency.FrequencyIdentity publicName(String name) {
        // This is a public identity with no owner set. Its name is what ties devices to one
        // frequency.
        return new Frequency.FrequencyIdentity(name, SecurityMode.PUBLIC, null);
    }

    /** The public inventory frequency of that name, as the entangloporter's frequency screen makes it. */
    static InventoryFrequency inventory(String name, ServerPlayer owner) {
        Frequency.FrequencyIdentity identity = publicName(name);
        // Asking again with the same name and owner returns that frequency, so a device keyed with
        // publicName(name) lands on it.
        return FrequencyType.INVENTORY.getManager(identity, owner.getUUID()).getOrCreateFrequency(identity, owner.getUUID());
    }
}
