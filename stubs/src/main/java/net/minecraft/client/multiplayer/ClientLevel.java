// Stand-in for Minecraft: the level as the client holds it. In this one process the client views the server's level:
// its chunks, time, rules, recipes, registries and players, as the server would send them.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    private final ServerLevel viewed;

    public ClientLevel(ServerLevel viewed) {
        super(viewed.dimension(), viewed.dimensionType(), true);
        this.viewed = viewed;
    }

    @Override
    public ChunkSource getChunkSource() {
        return viewed.getChunkSource();
    }

    @Override
    public long getGameTime() {
        return viewed.getGameTime();
    }

    @Override
    public GameRules getGameRules() {
        return viewed.getGameRules();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return viewed.getRecipeManager();
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RegistryAccess registryAccess() {
        return viewed.registryAccess();
    }

    @Override
    public List<? extends Player> players() {
        return viewed.players();
    }
}
