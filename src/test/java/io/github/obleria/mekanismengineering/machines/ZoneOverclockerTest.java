/*
 * Drives the zone overclocker through the same menus and buttons a player uses, then checks the
 * effect in the world. The first test feeds items to a distributor, whitelists the distributor's
 * block from the config menu and starts the overclocker. It then compares how many items have
 * moved before and after the overclocker gets energy. The second test opens the config screen on
 * the client player and reads the radius limit from the client's copy of the overclocker.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumOverclockerConfig;
import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The Quantum Digital Time Overclocker accelerates the whitelisted blocks of its zone, set up from its screens. */
class ZoneOverclockerTest {

    @Test
    void whitelistedMachineInTheZoneRunsFasterOncePowered() {
        ServerPlayer player = MachineWorld.player("zone_user");
        BlockPos at = new BlockPos(7250, -60, 10);
        TileEntityQuantumDigitalTimeOverclocker clock = MachineWorld.place(player, EngineeringBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER, at, Direction.NORTH);
        // The distributor stands six blocks east of the overclocker, and the receiver is the next
        // block east, where the assertions expect the items to end up.
        BlockPos machine = at.east(6);
        TileEntityDistributor distributor = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, machine, Direction.EAST);
        TileEntityDistributor receiver = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, machine.east(), Direction.EAST);
        // Five stacks of four give the distributor 20 items, and a result of 0 for each feed means
        // every item was taken in from the west side.
        for (Item item : new Item[]{Items.STONE, Items.DIRT, Items.COBBLESTONE, Items.IRON_ORE, Items.CACTUS}) {
            assertEquals(0, MachineWorld.feed(machine, Direction.WEST, new ItemStack(item, 4)));
        }

        MachineWorld.open(player, at);
        assertInstanceOf(QuantumDigitalTimeOverclockerContainer.class, player.containerMenu);
        // Each button goes to whichever menu is open at that moment, so the container type is
        // checked after every button that changes screens.
        MachineWorld.button(player, QuantumDigitalTimeOverclockerContainer.OPEN_CONFIG);
        assertInstanceOf(QuantumDigitalTimeOverclockerConfigContainer.class, player.containerMenu);
        MachineWorld.button(player, QuantumDigitalTimeOverclockerConfigContainer.SET_WHITELIST);
        // Adds a block-kind whitelist entry named by the distributor's registry key; BACK then
        // returns to the main menu, where Start is pressed.
        MachineWorld.select(player, FilterAdd.action(FilterSpec.Kind.BLOCK, false),
                BuiltInRegistries.BLOCK.getKey(EngineeringBlocks.DISTRIBUTOR.get()));
        MachineWorld.button(player, ZoneConfigContainer.BACK);
        assertInstanceOf(QuantumDigitalTimeOverclockerContainer.class, player.containerMenu);
        MachineWorld.button(player, QuantumDigitalTimeOverclockerContainer.BUTTON_START);
        assertTrue(clock.isRunning());

        // No energy: the zone is scanned but nothing is accelerated.
        TestGame.get().tick(30);
        assertEquals(OverclockerRules.Status.NO_ENERGY, clock.status());
        // Of the 20 items fed in, 16 remain after 30 unpowered ticks, so only 4 moved at the
        // distributor's normal pace.
        assertEquals(16, distributor.getBufferedCount());

        // Power enters through the bottom face, and a positive return shows that some of the
        // 10,000,000 was accepted.
        assertTrue(MachineWorld.power(at, Direction.DOWN, 10_000_000) > 0);
        TestGame.get().tick(20);
        // Within 20 powered ticks the remaining 16 items leave and the receiver holds all 20, far
        // beyond the 4 that moved in 30 unpowered ticks.
        assertEquals(0, distributor.getBufferedCount());
        assertEquals(20, receiver.getBufferedCount());
        assertTrue(clock.acceleratedCount() >= 1);
    }

    @Test
    void itsConfigScreenShowsTheRealMaximumRadius() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(7250, -60, 60);
        MachineWorld.place(player, EngineeringBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER, at, Direction.NORTH);
        MachineWorld.open(player, at);
        MachineWorld.button(player, QuantumDigitalTimeOverclockerContainer.OPEN_CONFIG);
        GuiQuantumOverclockerConfig screen = assertInstanceOf(GuiQuantumOverclockerConfig.class, Minecraft.getInstance().screen);
        // One tick lets the server's values reach the client's copy before it is read.
        TestGame.get().tick();
        // the screen's "max" under the radius field, on the client's copy of the overclocker
        assertEquals(ServerConfig.get(ServerConfig.QDTO_MAX_RADIUS), screen.getTileEntity().zoneMaxRadius());
        // Closing the menu leaves the client player with no open container.
        player.closeContainer();
    }
}
