package io.github.obleria.mekanismengineering.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AbstractAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AbstractCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** M15, M16: forges placed in the world turn their inputs into their recipe's output over ticks. */
class ForgeTest {

    private static int count(TileEntityMekanism tile, Item item) {
        return tile.getInventorySlots(null).stream().filter(slot -> slot.getStack().is(item)).mapToInt(slot -> slot.getCount()).sum();
    }

    @Test
    void anAlloyForgeInfusesCopperWithRedstone() {
        BlockPos at = new BlockPos(5010, -60, 10);
        AbstractAlloyForge forge = P5World.place(P5World.player("p5_smith"), EngineeringBlocks.ALLOY_FORGE, at);
        assertTrue(P5World.feed(at, Direction.EAST, new ItemStack(Items.COPPER_INGOT, 2)).isEmpty());
        assertTrue(P5World.pipe(at, Direction.UP, MekanismChemicals.REDSTONE.asStack(100)).isEmpty());

        // no energy yet: the forge waits and makes nothing
        TestGame.get().tick(20);
        assertEquals(ForgeStatus.NO_ENERGY, forge.status());
        assertEquals(0, count(forge, MekanismItems.INFUSED_ALLOY.get()));

        P5World.power(at, Direction.SOUTH, 1_000_000);
        TestGame.get().tick(210);
        assertEquals(2, count(forge, MekanismItems.INFUSED_ALLOY.get()), "alloy_infused.json: copper + 10 redstone");
        assertEquals(0, count(forge, Items.COPPER_INGOT));
        assertEquals(80, forge.cells().getFirst().tank.getStored());
    }

    @Test
    void aCircuitForgeMakesABasicCircuitFromOsmiumAndRedstone() {
        BlockPos at = new BlockPos(5020, -60, 10);
        AbstractCircuitForge forge = P5World.place(P5World.player("p5_smith"), EngineeringBlocks.CIRCUIT_FORGE, at);
        assertTrue(P5World.feed(at, Direction.UP, new ItemStack(MekanismItems.OSMIUM_INGOT.get())).isEmpty());
        P5World.power(at, Direction.SOUTH, 1_000_000);

        // no redstone: the forge names the reserve it lacks
        TestGame.get().tick(5);
        assertEquals(ForgeStatus.MISSING_FAMILY, forge.status());
        assertEquals(CircuitPlanner.Missing.REDSTONE, forge.missing());

        assertTrue(P5World.pipe(at, Direction.UP, MekanismChemicals.REDSTONE.asStack(50)).isEmpty());
        TestGame.get().tick(205);
        assertEquals(1, forge.outputSlot(0).getCount());
        assertTrue(forge.outputSlot(0).getStack().is(MekanismItems.BASIC_CONTROL_CIRCUIT.get()), "basic_control_circuit.json");
        assertTrue(forge.inputSlot(0).isEmpty());
        assertEquals(30, forge.redstoneStored());
    }
}
