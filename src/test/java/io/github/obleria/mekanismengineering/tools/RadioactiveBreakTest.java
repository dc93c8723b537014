/*
 * Checks that a Radioactive Quantum Entangloporter refuses to be broken while it holds gas. The
 * test places one block, opens its screen, links it to a public gas frequency through a payload,
 * and fills it with polonium. Breaking it must then fail with a warning message. A second,
 * untouched block must break normally. Both blocks are placed by one helper that puts the player
 * within reach.
 */
package io.github.obleria.mekanismengineering.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyPayload;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** A Radioactive Quantum Entangloporter holding gas cannot be broken. */
class RadioactiveBreakTest {

    private static TileEntityRadioactiveQuantumEntangloporter place(ServerPlayer player, BlockPos pos) {
        // Stands the player 1.5 blocks on the north (lower z) side of the target. That is within
        // reach and faces the north side clicked later.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5);
        ItemStack stack = new ItemStack(EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.below();
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false));
        // The cast assumes the placement succeeded; otherwise the block entity is null.
        return (TileEntityRadioactiveQuantumEntangloporter) TestGame.overworld().getBlockEntity(pos);
    }

    @Test
    void breakingALockedEntangloporterIsRefusedWithTheWarning() {
        ServerPlayer player = TestGame.get().join("break_owner");
        BlockPos locked = new BlockPos(4400, -60, 400);
        TileEntityRadioactiveQuantumEntangloporter tile = place(player, locked);
        // Its owner links it to a gas frequency from its screen, then a pipe fills it with polonium.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, TestGame.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(locked), Direction.NORTH, locked, false));
        // Runs the gas frequency payload's server handler as if the client had sent it. It needs
        // the id of the screen just opened, so the screen must still be open here.
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, new GasFrequencyPayload(player.containerMenu.containerId, true,
                new Frequency.FrequencyIdentity("break waste", SecurityMode.PUBLIC, player.getUUID())), player);
        player.closeContainer();
        // Inserts 500 polonium into the first tank reached from the west side. EXTERNAL acts like
        // a pipe and EXECUTE really changes the tank, so the block now holds gas.
        tile.getChemicalTanks(Direction.WEST).getFirst().insert(new ChemicalStack(MekanismChemicals.POLONIUM, 500), Action.EXECUTE, AutomationType.EXTERNAL);

        // destroyBlock returns false when the break is refused, and the block state must be
        // unchanged.
        assertFalse(player.gameMode.destroyBlock(locked));
        assertTrue(TestGame.overworld().getBlockState(locked).is(EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER.get()));
        // The warning must be the last message the player received. The cast assumes it is a
        // translatable component, and its key is compared rather than its text.
        TranslatableContents warning = (TranslatableContents) player.getReceivedMessages().getLast().getContents();
        assertEquals("gui.mekanismengineering.radio.locked_local", warning.getKey());

        // An empty one breaks as any block.
        BlockPos empty = new BlockPos(4402, -60, 400);
        // Two blocks east, never linked to a frequency and never filled.
        place(player, empty);
        assertTrue(player.gameMode.destroyBlock(empty));
        // Air at the position proves the block was removed, not only that the call returned true.
        assertTrue(TestGame.overworld().getBlockState(empty).isAir());
    }
}
