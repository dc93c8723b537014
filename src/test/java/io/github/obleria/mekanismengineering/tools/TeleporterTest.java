/*
 * Tests the Quantum Portable Teleporter through the same server calls a client makes. Using the
 * item claims it and opens it, and requests are delivered as payloads straight to their server
 * handlers. The tests then check the player's position, the energy left in the held stack, the
 * open menu and the messages received. Several tests use their own player name and coordinates in
 * the shared test game. The tests on the client's player also check which screen the client opens,
 * and close it again.
 */
package io.github.obleria.mekanismengineering.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.GuiPetrogenicPlant;
import io.github.obleria.mekanismengineering.client.gui.GuiQuantumPortableTeleporter;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumTeleporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterRequestPayload;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.stream.IntStream;

import mekanism.api.security.IItemSecurityUtils;
import mekanism.api.security.SecurityMode;
import mekanism.client.gui.element.tab.GuiSecurityTab;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.network.to_server.PacketSecurityMode;
import mekanism.common.network.to_server.frequency.PacketSetItemFrequency;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityTeleporter;
import mekanism.common.util.StorageUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The Quantum Portable Teleporter, used as a player does: claim, open, check, jump. */
class TeleporterTest {

    /**
     * Read once when the class loads; every teleporter built here is filled to this amount, and
     * expected costs derive from it.
     */
    private static final long CAPACITY = ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY);

    /** A player at x, z holding a full teleporter whose screen is open; returns the menu's id. */
    private static int openTeleporter(ServerPlayer player, int x, int z) {
        // Stands the player at the centre of the block column, at y -60.
        player.teleportTo(x + 0.5, -60, z + 0.5);
        ItemStack teleporter = Joules.filled(ModItems.QUANTUM_PORTABLE_TELEPORTER, CAPACITY);
        player.setItemInHand(InteractionHand.MAIN_HAND, teleporter);
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND); // claims it
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND); // opens it
        // Fails if the second use opened any other menu. Requests must carry this menu id.
        return assertInstanceOf(QuantumTeleporterContainer.class, player.containerMenu).containerId;
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Calls the payload's server handler directly for this player, with no network in between.
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, payload, player);
    }

    private static TeleporterRequestPayload request(int menu, int id, TeleportSessions.Request request, TeleportCosts.Mode mode,
            int x, int y, int z) {
        // The target dimension is always the overworld here.
        return TeleporterRequestPayload.of(menu, id, request, mode, "minecraft:overworld", x, y, z, false);
    }

    private static long energy(ServerPlayer player) {
        // Reads energy container 0 of the held stack, which is the teleporter's charge.
        return Joules.stored(StorageUtils.getEnergyContainer(player.getMainHandItem(), 0));
    }

    @Test
    void jumpsToTypedCoordinatesAndChargesItsEnergy() {
        ServerPlayer player = TestGame.get().join("tp_coordinates");
        int menu = openTeleporter(player, 4010, 10);
        send(player, request(menu, 1, TeleportSessions.Request.CHECK, TeleportCosts.Mode.COORDINATES, 4100, -60, 100));
        // Request ids rise from one request to the next, 1 then 2.
        send(player, request(menu, 2, TeleportSessions.Request.TELEPORT, TeleportCosts.Mode.COORDINATES, 4100, -60, 100));

        assertEquals(new BlockPos(4100, -60, 100), player.blockPosition());
        // The expected charge uses the same formula as the mod: the cost of the full capacity at
        // the COORDINATES mode's percent. The test therefore follows config changes instead of a
        // fixed number.
        long cost = TeleportCosts.cost(CAPACITY, TeleportSessions.percent(TeleportCosts.Mode.COORDINATES));
        assertEquals(CAPACITY - cost, energy(player));
    }

    @Test
    void aPlayerWhoLeavesWithAChargerInTheScreenHasItBackInTheirSavedInventory() {
        // Makes sure the client's player exists, so tp_charger joins as a separate, ordinary
        // server player.
        TestGame.clientPlayer(); // the client's player is someone else
        Game game = TestGame.get();
        ServerPlayer player = game.join("tp_charger");
        openTeleporter(player, 4030, 30);
        player.getInventory().setItem(1, Joules.filled(ModItems.COMPANION, ServerConfig.get(ServerConfig.COMPANION_ENERGY_CAPACITY)));
        AbstractContainerMenu menu = player.containerMenu;
        // Menu slot numbers differ from inventory slot numbers, so this finds the menu slot that
        // shows hotbar slot 1. If there is none, orElseThrow fails the test.
        int hotbar = IntStream.range(0, menu.slots.size()).filter(i -> menu.slots.get(i).container == player.getInventory()
                && menu.slots.get(i).getContainerSlot() == 1).findFirst().orElseThrow();
        // A shift-click moves the charger into the screen's charge slot, emptying hotbar slot 1.
        menu.clicked(hotbar, 0, ClickType.QUICK_MOVE, player);
        assertTrue(player.getInventory().getItem(1).isEmpty(), "the charger sits in the screen's charge slot");

        // Leaving with the screen still open must save the charger back. The new join reads the
        // saved inventory and finds it in slot 1.
        game.leave(player);
        assertTrue(game.join("tp_charger").getInventory().getItem(1).is(ModItems.COMPANION.asItem()));
    }

    /** The client's player stands at x, z looking north and down by the pitch, and the client draws the frame that aims. */
    private static void look(ServerPlayer player, int x, int z, float pitch) {
        // A yaw of 180 faces north (toward lower z). The tick lets the client take on the new
        // position and aim before startUseItem.
        player.teleportTo(player.serverLevel(), x + 0.5, -60, z + 0.5, 180, pitch);
        TestGame.get().tick();
    }

    @Test
    void theUseKeyOnAPlacedMachinesShellOpensTheMachineNotTheTeleporterInHand() {
        ServerPlayer player = TestGame.clientPlayer();
        Minecraft client = Minecraft.getInstance();
        // Looking down at the grass, the player places a synthesis plant with the use key: it stands two blocks ahead.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT.asItem()));
        look(player, 4300, 30, 45);
        client.startUseItem();
        // Looking 45 degrees down from z 30, the use key hits the grass two blocks north, so the
        // plant stands at z 28.
        assertInstanceOf(TileEntityPetrogenicPlant.class, TestGame.overworld().getBlockEntity(new BlockPos(4300, -60, 28)));

        ItemStack teleporter = Joules.filled(ModItems.QUANTUM_PORTABLE_TELEPORTER, CAPACITY);
        player.setItemInHand(InteractionHand.MAIN_HAND, teleporter);
        // The teleporter is claimed first, so the later use key press would otherwise go to an
        // owned, usable teleporter.
        player.gameMode.useItem(player, player.level(), teleporter, InteractionHand.MAIN_HAND); // claims it
        // At pitch 0 the player looks straight ahead, into the plant's shell.
        look(player, 4300, 30, 0);
        client.startUseItem(); // on the plant's shell
        assertInstanceOf(GuiPetrogenicPlant.class, client.screen);
        // Closes the screen, so later tests on the client start with none open.
        client.setScreen(null);
    }

    @Test
    void jumpsToTheTeleporterOnItsFrequency() {
        ServerPlayer player = TestGame.get().join("tp_frequency");
        BlockPos pad = new BlockPos(4200, -60, 200);
        // Places a Mekanism teleporter and gives it a public frequency owned by the player; this
        // pad is the jump's destination.
        TestGame.overworld().setBlockAndUpdate(pad, MekanismBlocks.TELEPORTER.get().defaultBlockState());
        Frequency.FrequencyIdentity home = new Frequency.FrequencyIdentity("tp home", SecurityMode.PUBLIC, player.getUUID());
        ((TileEntityTeleporter) TestGame.overworld().getBlockEntity(pad)).setFrequency(FrequencyType.TELEPORTER, home, player.getUUID());
        int menu = openTeleporter(player, 4020, 20);

        // No frequency chosen yet: refused, nothing moves, nothing is charged.
        send(player, request(menu, 1, TeleportSessions.Request.TELEPORT, TeleportCosts.Mode.TELEPORTER, 0, 0, 0));
        // The refusal reason is read from the player's session view, and the position and energy
        // checks below show nothing happened.
        assertEquals("no_frequency", TeleportSessions.viewFor(player).reason());
        assertEquals(new BlockPos(4020, -60, 20), player.blockPosition());
        assertEquals(CAPACITY, energy(player));

        // Sets the held item's teleporter frequency to the pad's frequency, as the screen's
        // frequency list would.
        send(player, new PacketSetItemFrequency(true, FrequencyType.TELEPORTER, home, InteractionHand.MAIN_HAND));
        send(player, request(menu, 2, TeleportSessions.Request.TELEPORT, TeleportCosts.Mode.TELEPORTER, 0, 0, 0));
        // The jump lands on the block above the pad.
        assertEquals(pad.above(), player.blockPosition());
        long cost = TeleportCosts.cost(CAPACITY, TeleportSessions.percent(TeleportCosts.Mode.TELEPORTER));
        assertEquals(CAPACITY - cost, energy(player));
    }

    @Test
    void aPrivateTeleporterHandedToAnotherPlayerOpensNothingForThem() {
        ServerPlayer owner = TestGame.get().join("tp_lender");
        ServerPlayer guest = TestGame.get().join("tp_borrower");
        openTeleporter(owner, 4040, 40);
        // While the owner's screen is open, the security mode packet for the main hand changes the
        // held item's mode. The guest's refusal below shows it became private.
        send(owner, new PacketSecurityMode(null, InteractionHand.MAIN_HAND));
        owner.closeContainer();
        // Moves the same stack to the guest and empties the owner's hand, so only the guest holds
        // it.
        guest.setItemInHand(InteractionHand.MAIN_HAND, owner.getMainHandItem());
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        guest.gameMode.useItem(guest, guest.level(), guest.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The guest's menu is still the inventory menu, so nothing opened.
        assertInstanceOf(InventoryMenu.class, guest.containerMenu);
        // Matches the message's rendered English text, not a translation key.
        assertEquals("You don't have access.", guest.getReceivedMessages().getLast().getString());
    }

    @Test
    void itsOwnerMakesItPrivateWithTheScreensSecurityTab() {
        ServerPlayer player = TestGame.clientPlayer();
        GuiQuantumPortableTeleporter screen = assertInstanceOf(GuiQuantumPortableTeleporter.class,
                TestGame.claimAndOpenInHand(ModItems.QUANTUM_PORTABLE_TELEPORTER));
        // Finds the security tab among the screen's widgets; orElseThrow fails the test if there
        // is none.
        AbstractWidget tab = (AbstractWidget) screen.children().stream().filter(GuiSecurityTab.class::isInstance).findFirst().orElseThrow();
        // A left click (button 0) two pixels inside the tab's corner changes the held item's mode.
        // One click must make it PRIVATE.
        screen.mouseClicked(tab.getX() + 2, tab.getY() + 2, 0);
        assertEquals(SecurityMode.PRIVATE,
                player.getMainHandItem().getCapability(IItemSecurityUtils.INSTANCE.securityCapability()).getSecurityMode());
        // Closes the menu, so later tests on the client's player start with no teleporter screen
        // open.
        player.closeContainer();
    }
}
