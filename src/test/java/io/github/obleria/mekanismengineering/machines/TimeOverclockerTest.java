package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** M13: a Time Overclocker runs the machine on its face for extra ticks, paid from its battery. */
class TimeOverclockerTest {

    @Test
    void neighbourRunsSixteenTimesFasterOnlyWhilePaid() {
        ServerPlayer player = MachineWorld.player("p7_clock");
        BlockPos at = new BlockPos(7050, -60, 10);
        // A distributor handles one item kind per 40-tick cycle, into a receiver in front of it.
        TileEntityDistributor distributor = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at, Direction.EAST);
        TileEntityDistributor receiver = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at.east(), Direction.EAST);
        TileEntityTimeOverclocker clock = MachineWorld.place(player, EngineeringBlocks.BASIC_TIME_OVERCLOCKER, at.north(), Direction.NORTH);
        for (var item : new net.minecraft.world.item.Item[]{Items.STONE, Items.DIRT, Items.COBBLESTONE, Items.IRON_ORE, Items.CACTUS}) {
            assertEquals(0, MachineWorld.feed(at, Direction.WEST, new ItemStack(item, 4)));
        }
        // No energy: nothing is accelerated.
        TestGame.get().tick(30);
        assertEquals(OverclockerRules.Status.NO_ENERGY, clock.status());
        assertEquals(16, distributor.getBufferedCount());

        assertTrue(MachineWorld.power(at.north(), Direction.UP, 1_000_000) > 0);
        long before = clock.getEnergyContainer().getEnergy();
        TestGame.get().tick(20);
        // Four more cycles of 40 ticks took 20 server ticks: x16.
        assertEquals(0, distributor.getBufferedCount());
        assertEquals(20, receiver.getBufferedCount());
        assertEquals(16, clock.effectiveSpeed());
        assertTrue(clock.getEnergyContainer().getEnergy() < before);
    }
}
