package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.WorldStamp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModMismatchEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.junit.jupiter.api.Test;

/**
 * Loading a world last saved by an older version backs up the mod's files and tells each player once.
 * The host fires the mismatch event when it loads such a world; the shared test server is running already, so the
 * test fires it on the mod buses as the host does, followed by the server-started event that comes next.
 */
class WorldUpgradeTest {

    /**
     * This simulates a load: the mismatch event with the mod's saved and current versions, then
     * the server-started event.
     */
    private static void load(MinecraftServer server, Path world, String from, String to) {
        TestGame.get().postAll(new ModMismatchEvent(new LevelStorageSource.LevelDirectory(world),
                Map.of("mekanismengineering", new DefaultArtifactVersion(from)),
                Map.of("mekanismengineering", new DefaultArtifactVersion(to))));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /**
     * Only the three upgrade notices are kept from everything the player has received.
     */
    private static List<String> upgradeLines(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString)
                .filter(line -> line.startsWith("Mekanism: Engineering was updated") || line.contains("adds new machines")
                        || line.contains("server config for new settings")).toList();
    }

    @Test
    void olderWorldIsBackedUpAndEachPlayerToldOnce() throws Exception {
        MinecraftServer server = TestGame.get().server();
        // the world's level.dat, written when the server started, is among the files to back up
        Path world = server.getWorldPath(LevelResource.ROOT);
        Path backups = world.resolve("mekanismengineering-backups");

        // A change within 1.4 is not one to back up for: nothing is copied or told.
        load(server, world, "1.4.0", "1.4.1");
        assertFalse(Files.exists(backups));
        ServerPlayer early = TestGame.get().join("update_early");
        assertEquals(List.of(), upgradeLines(early));

        load(server, world, "1.3.2", "1.4.0");
        // The backup folder is named "<from>-to-<to>" and holds a copy of the world's level.dat.
        assertTrue(Files.isRegularFile(backups.resolve("1.3.2-to-1.4.0").resolve("level.dat")));
        ServerPlayer player = TestGame.get().join("update_told");
        List<String> told = upgradeLines(player);
        // The failure message lists all received messages, to show which notices were missing or
        // extra.
        assertEquals(3, told.size(), player.getReceivedMessages().toString());
        assertTrue(told.get(0).contains("from 1.3.2 to 1.4.0"), told.get(0));
        // Logging in again must add no notices, since each player is told only once.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(told, upgradeLines(player));
        // Leave the shared world unstamped for the players of other tests.
        WorldStamp.get(server).record("", "");
    }
}
