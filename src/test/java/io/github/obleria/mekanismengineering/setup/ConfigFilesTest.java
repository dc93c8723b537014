/*
 * Checks that the mod's server config goes through its file on disk. One test edits the TOML file,
 * reloads it through the config tracker and reads the value back through a command. The other
 * posts server-start events to run the speed migration once per world. Both tests change the
 * shared server config and the shared file, so each puts them back in a finally block.
 */
package io.github.obleria.mekanismengineering.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.config.SpeedMigrationState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.junit.jupiter.api.Test;

/** The mod's config files, as the start writes and reads them. */
class ConfigFilesTest {

    /**
     * SERVER_FOLDER is the folder handed to loadConfigs, and SERVER_FILE is read back as the saved
     * config. Both paths must match where the test game's server keeps its serverconfig, or the
     * tests edit and read a file the game never uses.
     */
    private static final Path RUN = Path.of("target", "test-run");
    private static final Path SERVER_FOLDER = RUN.resolve("world").resolve("serverconfig");
    private static final Path SERVER_FILE = SERVER_FOLDER.resolve("mekanismengineering-server.toml");

    /**
     * Parses the whole file again on each call, so an assert sees what was saved to disk, not only
     * the value held in memory.
     */
    private static Config read(Path file) throws IOException {
        return new TomlParser().parse(Files.readString(file));
    }

    /** What the start does with the server config files when the server starts next. */
    private static void restartServerConfig() {
        // Unloading first drops the tracked SERVER configs, so the load that follows reads the
        // edited file fresh, as a new start would.
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, SERVER_FOLDER);
    }

    private static void writeMaxRadius(String value) throws IOException {
        String text = Files.readString(SERVER_FILE);
        // The lazy [^\[]*? cannot cross another '[', so only a maxRadius inside the
        // [quantum_miner] table matches, and $1 keeps everything up to " = ". For example,
        // "[quantum_miner]\nenabled = true\nmaxRadius = 128" with "64" becomes "...maxRadius =
        // 64". If the key is absent from that table, the text is written back unchanged.
        Files.writeString(SERVER_FILE, text.replaceFirst("(\\[quantum_miner\\][^\\[]*?maxRadius = )\\d+", "$1" + value));
    }

    @Test
    void aChangedServerValueIsWhatTheNextStartReads() throws IOException {
        var game = TestGame.get();
        try {
            writeMaxRadius("64");
            // Editing the file alone does not change the running config; only this reload makes
            // the game read 64.
            restartServerConfig();
            assertTrue(game.command("mekanismengineering about").contains(
                    "Quantum miner enabled: true, max radius: 64, relocation enabled: true"));
        } finally {
            // Puts 128 back and reloads even when the assert fails, so later tests in the same
            // game do not see 64.
            writeMaxRadius("128");
            restartServerConfig();
        }
    }

    @Test
    void theSpeedMigrationRunsOncePerWorldAtServerStart() throws IOException {
        MinecraftServer server = TestGame.get().server();
        // Holds the per-world flag that records whether the migration has run; the test sets and
        // reads that flag directly.
        SpeedMigrationState world = SpeedMigrationState.get(server);
        try {
            // A world from before 1.3 still at the old default.
            world.setMigrated(false);
            ServerConfig.QUANTUM_SPEED_MULTIPLIER.set(4.0);
            // Posting the event runs the start-up handlers against the current config without
            // restarting the server. Here the old value 4.0 on an unmigrated world becomes 8.0.
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
            assertEquals(8.0, ServerConfig.get(ServerConfig.QUANTUM_SPEED_MULTIPLIER));
            // Reads the file, not the in-memory config, so this checks that the migration also
            // saved its change.
            assertEquals(8.0, read(SERVER_FILE).<Number>get("quantum_miner.speedMultiplier").doubleValue());
            assertTrue(world.isMigrated());

            // Migrated once: an admin who sets 4.0 again keeps it.
            ServerConfig.QUANTUM_SPEED_MULTIPLIER.set(4.0);
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
            // The world is now flagged as migrated, so the same start event leaves the admin's 4.0
            // as it is.
            assertEquals(4.0, ServerConfig.get(ServerConfig.QUANTUM_SPEED_MULTIPLIER));
        } finally {
            ServerConfig.QUANTUM_SPEED_MULTIPLIER.set(ServerConfig.QUANTUM_SPEED_MULTIPLIER.getDefault());
            // Saving the default writes it to disk too, so later tests that read the file do not
            // find 8.0 or 4.0 there.
            ServerConfig.SPEC.save();
        }
    }
}
