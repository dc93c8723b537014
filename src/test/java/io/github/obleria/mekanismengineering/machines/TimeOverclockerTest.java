/*
 * Checks Time Overclocker acceleration by timing a distributor that hands one item kind per
 * 40-tick cycle to a receiver east of it, with buffered counts as the clock. feedFiveKinds loads
 * 20 items of five kinds, so the distributor's count falls by four per cycle and the receiver's
 * rises by four. The first test compares the unpowered and powered runs. The second opens the
 * overclocker's screen on the client and clicks its redstone tab to switch between holding and
 * running.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.client.gui.element.tab.GuiRedstoneControlTab;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** A Time Overclocker runs the machine on its face for extra ticks, paid from its battery. */
class TimeOverclockerTest {

    /** Four each of five item kinds into the distributor: one kind goes out per 40-tick cycle. */
    private static void feedFiveKinds(BlockPos at) {
        for (var item : new net.minecraft.world.item.Item[]{Items.STONE, Items.DIRT, Items.COBBLESTONE, Items.IRON_ORE, Items.CACTUS}) {
            // feed returns the part of the stack not accepted, so 0 means all four went in.
            assertEquals(0, MachineWorld.feed(at, Direction.WEST, new ItemStack(item, 4)));
        }
    }

    @Test
    void neighbourRunsSixteenTimesFasterOnlyWhilePaid() {
        ServerPlayer player = MachineWorld.player("clock_user");
        BlockPos at = new BlockPos(7050, -60, 10);
        // A distributor handles one item kind per 40-tick cycle, into a receiver in front of it.
        TileEntityDistributor distributor = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at, Direction.EAST);
        TileEntityDistributor receiver = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at.east(), Direction.EAST);
        TileEntityTimeOverclocker clock = MachineWorld.place(player, EngineeringBlocks.BASIC_TIME_OVERCLOCKER, at.north(), Direction.NORTH);
        feedFiveKinds(at);
        // No energy: nothing is accelerated.
        TestGame.get().tick(30);
        assertEquals(OverclockerRules.Status.NO_ENERGY, clock.status());
        // 16 of 20 remain: one kind went out during the first 30 unaccelerated ticks.
        assertEquals(16, distributor.getBufferedCount());

        // power returns the energy accepted; more than zero shows the battery took a charge.
        assertTrue(MachineWorld.power(at.north(), Direction.UP, 1_000_000) > 0);
        long before = clock.getEnergyContainer().getEnergy();
        TestGame.get().tick(20);
        // Four more cycles of 40 ticks took 20 server ticks: x16.
        assertEquals(0, distributor.getBufferedCount());
        // At x16, 20 server ticks are 320 machine ticks, more than the 160 the four remaining
        // 40-tick cycles need, so the receiver holds all 20.
        assertEquals(20, receiver.getBufferedCount());
        assertEquals(16, clock.effectiveSpeed());
        // The battery fell, showing the extra ticks were paid from it.
        assertTrue(clock.getEnergyContainer().getEnergy() < before);
    }

    @Test
    void itsScreensRedstoneTabHoldsItWithoutASignalUntilSetToRunWithoutOne() {
        // The client's player is needed because the test reads the screen the client opens.
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(7050, -60, 60);
        TileEntityDistributor distributor = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at, Direction.EAST);
        MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at.east(), Direction.EAST);
        TileEntityTimeOverclocker clock = MachineWorld.place(player, EngineeringBlocks.BASIC_TIME_OVERCLOCKER, at.north(), Direction.NORTH);
        feedFiveKinds(at);
        assertTrue(MachineWorld.power(at.north(), Direction.UP, 1_000_000) > 0);
        MachineWorld.open(player, at.north());
        Screen screen = Minecraft.getInstance().screen;
        // Finds Mekanism's redstone control tab among the screen's widgets; orElseThrow fails the
        // test if it is absent.
        GuiRedstoneControlTab tab = (GuiRedstoneControlTab) screen.children().stream()
                .filter(GuiRedstoneControlTab.class::isInstance).findFirst().orElseThrow();
        try {
            // High: it runs only with a signal, and none reaches it.
            screen.mouseClicked(tab.getX() + 1, tab.getY() + 1, 0);
            TestGame.get().tick(20);
            assertEquals(OverclockerRules.Status.REDSTONE, clock.status());
            // 16 left, as in the unpowered run, shows the charged overclocker did not accelerate.
            assertEquals(16, distributor.getBufferedCount());
            // Low: it runs without one.
            screen.mouseClicked(tab.getX() + 1, tab.getY() + 1, 0);
            TestGame.get().tick(20);
            assertEquals(OverclockerRules.Status.RUNNING, clock.status());
            assertEquals(0, distributor.getBufferedCount());
        } finally {
            // Closing the screen in finally keeps a failed assertion from leaving it open for
            // later tests.
            Minecraft.getInstance().setScreen(null);
        }
    }
}
