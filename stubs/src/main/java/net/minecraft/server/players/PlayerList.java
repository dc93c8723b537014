// Stand-in for Minecraft: net.minecraft.server.players.PlayerList, the players connected to the server, their joining
// and leaving, and their saved data.
package net.minecraft.server.players;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** A player joins: the server remembers the profile's name and reads the player's saved data. */
    public void addPlayer(ServerPlayer player) {
        server.getProfileCache().add(player.getGameProfile());
        load(player);
        players.add(player);
    }

    /** Reads the player's data from the world's playerdata folder into the player, when it was saved before. */
    private void load(ServerPlayer player) {
        Path file = file(player);
        try {
            if (Files.exists(file)) {
                player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    /** Writes the player's data to the world's playerdata folder. */
    private void save(ServerPlayer player) {
        Path file = file(player);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    private Path file(ServerPlayer player) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".dat");
    }

    /**
     * A player leaves: NeoForge's logged-out event, their data saved, then they are taken from their level and this
     * list.
     */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.serverLevel().removePlayerImmediately(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.getAdvancements().stopListening();
        players.remove(player);
    }

    public void saveAll() {
        players.forEach(this::save);
    }
}
