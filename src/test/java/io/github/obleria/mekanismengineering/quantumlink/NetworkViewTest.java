/*
 * Checks the network tablet's view of one frequency that holds stored energy, an entangloporter
 * and a quantum energy receiver. The receiver's output face points at a second entangloporter on
 * another frequency. The first test lets the devices run, opens the tablet on the server player
 * and reads the compound tag the server builds for a request: the selected name, the node counts
 * and a flow out with a positive rate. The second test opens the tablet through the client and
 * checks that, one tick later, the menu's view holds a frequency total sent back by the server.
 */
package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumNetworkTablet;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyReceiverContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyRef;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkRequestPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkTabletContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverOutputPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The tablet's network view of a frequency lists its devices and the energy flowing out of it. */
class NetworkViewTest {

    /**
     * Passed as the last argument of every request payload here, so the dropped request, the sent
     * one and the snapshot all ask for the same thing.
     */
    private static final int ENERGY = 1;

    @Test
    void tabletViewListsTheFrequencysDevicesAndFlows() {
        // This player's UUID owns the "netview" and "netview sink" frequencies below, and every
        // setFrequency call passes it.
        ServerPlayer player = TestGame.get().join("netview_user");
        // The receiver sits ten blocks east of the entangloporter, and the sink one block east of
        // the receiver, at x 6121.
        BlockPos porterAt = new BlockPos(6110, -60, 10);
        BlockPos receiverAt = new BlockPos(6120, -60, 10);
        // The frequency exists before any device joins it, so energy can be stored in it first.
        InventoryFrequency frequency = Hands.inventory("netview", player);
        // The stored energy is what the receiver draws from; the positive rate asserted at the end
        // comes from it.
        frequency.storedEnergy.insert(5_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        TileEntityQuantumEntangloporter porter = Hands.place(player, MekanismBlocks.QUANTUM_ENTANGLOPORTER, porterAt,
                TileEntityQuantumEntangloporter.class);
        // The entangloporter joins by the public identity "netview" and the player's UUID, which
        // is the frequency created above.
        porter.setFrequency(FrequencyType.INVENTORY, Hands.publicName("netview"), player.getUUID());
        TileEntityQuantumEnergyReceiver receiver = Hands.place(player, EngineeringBlocks.BASIC_ENERGY_RECEIVER, receiverAt,
                TileEntityQuantumEnergyReceiver.class);
        // The sink is placed on the receiver's east side, the face the output payload selects
        // below.
        TileEntityQuantumEntangloporter sink = Hands.place(player, MekanismBlocks.QUANTUM_ENTANGLOPORTER, receiverAt.east(),
                TileEntityQuantumEntangloporter.class);
        // "netview sink" is a separate frequency, so the sink is not one of the devices counted
        // for "netview".
        sink.setFrequency(FrequencyType.INVENTORY, Hands.publicName("netview sink"), player.getUUID());
        // Opens the receiver's screen; the output payload below carries this menu's container id,
        // so it must be sent while the menu is open.
        Hands.use(player, receiverAt);
        QuantumEnergyReceiverContainer receiverMenu = assertInstanceOf(QuantumEnergyReceiverContainer.class, player.containerMenu);
        // Sets the receiver's output to its east face, toward the sink.
        Hands.send(player, new ReceiverOutputPayload(receiverMenu.containerId, Direction.EAST));
        // The receiver joins "netview" only after its output face is set.
        receiver.setFrequency(FrequencyType.INVENTORY, Hands.publicName("netview"), player.getUUID());
        player.closeContainer();
        // 80 ticks let the receiver draw before the tablet is opened.
        TestGame.get().tick(80);

        // the tablet: the first use claims it, the second opens it
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.QUANTUM_NETWORK_TABLET.get()));
        player.gameMode.useItem(player, TestGame.overworld(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        player.gameMode.useItem(player, TestGame.overworld(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // After the second use the tablet's menu is open; requests must carry its containerId to
        // be answered.
        QuantumNetworkTabletContainer tablet = assertInstanceOf(QuantumNetworkTabletContainer.class, player.containerMenu);
        // The reference is built from the same frequency object both devices joined.
        QuantumFrequencyRef ref = QuantumFrequencyRef.of(frequency);

        // a request for a menu that is no longer open is dropped
        assertFalse(QuantumNetworkRequestPayload.apply(player, new QuantumNetworkRequestPayload(tablet.containerId + 1, ref, 0, ENERGY)));

        // the rates need a window of samples: the screen asks again a second later
        Hands.send(player, new QuantumNetworkRequestPayload(tablet.containerId, ref, 0, ENERGY));
        // 25 ticks is more than one second at 20 ticks a second, enough for the sample window the
        // comment above names.
        TestGame.get().tick(25);
        // the view the server builds and sends for the request
        CompoundTag view = new QuantumNetworkRequestPayload(tablet.containerId, ref, 0, ENERGY).snapshot(player);
        // The view names the frequency the request pointed at.
        assertEquals("netview", view.getString("SelectedName"));
        // Two devices joined "netview": the entangloporter and the receiver; the sink, on its own
        // frequency, is not counted.
        assertEquals(2, view.getInt("NodeTotal"));
        // Both devices are loaded, so both count as online.
        assertEquals(2, view.getInt("NodesOnline"));
        // The first flow-out entry is the receiver, whose family reads RECEIVER_BASIC because it
        // was placed from the basic receiver block.
        ListTag outputs = view.getList("FlowOutputs", Tag.TAG_COMPOUND);
        CompoundTag out = outputs.getCompound(0);
        assertEquals("RECEIVER_BASIC", out.getString("Family"));
        assertTrue(out.getDouble("Rate") > 0, "the receiver's draw is shown as a flow out");
        // Once the window has filled, the view no longer reports that it is still measuring.
        assertFalse(view.getBoolean("FlowMeasuring"));
    }

    /**
     * Runs through the client player: TestGame.claimAndOpenInHand returns the tablet's screen,
     * which must be GuiQuantumNetworkTablet.
     */
    @Test
    void theTabletsScreenAsksForTheViewAsItOpensAndShowsTheServersAnswer() {
        GuiQuantumNetworkTablet screen = assertInstanceOf(GuiQuantumNetworkTablet.class,
                TestGame.claimAndOpenInHand(ModItems.QUANTUM_NETWORK_TABLET));
        // One tick carries the screen's request to the server and its answer back to the menu.
        TestGame.get().tick();
        // The view's full text is the failure message, so a missing key shows what arrived
        // instead.
        assertTrue(screen.getMenu().view().contains("FrequencyTotal"), screen.getMenu().view().toString());
        // The client player is also used by other tests, so the screen is closed here.
        TestGame.clientPlayer().closeContainer();
    }
}
