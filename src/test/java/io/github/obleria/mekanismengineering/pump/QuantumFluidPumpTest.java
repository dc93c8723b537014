package io.github.obleria.mekanismengineering.pump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumFluidPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.registries.MekanismBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The Quantum Fluid Pump draws water through a line of Mekanism mechanical pipes whose last pipe stands in a pool.
 * Where water is not renewable (waterSourceConversion off) it takes the pool's sources and keeps them dry; with a Source
 * Stabilizer it leaves them in place.
 */
class QuantumFluidPumpTest {

    @Test
    void pumpTakesThePoolThroughItsIntakeLineAndKeepsItDry() {
        ServerPlayer player = TestGame.get().join("fluidpump_water");
        ServerLevel level = TestGame.overworld();
        TileEntityQuantumFluidPump pump = place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, new BlockPos(9010, -60, 10));
        // Set before intakePipePos() is read, since the facing is set first and the intake
        // position is asked for after it.
        pump.setFacing(Direction.NORTH);
        List<BlockPos> pool = pipeLineIntoPool(player, pump.intakePipePos(), Blocks.WATER);
        // With sources not renewing, a pumped cell stays empty and is not refilled from the cells
        // beside it.
        withoutRenewableWater(() -> {
            // Mistake: the pump has no energy; it finds the intake but takes nothing.
            TestGame.get().tick(40);
            assertEquals(PumpStatus.INSUFFICIENT_ENERGY, pump.status());
            assertTrue(pump.getFluidTank().isEmpty());
            assertTrue(level.getFluidState(pool.get(0)).isSource());

            pump.getEnergyContainer().setEnergy(pump.getEnergyContainer().getMaxEnergy());
            TestGame.get().tick(40);
            assertTrue(pump.getFluidTank().getFluid().is(Fluids.WATER));
            // A 3x3 pool holds 9 sources: 9 x 1000 = 9000 mB.
            assertEquals(pool.size() * 1000, pump.getFluidTank().getFluidAmount(), "one bucket per source of the pool");
            for (BlockPos cell : pool) {
                assertTrue(level.getFluidState(cell).isEmpty(), "taken: " + cell);
            }
            assertEquals(PumpStatus.SOURCES_EXHAUSTED, pump.status());

            // A source that comes back beside the intake is taken again when the pump looks anew.
            level.setBlockAndUpdate(pool.get(2), Blocks.WATER.defaultBlockState());
            // Waits 620 ticks, giving the pump time to look for sources again.
            TestGame.get().tick(620);
            assertTrue(level.getFluidState(pool.get(2)).isEmpty());
            // The 9 sources plus the one that came back: 10 x 1000 = 10000 mB.
            assertEquals((pool.size() + 1) * 1000, pump.getFluidTank().getFluidAmount());

            // The line broken in its middle: the pump's pipe no longer leads to the intake.
            level.destroyBlock(pool.get(0).above(), false);
            TestGame.get().tick(40);
            assertEquals(PumpStatus.NO_INTAKE, pump.status());
        });
    }

    @Test
    void stabilizerKeepsTheSourcesItPumps() {
        ServerPlayer player = TestGame.get().join("fluidpump_stable");
        ServerLevel level = TestGame.overworld();
        TileEntityQuantumFluidPump pump = place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, new BlockPos(9110, -60, 10));
        pump.setFacing(Direction.NORTH);
        List<BlockPos> pool = pipeLineIntoPool(player, pump.intakePipePos(), Blocks.WATER);
        // The player opens the pump and shift-clicks a stabilizer from the hotbar into its stabilizer slot.
        player.getInventory().setItem(0, new ItemStack(ModItems.SOURCE_STABILIZER_UPGRADE.asItem()));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
              new BlockHitResult(Vec3.atCenterOf(pump.getBlockPos()), Direction.NORTH, pump.getBlockPos(), false));
        QuantumFluidPumpContainer menu = assertInstanceOf(QuantumFluidPumpContainer.class, player.containerMenu);
        // A QUICK_MOVE click on the hotbar slot is a shift-click. It must move the stabilizer out
        // of the hotbar and into the pump.
        menu.clicked(hotbarSlot(menu, player, 0), 0, ClickType.QUICK_MOVE, player);
        assertTrue(pump.hasStabilizer());
        assertTrue(player.getInventory().getItem(0).isEmpty());

        withoutRenewableWater(() -> {
            pump.getEnergyContainer().setEnergy(pump.getEnergyContainer().getMaxEnergy());
            TestGame.get().tick(40);
            // Three basic pipes hold 6000 mB, less than the pump's 16000 mB a tick.
            assertEquals(PumpStatus.LIMITED_BY_PIPES, pump.status());
            // Kept sources keep yielding, so the tank ends with more than the pool's 9000 mB.
            assertTrue(pump.getFluidTank().getFluidAmount() > pool.size() * 1000, "more water than the pool holds");
            for (BlockPos cell : pool) {
                assertTrue(level.getFluidState(cell).isSource(), "kept: " + cell);
            }
        });
    }

    @Test
    void pumpDrawsLavaThroughAPipeLaidInIt() {
        ServerPlayer player = TestGame.get().join("fluidpump_lava");
        TileEntityQuantumFluidPump pump = place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, new BlockPos(9210, -60, 10));
        pump.setFacing(Direction.NORTH);
        List<BlockPos> pool = pipeLineIntoPool(player, pump.intakePipePos(), Blocks.LAVA);
        // Lava runs without withoutRenewableWater(), since that game rule concerns water sources.
        pump.getEnergyContainer().setEnergy(pump.getEnergyContainer().getMaxEnergy());
        TestGame.get().tick(40);
        assertTrue(pump.getFluidTank().getFluid().is(Fluids.LAVA));
        assertEquals(pool.size() * 1000, pump.getFluidTank().getFluidAmount());
    }

    /** Runs with water sources not renewing, as on a server where water is finite, and restores the rule. */
    private static void withoutRenewableWater(Runnable body) {
        // The rule is set on the overworld's rules, the level every pump in this class is placed
        // in.
        GameRules.BooleanValue rule = TestGame.overworld().getGameRules().getRule(GameRules.RULE_WATER_SOURCE_CONVERSION);
        boolean before = rule.get();
        rule.set(false);
        try {
            body.run();
        } finally {
            rule.set(before);
        }
    }

    /**
     * Digs a 3x3 pool of the fluid two blocks below the intake and lays basic mechanical pipes from the intake down into its
     * middle, as a player does. @return the pool's cells, the middle one (where the last pipe stands in the water) first,
     * then the rows from west to east.
     */
    private static List<BlockPos> pipeLineIntoPool(ServerPlayer player, BlockPos intake, Block fluid) {
        ServerLevel level = TestGame.overworld();
        BlockPos bottom = intake.below(2);
        // The middle cell goes in first. The outer dx loop then adds the other eight from west to
        // east, skipping the middle.
        List<BlockPos> pool = new ArrayList<>();
        pool.add(bottom);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    pool.add(bottom.offset(dx, 0, dz));
                }
            }
        }
        // Clears the block between the intake and the pool, making room for the middle pipe.
        level.setBlockAndUpdate(intake.below(), Blocks.AIR.defaultBlockState());
        for (BlockPos cell : pool) {
            level.setBlockAndUpdate(cell, fluid.defaultBlockState());
        }
        // Fluid is replaceable, so the first click puts a pipe in the water cell itself. The same
        // click repeated, now on the pipe, puts the next pipe one block above it.
        use(player, MekanismBlocks.BASIC_MECHANICAL_PIPE, bottom, Direction.UP);
        use(player, MekanismBlocks.BASIC_MECHANICAL_PIPE, bottom, Direction.UP);
        // The third pipe lands on the intake position, which the assertion below checks.
        use(player, MekanismBlocks.BASIC_MECHANICAL_PIPE, bottom.above(), Direction.UP);
        assertTrue(level.getBlockState(intake).is(MekanismBlocks.BASIC_MECHANICAL_PIPE.get()));
        return pool;
    }

    /** The player places the block item on top of the block below {@code pos}. */
    private static TileEntityQuantumFluidPump place(ServerPlayer player, ItemLike block, BlockPos pos) {
        use(player, block, pos.below(), Direction.UP);
        return assertInstanceOf(TileEntityQuantumFluidPump.class, TestGame.overworld().getBlockEntity(pos));
    }

    /** The player right-clicks a face of {@code clicked} with the block item in hand. */
    private static void use(ServerPlayer player, ItemLike block, BlockPos clicked, Direction face) {
        // Stands the player a block and a half north of the clicked block, within reach.
        player.teleportTo(clicked.getX() + 0.5, clicked.getY() + 1, clicked.getZ() - 1.5);
        // A fresh stack for each use, so a stack spent by an earlier placement is never reused.
        ItemStack stack = new ItemStack(block.asItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(clicked), face, clicked, false);
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND, hit);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /**
     * Menu slot indices differ from inventory indices. This finds the menu slot backed by the
     * player's inventory slot `index`, and throws if the menu has none.
     */
    private static int hotbarSlot(QuantumFluidPumpContainer menu, ServerPlayer player, int index) {
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container == player.getInventory() && slot.getContainerSlot() == index) {
                return i;
            }
        }
        throw new AssertionError("no hotbar slot " + index);
    }
}
