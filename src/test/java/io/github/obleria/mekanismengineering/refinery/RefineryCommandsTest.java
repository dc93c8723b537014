/*
 * Runs the mod's commands as the console through TestGame.command and checks each reply line by
 * line. One refinery is followed from build, through forming and a server stop and start, to a
 * confirmed removal.
 */
package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The mod's console commands, typed as an admin types them, through the server's dispatcher. */
class RefineryCommandsTest {

    /**
     * Adds the mod's root command in front, so callers pass only the subcommand and its arguments.
     */
    private static List<String> run(String line) {
        return TestGame.get().command("mekanismengineering " + line);
    }

    @Test
    void anAdminBuildsInspectsAndRemovesARefineryByCommand() {
        TestGame.get().command("forceload add 1000 0 1020 10");
        assertEquals(3, run("about").size());
        assertTrue(run("about").getFirst().startsWith("Mekanism: Engineering 1.4.0"));

        // The build starts at x 1000 and the reply names x 1008. The later checks address x 1001
        // instead, a block the reply does not name.
        assertEquals(List.of("Built a Quantum Ore Refinery (x5, 8 accelerators) at 1008 -60 0"),
                run("build quantum_ore_refinery at 1000 -60 0 north"));
        assertEquals(List.of("All blocks are right; waiting to form"), run("refinery check at 1001 -60 0"));
        // Right after the build the blocks are all in place but not yet formed; five ticks pass
        // before it reports formed.
        TestGame.get().tick(5);
        assertEquals(List.of("The refinery is formed with 8 accelerators"), run("refinery check at 1001 -60 0"));
        List<String> info = run("refinery info at 1001 -60 0");
        assertEquals("Level cap x5, always run off, owner -", info.get(1));
        // The fourth reply line lists what the tanks hold after a default build, with no fill
        // command run.
        assertEquals("Water 3000000 mB, acid 120000 mB, hydrogen chloride 600000 mB, oxygen 600000 mB, energy 640 kJ", info.get(3));
        // The chunks stay forced across a stop and a start: the refinery is there again, formed.
        TestGame.get().stopServer();
        // The start is followed by ticks before checking, so the structure can be found formed
        // again in the forced chunks.
        TestGame.get().startServer();
        TestGame.get().tick(5);
        assertEquals(List.of("The refinery is formed with 8 accelerators"), run("refinery check at 1001 -60 0"));

        // Pre-filled tanks are player input: removal is refused until confirmed.
        assertEquals(List.of("The refinery still holds 3000000 mB water, 120000 mB sulfuric acid, 600000 mB hydrogen chloride, 600000 mB oxygen",
                "[Click to confirm]"), run("remove quantum_ore_refinery at 1001 -60 0"));
        // The same command with confirm goes through; afterwards, info finds no refinery at that
        // spot.
        assertTrue(run("remove quantum_ore_refinery at 1001 -60 0 confirm").getFirst().startsWith("Removed "));
        assertEquals(List.of("No Quantum Ore Refinery there"), run("refinery info at 1001 -60 0"));
    }
}
