/*
 * Tests the radioactive quantum entangloporter. The first test links two ports on one gas
 * frequency, pushes 1000 of a radioactive test chemical into the input port's top face and checks
 * that part of it reached the output port within three ticks, with the amounts adding up and
 * energy spent. The second test force-unloads the ports' chunk, checks they leave and rejoin the
 * gas transfers, then moves gas again. The third test drives the side configuration window on the
 * client screen to turn the top face into a chemical input. The helpers select (open the menu,
 * send a gas frequency payload, close) and link (select both ports, set chemical roles, insert
 * energy) are shared by the first two tests.
 */
package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveEntangloporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasKey;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasTransfers;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Two radioactive entangloporters on one gas frequency move a radioactive chemical from one to the other. */
class RadioactiveEntangloporterTest {

    /**
     * The test chemical has only a radiation attribute. assertSame below compares against this one
     * instance.
     */
    private static final Chemical WASTE = new Chemical(ChemicalBuilder.builder().with(new ChemicalAttributes.Radiation(0.01)));

    @Test
    void twoPortsOnOneGasFrequencyMoveARadioactiveChemical() {
        // A separate player name from the other tests; both ports and their frequency belong to
        // this player.
        ServerPlayer player = TestGame.get().join("rqe_linker");
        // The two ports stand ten blocks apart, so gas can only reach the second one through the
        // frequency.
        BlockPos inAt = new BlockPos(6050, -60, 10);
        BlockPos outAt = new BlockPos(6060, -60, 10);
        TileEntityRadioactiveQuantumEntangloporter in = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, inAt,
                TileEntityRadioactiveQuantumEntangloporter.class);
        TileEntityRadioactiveQuantumEntangloporter out = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, outAt,
                TileEntityRadioactiveQuantumEntangloporter.class);

        // a blank frequency name is refused before it reaches the block
        select(player, inAt, "  ");
        // gasLink() stays null while the port has no gas frequency, so the blank name changed
        // nothing.
        assertNull(in.gasLink());

        // After link, the first port takes chemicals in, the second gives them out, and each holds
        // 1,000,000 energy.
        link(player, inAt, outAt, "rqe waste");
        assertEquals("rqe waste", in.gasLink().name());
        // Both ports hold equal keys, which is what puts them on one frequency.
        assertEquals(in.gasLink(), out.gasLink());

        // The top face accepts chemicals only because link set the input port's chemical config;
        // the third test shows the top takes none before that.
        IChemicalHandler pipe = TestGame.overworld().getCapability(Capabilities.CHEMICAL.block(), inAt, Direction.UP);
        // insertChemical returns what was not taken; an empty remainder means all 1000 went in.
        ChemicalStack left = pipe.insertChemical(new ChemicalStack(WASTE, 1000), Action.EXECUTE);
        assertTrue(left.isEmpty(), "the input port took the waste");
        // The meter's totals hold two entries per kind; the first entry of the radioactive pair
        // reads the 1000 just inserted.
        assertEquals(1000, QuantumDeviceMeter.totals(in)[QuantumDeviceMeter.Kind.RADIOACTIVE.ordinal() * 2]);

        // Three ticks are enough for part of the gas to cross the frequency.
        TestGame.get().tick(3);
        assertSame(WASTE, out.gasStack().getChemical());
        long moved = out.gasStack().getAmount();
        assertTrue(moved > 0, "the waste reached the second port");
        // Nothing is lost on the way: if 400 moved, the input port holds 1000 − 400 = 600.
        assertEquals(1000 - moved, in.gasStack().getAmount());
        // The output port started with the 1,000,000 that link inserted, so any lower value shows
        // the move spent energy.
        assertTrue(out.gasEnergy() < 1_000_000, "the move was paid for");
    }

    @Test
    void portsWhoseChunkUnloadsLeaveTheTransfersAndOnceLoadedAgainMoveGasAsBefore() {
        // Game is held in a local because this test sends several commands and ticks.
        Game game = TestGame.get();
        ServerPlayer player = game.join("rqe_unloader");
        BlockPos inAt = new BlockPos(6148, -60, 10);
        BlockPos outAt = new BlockPos(6154, -60, 10);
        TileEntityRadioactiveQuantumEntangloporter in = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, inAt,
                TileEntityRadioactiveQuantumEntangloporter.class);
        // The returned block entity is not kept: after the unload, the port at outAt is fetched
        // again from the world.
        Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, outAt, TileEntityRadioactiveQuantumEntangloporter.class);
        link(player, inAt, outAt, "rqe unload");
        // Block x 6148 and 6154 both fall in chunk x 384 (6148 / 16 = 384.25, 6154 / 16 =
        // 384.625), and z 10 in chunk z 0, so one forceload covers both ports.
        game.command("forceload add 6148 10");
        // One tick lets the ports join the gas transfers of their key.
        game.tick();
        // The key is read while the ports are loaded and reused after the unload, when it can no
        // longer be read from the ports.
        GasKey key = in.gasLink();
        // Both ports are counted under the key.
        assertEquals(2, GasTransfers.devices(key));

        // their chunk loses its ticket with no one in it
        player.teleportTo(6200.5, -60, 10.5);
        // With the player moved to x 6200.5 (chunk x 387), removing the ticket leaves nothing
        // keeping chunk 384 loaded.
        game.command("forceload remove 6148 10");
        game.tick();
        // A tick later the ports are gone from the transfers.
        assertEquals(0, GasTransfers.devices(key), "the unloaded ports left the transfers");

        // The ticket is added back, and one tick lets the reloaded ports register again.
        game.command("forceload add 6148 10");
        game.tick();
        assertEquals(2, GasTransfers.devices(key), "loaded again, they joined them again");
        // The capability is looked up after the reload, so it reaches the port now in the world.
        IChemicalHandler pipe = TestGame.overworld().getCapability(Capabilities.CHEMICAL.block(), inAt, Direction.UP);
        // The input port's config set by link survived the unload, since its top face still takes
        // all 1000.
        assertTrue(pipe.insertChemical(new ChemicalStack(WASTE, 1000), Action.EXECUTE).isEmpty());
        game.tick(3);
        // Fetched fresh from the world, since the object returned by place belonged to the chunk
        // before it unloaded.
        TileEntityRadioactiveQuantumEntangloporter out = (TileEntityRadioactiveQuantumEntangloporter) TestGame.overworld().getBlockEntity(outAt);
        assertTrue(out.gasStack().getAmount() > 0, "the waste reached the second port");
    }

    /**
     * Uses the client player, because the screen under test is the client's
     * Minecraft.getInstance().screen.
     */
    @Test
    void aFaceSetOnTheSideConfigurationWindowOpensToChemicals() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(6070, -60, 10);
        TileEntityRadioactiveQuantumEntangloporter port = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, at,
                TileEntityRadioactiveQuantumEntangloporter.class);
        // A freshly placed port offers no chemical capability on its top face.
        assertNull(TestGame.overworld().getCapability(Capabilities.CHEMICAL.block(), at, Direction.UP), "the top takes no chemicals yet");
        // Opening the block with an empty hand shows the port's own screen, checked on the next
        // line.
        Hands.use(player, at);
        GuiRadioactiveQuantumEntangloporter screen = assertInstanceOf(GuiRadioactiveQuantumEntangloporter.class, Minecraft.getInstance().screen);
        // The side configuration tab is the first child of type GuiSideConfigurationTab; clicking
        // 2 pixels inside its corner opens its window.
        AbstractWidget tab = (AbstractWidget) screen.children().stream().filter(GuiSideConfigurationTab.class::isInstance).findFirst().orElseThrow();
        screen.mouseClicked(tab.getX() + 2, tab.getY() + 2, 0);
        // the window opens on the chemical faces, the first type of the port's config; a left click on the top moves it to input
        AbstractWidget top = (AbstractWidget) screen.getWindowHovering(screen.getGuiLeft() - 78, screen.getGuiTop() + 60).children().stream()
                .filter(button -> button.getTooltip() != null && button.getTooltip().getMessage().getContents() instanceof TranslatableContents text
                        && text.getKey().equals("side.mekanism.top")).findFirst().orElseThrow();
        // A left click on the top button moves that face to input, as the comment above says.
        screen.mouseClicked(top.getX() + 2, top.getY() + 2, 0);
        // The port's own config now has the top as a chemical input.
        assertEquals(DataType.INPUT, port.getConfig().getConfig(TransmissionType.CHEMICAL).getDataType(RelativeSide.TOP));
        // The capability appears as soon as the config changes, with no tick in between.
        assertNotNull(TestGame.overworld().getCapability(Capabilities.CHEMICAL.block(), at, Direction.UP), "the top takes chemicals");
        // A tick sends the change back to the client menu's copy of the tile entity.
        TestGame.get().tick();
        assertEquals(DataType.INPUT, screen.getMenu().getTileEntity().getConfig().getConfig(TransmissionType.CHEMICAL).getDataType(RelativeSide.TOP));
        // The button's label follows the new data type.
        assertEquals("Input", top.getMessage().getString());
        // The client player is shared, so its screen is closed for later tests.
        player.closeContainer();
    }

    /** Both ports join the frequency: the first takes chemicals in, the second gives them out, each paid by a cable. */
    private static void link(ServerPlayer player, BlockPos inAt, BlockPos outAt, String name) {
        // Both ports join the same named frequency before their faces and energy are set.
        select(player, inAt, name);
        select(player, outAt, name);
        // roles and ports pair by index: i = 0 gives inAt INPUT, i = 1 gives outAt OUTPUT.
        DataType[] roles = {DataType.INPUT, DataType.OUTPUT};
        BlockPos[] ports = {inAt, outAt};
        for (int i = 0; i < 2; i++) {
            ((TileEntityRadioactiveQuantumEntangloporter) TestGame.overworld().getBlockEntity(ports[i])).getConfig()
                    .getConfig(TransmissionType.CHEMICAL).fill(roles[i]);
            // Energy goes in through the top face of each port, the same face the first test uses
            // for chemicals.
            IStrictEnergyHandler cable = TestGame.overworld().getCapability(Capabilities.STRICT_ENERGY.block(), ports[i], Direction.UP);
            // 1,000,000 per port is the starting balance the first test compares against.
            cable.insertEnergy(1_000_000, Action.EXECUTE);
        }
    }

    /**
     * Hands.send must return true even for the blank name in the first test; that refusal shows
     * only as gasLink() staying null.
     */
    private static void select(ServerPlayer player, BlockPos at, String name) {
        Hands.use(player, at);
        // The right-click must have opened the port's menu, whose containerId the payload carries.
        RadioactiveEntangloporterContainer menu = assertInstanceOf(RadioactiveEntangloporterContainer.class, player.containerMenu);
        assertTrue(Hands.send(player, new GasFrequencyPayload(menu.containerId, true, Hands.publicName(name))));
        player.closeContainer();
    }
}
