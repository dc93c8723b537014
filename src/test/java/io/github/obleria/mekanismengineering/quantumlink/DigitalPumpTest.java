/*
 * Tests the quantum digital pump from start to dry zone: it places the pump, sets four water
 * sources beside it, and starts it with the menu's START button payload. With no energy it must
 * leave the water alone. With a full energy store it must drain every source into its tank.
 * Afterwards a CreateFluidSourceEvent posted inside the drained area is refused, while the same
 * event far away is still allowed.
 */
package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;

import org.junit.jupiter.api.Test;

/** The quantum digital pump scans its zone, stores the water it finds, and keeps its zone dry. */
class DigitalPumpTest {

    @Test
    void pumpStoresTheWaterOfItsZoneAndKeepsItDry() {
        ServerPlayer player = TestGame.get().join("digipump_user");
        ServerLevel level = TestGame.overworld();
        BlockPos at = new BlockPos(6200, -60, 10);
        TileEntityQuantumDigitalPump pump = Hands.place(player, EngineeringBlocks.QUANTUM_DIGITAL_PUMP, at, TileEntityQuantumDigitalPump.class);
        // The 2x2 pool sits three blocks east of the pump and one block lower, so its four sources
        // give the 4000 mB expected below.
        BlockPos pool = at.offset(3, -1, 0);
        for (BlockPos source : new BlockPos[]{pool, pool.east(), pool.south(), pool.east().south()}) {
            level.setBlockAndUpdate(source, Blocks.WATER.defaultBlockState());
        }
        Hands.use(player, at);
        QuantumDigitalPumpContainer menu = assertInstanceOf(QuantumDigitalPumpContainer.class, player.containerMenu);
        // The START button goes through the same payload a client click would send, and send
        // returning true means the server took it.
        assertTrue(Hands.send(player, new MenuButtonPayload(menu.containerId, QuantumDigitalPumpContainer.START)));
        // started with no energy: nothing is pumped
        TestGame.get().tick(40);
        assertTrue(pump.getFluidTank().isEmpty());
        assertTrue(level.getBlockState(pool).is(Blocks.WATER));

        pump.getEnergyContainer().setEnergy(pump.getEnergyContainer().getMaxEnergy());
        // Two hundred ticks are allowed for the scan and the pumping of all four sources.
        TestGame.get().tick(200);
        assertTrue(pump.getFluidTank().getFluid().is(Fluids.WATER));
        // Four sources at 1000 mB each gives exactly 4000, so a source that is missed or taken
        // twice fails here.
        assertEquals(4000, pump.getFluidTank().getFluidAmount());
        assertTrue(level.getBlockState(pool).isAir());
        // The event is posted as water renewal would post it, for the drained cell; the running
        // pump must veto the conversion.
        CreateFluidSourceEvent renew = NeoForge.EVENT_BUS.post(new CreateFluidSourceEvent(level, pool, Blocks.WATER.defaultBlockState(), true));
        assertFalse(renew.canConvert(), "a source kept dry by the running pump does not re-form");
        // A position well away from the pump checks that the veto is limited to the pump's area
        // and does not block renewal everywhere.
        BlockPos far = new BlockPos(6450, -61, 400);
        assertTrue(NeoForge.EVENT_BUS.post(new CreateFluidSourceEvent(level, far, Blocks.WATER.defaultBlockState(), true)).canConvert());
    }
}
