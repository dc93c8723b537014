/*
 * Tests the quantum energy receiver both through its server-side packets and through its client
 * screen. The first test places a receiver with a Mekanism entangloporter east of it as the sink,
 * picks east as the output face with a ReceiverOutputPayload, and checks that the status goes from
 * NO_FREQUENCY to CONNECTED once an inventory frequency holding energy is linked. It also checks
 * that whatever the sink gains is taken from the source frequency. The second test uses the real
 * client screen to open the frequency window, switch it to private, type a name and press Enter.
 * It then checks that the client-side copy of the receiver lists that frequency among its private
 * ones.
 */
package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyReceiverContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverOutputPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The quantum energy receiver draws from an inventory frequency and pushes out of its chosen face. */
class EnergyReceiverTest {

    @Test
    void receiverPushesFrequencyEnergyIntoTheMachineOnItsOutputFace() {
        ServerPlayer player = TestGame.get().join("receiver_user");
        BlockPos at = new BlockPos(6010, -60, 10);
        // The ultimate tier is used here, and the basic tier in the screen test, so both
        // registered tiers resolve to the same block entity class.
        TileEntityQuantumEnergyReceiver receiver = Hands.place(player, EngineeringBlocks.ULTIMATE_ENERGY_RECEIVER, at,
                TileEntityQuantumEnergyReceiver.class);
        // the machine it feeds: a Mekanism entangloporter on another frequency, east of the receiver
        TileEntityQuantumEntangloporter sink = Hands.place(player, MekanismBlocks.QUANTUM_ENTANGLOPORTER, at.east(),
                TileEntityQuantumEntangloporter.class);
        // The sink is on its own frequency, separate from the receiver's source, so energy it
        // gains can only come in through its west face from the receiver.
        sink.setFrequency(FrequencyType.INVENTORY, Hands.publicName("receiver sink"), player.getUUID());
        TestGame.get().tick(2);
        InventoryFrequency sinkFrequency = sink.getFrequency(FrequencyType.INVENTORY);

        // the screen's face picker: output east
        Hands.use(player, at);
        QuantumEnergyReceiverContainer menu = assertInstanceOf(QuantumEnergyReceiverContainer.class, player.containerMenu);
        // Send returning true means the server accepted the payload for this open menu; the face
        // is then read back from the block entity, not the menu.
        assertTrue(Hands.send(player, new ReceiverOutputPayload(menu.containerId, Direction.EAST)));
        assertEquals(Direction.EAST, receiver.outputDirection());

        // keyed to nothing yet: the code's answer is NO_FREQUENCY and nothing moves
        TestGame.get().tick(2);
        // The sink's frequency is read to prove that an unlinked receiver moves no energy, not
        // only that it reports the status.
        assertEquals(TileEntityQuantumEnergyReceiver.Status.NO_FREQUENCY, receiver.getStatus());
        assertEquals(0, sinkFrequency.storedEnergy.getEnergy());

        // The source frequency is made with the same public name that the receiver is linked to on
        // the next lines, which is how the two are tied together.
        InventoryFrequency source = Hands.inventory("receiver source", player);
        source.storedEnergy.insert(1_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        receiver.setFrequency(FrequencyType.INVENTORY, Hands.publicName("receiver source"), player.getUUID());
        TestGame.get().tick(3);
        // After three ticks the link is live and some energy has been pushed, but the amount is
        // not fixed, so the test checks only that it is positive.
        assertEquals(TileEntityQuantumEnergyReceiver.Status.CONNECTED, receiver.getStatus());
        long moved = sinkFrequency.storedEnergy.getEnergy();
        assertTrue(moved > 0, "the east machine received energy");
        // Energy is conserved: exactly what the sink holds has left the source, so the receiver
        // neither creates nor loses any in transit.
        assertEquals(1_000_000 - moved, source.storedEnergy.getEnergy());
    }

    @Test
    void aPrivateFrequencyMadeOnTheScreenIsListedUnderPrivateThere() {
        // The client player is used because this test drives the real screen, which exists only on
        // the client side.
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(6020, -60, 10);
        Hands.place(player, EngineeringBlocks.BASIC_ENERGY_RECEIVER, at, TileEntityQuantumEnergyReceiver.class);
        Hands.use(player, at);
        GuiQuantumEnergyReceiver screen = assertInstanceOf(GuiQuantumEnergyReceiver.class, Minecraft.getInstance().screen);
        // the frequency tab, the last of its window tabs, opens the frequency selector
        click(screen, screen.children().stream().filter(GuiWindowCreatorTab.class::isInstance).reduce((first, next) -> next).orElseThrow());
        // The point at guiLeft + 88, guiTop + 40 falls inside the window that the tab just opened,
        // so getWindowHovering returns it and its frequency selector's children can be searched.
        List<GuiElement> selector = screen.getWindowHovering(screen.getGuiLeft() + 88, screen.getGuiTop() + 40).children().stream()
                .filter(GuiFrequencySelector.class::isInstance).findFirst().orElseThrow().children();
        // The private toggle is found by its translation key, not by position, so a change to the
        // layout does not break the lookup.
        click(screen, selector.stream().filter(button -> button.getMessage().getContents() instanceof TranslatableContents text
                && text.getKey().equals("gui.mekanism.private")).findFirst().orElseThrow());
        // Clicking the text field gives it focus, so the typed characters and Enter that follow go
        // to it.
        click(screen, selector.stream().filter(GuiTextField.class::isInstance).findFirst().orElseThrow());
        "receiver private".chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        // One tick lets the new frequency reach the client's copy of the receiver before its
        // private cache is read.
        TestGame.get().tick();
        // the selector lists the private frequencies of the client's copy of the receiver, owned by the player
        assertEquals(List.of("receiver private"), screen.getMenu().getTileEntity().getPrivateCache(FrequencyType.INVENTORY).stream()
                .map(Frequency::getName).toList());
        player.closeContainer();
    }

    /**
     * Any listener passed in is cast to AbstractWidget, so an element that is not a widget throws
     * a ClassCastException; the click lands on the widget's centre with the left button.
     */
    private static void click(Screen screen, GuiEventListener element) {
        AbstractWidget widget = (AbstractWidget) element;
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }
}
