package io.github.obleria.mekanismengineering.clientside;

import io.github.obleria.mekanismengineering.TestGame;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The player's hands and the client's view of the overworld, for the client-side tests. */
final class ClientSide {

    private ClientSide() {
    }

    /** Places the item's block on the ground at pos, as a right-click on the grass below. */
    static BlockEntity place(ServerPlayer player, ItemLike item, BlockPos pos) {
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.below();
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false));
        return TestGame.overworld().getBlockEntity(pos);
    }

    /** The client's copy of the overworld: in this one process it reads the server's chunks and recipes. */
    static ClientLevel clientLevel() {
        ServerLevel server = TestGame.overworld();
        return new ClientLevel(server.dimension(), server.dimensionType()) {
            @Override
            public ChunkSource getChunkSource() {
                return server.getChunkSource();
            }

            @Override
            public GameRules getGameRules() {
                return server.getGameRules();
            }

            @Override
            public RecipeManager getRecipeManager() {
                return server.getRecipeManager();
            }

            @Override
            public MinecraftServer getServer() {
                return null;
            }

            @Override
            public RegistryAccess registryAccess() {
                return server.registryAccess();
            }

            @Override
            public List<? extends Player> players() {
                return server.players();
            }
        };
    }
}
