package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveEntangloporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyPayload;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** M6: two radioactive entangloporters on one gas frequency move a radioactive chemical from one to the other. */
class RadioactiveEntangloporterTest {

    private static final Chemical WASTE = new Chemical(ChemicalBuilder.builder().with(new ChemicalAttributes.Radiation(0.01)));

    @Test
    void twoPortsOnOneGasFrequencyMoveARadioactiveChemical() {
        ServerPlayer player = TestGame.get().join("p6_rqe");
        BlockPos inAt = new BlockPos(6050, -60, 10);
        BlockPos outAt = new BlockPos(6060, -60, 10);
        TileEntityRadioactiveQuantumEntangloporter in = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, inAt,
                TileEntityRadioactiveQuantumEntangloporter.class);
        TileEntityRadioactiveQuantumEntangloporter out = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, outAt,
                TileEntityRadioactiveQuantumEntangloporter.class);

        // a blank frequency name is refused before it reaches the block
        select(player, inAt, "  ");
        assertNull(in.gasLink());

        select(player, inAt, "p6 waste");
        select(player, outAt, "p6 waste");
        assertEquals("p6 waste", in.gasLink().name());
        assertEquals(in.gasLink(), out.gasLink());

        // side config: the first takes chemicals in, the second gives them out
        in.getConfig().getConfig(TransmissionType.CHEMICAL).fill(DataType.INPUT);
        out.getConfig().getConfig(TransmissionType.CHEMICAL).fill(DataType.OUTPUT);
        // both ports are paid from their joule reserve, filled by a cable
        for (BlockPos at : new BlockPos[]{inAt, outAt}) {
            IStrictEnergyHandler cable = TestGame.overworld().getCapability(Capabilities.STRICT_ENERGY.block(), at, Direction.UP);
            cable.insertEnergy(1_000_000, Action.EXECUTE);
        }
        IChemicalHandler pipe = TestGame.overworld().getCapability(Capabilities.CHEMICAL.block(), inAt, Direction.UP);
        ChemicalStack left = pipe.insertChemical(new ChemicalStack(WASTE, 1000), Action.EXECUTE);
        assertTrue(left.isEmpty(), "the input port took the waste");
        assertEquals(1000, QuantumDeviceMeter.totals(in)[QuantumDeviceMeter.Kind.RADIOACTIVE.ordinal() * 2]);

        TestGame.get().tick(3);
        assertSame(WASTE, out.gasStack().getChemical());
        long moved = out.gasStack().getAmount();
        assertTrue(moved > 0, "the waste reached the second port");
        assertEquals(1000 - moved, in.gasStack().getAmount());
        assertTrue(out.gasEnergy() < 1_000_000, "the move was paid for");
    }

    private static void select(ServerPlayer player, BlockPos at, String name) {
        Hands.use(player, at);
        RadioactiveEntangloporterContainer menu = assertInstanceOf(RadioactiveEntangloporterContainer.class, player.containerMenu);
        assertTrue(Hands.send(player, new GasFrequencyPayload(menu.containerId, true, Hands.publicName(name))));
        player.closeContainer();
    }
}
