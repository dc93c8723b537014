/*
 * Checks that posting ServerStoppedEvent clears three kinds of memory the mod keeps for a running
 * server: overclock marks, once-only warning keys and flow meter samples. The test first fills
 * each one: two distributors fed two item kinds sit beside a powered Time Overclocker and run
 * three ticks, a warning key is spent once, and a meter gets two samples that give a rate. It then
 * posts the stop event and checks that each memory reads as new.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerPurge;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowMeter;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

/** What the mod remembers for a running server is dropped when the server stops. */
class StopPurgeTest {

    @Test
    void stoppedServerForgetsWarningsOverclockMarksAndFlowSamples() {
        ServerPlayer player = MachineWorld.player("purge_user");
        BlockPos at = new BlockPos(7200, -60, 10);
        MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at, Direction.EAST);
        MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at.east(), Direction.EAST);
        MachineWorld.place(player, EngineeringBlocks.BASIC_TIME_OVERCLOCKER, at.north(), Direction.NORTH);
        MachineWorld.feed(at, Direction.WEST, new ItemStack(Items.STONE, 4));
        MachineWorld.feed(at, Direction.WEST, new ItemStack(Items.DIRT, 4));
        MachineWorld.power(at.north(), Direction.UP, 100_000);
        // Three ticks let the powered overclocker run, which must leave at least one remembered
        // mark for the purge to clear.
        TestGame.get().tick(3);
        assertTrue(OverclockerPurge.remembered() > 0);
        // first returns true only the first time a key is seen, so the false that follows shows
        // the key is now remembered.
        assertTrue(WarnOnce.first("purge.warning"));
        assertFalse(WarnOnce.first("purge.warning"));
        // The first sample for a key only seeds the meter; its return value is not checked.
        QuantumFlowMeter.measure("purge.meter", 0, new double[]{0});
        // The rate is the value change over the time change: (400 - 0) / (40 - 0) = 10.
        assertArrayEquals(new double[]{10}, QuantumFlowMeter.measure("purge.meter", 40, new double[]{400}));

        // Posting the event runs the mod's stop listeners without stopping the server itself.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(TestGame.get().server()));
        assertEquals(0, OverclockerPurge.remembered());
        assertTrue(WarnOnce.first("purge.warning"));
        // With its earlier sample purged, the sample at 80 acts as a first sample again and yields
        // an empty array, not (800 - 400) / (80 - 40).
        assertEquals(0, QuantumFlowMeter.measure("purge.meter", 80, new double[]{800}).length);
    }
}
