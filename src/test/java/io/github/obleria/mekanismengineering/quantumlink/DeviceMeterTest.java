/*
 * Checks that QuantumDeviceMeter counts energy pushed into an entangloporter through a side face,
 * on both the mod's radioactive entangloporter and Mekanism's own. Each test places the block
 * through Hands, gets the strict-energy capability from its UP face as a cable would, inserts
 * energy, and reads the meter's totals for the porter. A simulated insert is not counted, and
 * neither is the part of an offer that a full reserve turns away.
 */
package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.TileEntityQuantumEntangloporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The meter registered on RegisterCapabilitiesEvent counts what actually goes through an entangloporter's faces. */
class DeviceMeterTest {

    /**
     * The meter's totals are read at twice the ENERGY kind's ordinal, the slot these tests treat
     * as energy taken in, so reordering Kind's constants moves this index.
     */
    private static final int ENERGY_IN = QuantumDeviceMeter.Kind.ENERGY.ordinal() * 2;

    @Test
    void entangloporterFacesCountWhatTheyTake() {
        ServerPlayer player = TestGame.get().join("meter_rqe");
        ServerLevel level = TestGame.overworld();
        BlockPos at = new BlockPos(6090, -60, 10);
        TileEntityRadioactiveQuantumEntangloporter porter = Hands.place(player, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, at,
                TileEntityRadioactiveQuantumEntangloporter.class);
        // the inside (side-less) lookup is closed on the radioactive entangloporter
        assertNull(level.getCapability(Capabilities.CHEMICAL.block(), at, null));

        IStrictEnergyHandler cable = level.getCapability(Capabilities.STRICT_ENERGY.block(), at, Direction.UP);
        // A simulated insert must leave the count at zero, because nothing actually went in.
        cable.insertEnergy(5_000, Action.SIMULATE);
        assertEquals(0, QuantumDeviceMeter.totals(porter)[ENERGY_IN]);
        cable.insertEnergy(5_000, Action.EXECUTE);
        assertEquals(5_000, QuantumDeviceMeter.totals(porter)[ENERGY_IN]);

        // a full reserve: only what was taken is counted, not what was offered
        long refused = cable.insertEnergy(2_000_000, Action.EXECUTE);
        // The second offer fills the reserve to its 1,000,000 cap: 5,000 was already there, so
        // 995,000 of the 2,000,000 goes in and 1,005,000 comes back as refused.
        assertEquals(1_000_000, porter.gasEnergy());
        assertEquals(2_005_000 - refused, QuantumDeviceMeter.totals(porter)[ENERGY_IN]);
        // Worked through, 2,005,000 offered minus 1,005,000 refused is the 1,000,000 the porter
        // holds, so the meter matches the reserve exactly.
        assertEquals(1_000_000, QuantumDeviceMeter.totals(porter)[ENERGY_IN]);
    }

    @Test
    void mekanismsOwnEntangloporterIsMeteredAheadOfMekanismsProvider() {
        ServerPlayer player = TestGame.get().join("meter_porter");
        BlockPos at = new BlockPos(10100, -60, 10);
        TileEntityQuantumEntangloporter porter = Hands.place(player, MekanismBlocks.QUANTUM_ENTANGLOPORTER, at,
                TileEntityQuantumEntangloporter.class);
        porter.setFrequency(FrequencyType.INVENTORY, Hands.publicName("meter porter"), player.getUUID());
        // The frequency is linked before this lookup, so the energy inserted here has a frequency
        // to land in.
        IStrictEnergyHandler cable = TestGame.overworld().getCapability(Capabilities.STRICT_ENERGY.block(), at, Direction.UP);
        // A return of zero means the whole 5,000 was accepted, and the next two lines show that
        // the same amount reached the frequency and the meter.
        assertEquals(0, cable.insertEnergy(5_000, Action.EXECUTE));
        assertEquals(5_000, porter.getFrequency(FrequencyType.INVENTORY).storedEnergy.getEnergy());
        assertEquals(5_000, QuantumDeviceMeter.totals(porter)[ENERGY_IN]);
    }
}
