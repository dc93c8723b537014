/*
 * Builds refineries by console command in force-loaded chunks and works them through Mekanism's
 * and NeoForge's handlers. One test pushes ore into the input port and sums the ingots in the
 * output after the machine has run. The other has a sneaking player turn an input port with a
 * configurator and then dismantle it. port() finds a port's item handler by scanning the block
 * entities in the first refinery's area.
 */
package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPortMode;
import io.github.obleria.mekanismengineering.common.refinery.block.InputPortBlock;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryPort;

import mekanism.common.item.ItemConfigurator;
import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** The Quantum Ore Refinery: built by command, it forms, takes ore at its input port and refines it by Mekanism's recipes. */
class RefineryProcessingTest {

    @Test
    void aBuiltRefineryFormsAndRefinesOreIntoItsOutput() {
        ServerLevel level = TestGame.overworld();
        TestGame.get().command("forceload add 1100 0 1120 10");
        // The empty build leaves the tanks dry, and the fill command then supplies the reagents.
        TestGame.get().command("mekanismengineering build quantum_ore_refinery empty at 1100 -60 0 north");
        TestGame.get().command("mekanismengineering refinery fill at 1108 -60 0");
        // Five ticks let the structure form before its ports are looked up.
        TestGame.get().tick(5);
        IItemHandler input = port(level, PortRole.INPUT);
        IItemHandler output = port(level, PortRole.OUTPUT);

        // Dirt is no ore: the port hands it back.
        assertEquals(5, input.insertItem(0, new ItemStack(Items.DIRT, 5), false).getCount());
        // All sixteen iron ore are taken, leaving a count of 0.
        assertEquals(0, input.insertItem(0, new ItemStack(Items.IRON_ORE, 16), false).getCount());
        // 260 ticks is the time the test allows for the whole batch to be refined.
        TestGame.get().tick(260);

        // All four reagents on hand under a cap of x5: each ore dissolves, washes and crystallizes into five ingots.
        int ingots = 0;
        // Ingots can spread over several output slots, so iron ingots are summed over every slot
        // and other items add 0.
        for (int slot = 0; slot < output.getSlots(); slot++) {
            ItemStack stack = output.getStackInSlot(slot);
            ingots += stack.is(Items.IRON_INGOT) ? stack.getCount() : 0;
        }
        // 16 ore at five ingots each gives 80.
        assertEquals(80, ingots);
    }

    @Test
    void aPlayersConfiguratorTurnsAnInputPortAndASneakingWrenchDismantlesIt() {
        ServerLevel level = TestGame.overworld();
        TestGame.get().command("forceload add 1200 0 1220 10");
        TestGame.get().command("mekanismengineering build quantum_ore_refinery empty at 1200 -60 0 north");
        ServerPlayer player = TestGame.get().join("refinery_fitter");
        // A port inside the second refinery, built at x 1200 in its own forced chunks.
        BlockPos port = new BlockPos(1203, -60, 2);
        ItemStack configurator = new ItemStack(MekanismItems.CONFIGURATOR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, configurator);
        // Sneaking is held for both clicks. With the configurator in its starting mode, the first
        // sneak-click sets the port to FLUIDS.
        player.setShiftKeyDown(true);

        sneakClick(player, port);
        assertEquals(RefineryPortMode.FLUIDS, level.getBlockState(port).getValue(InputPortBlock.MODE));
        // The mode is changed on the same stack the player holds, so the next sneak-click uses the
        // wrench and leaves air.
        MekanismItems.CONFIGURATOR.get().setMode(configurator, ItemConfigurator.ConfiguratorMode.WRENCH);
        sneakClick(player, port);
        assertTrue(level.getBlockState(port).isAir());
        // Sneaking is released so the player is not left crouching.
        player.setShiftKeyDown(false);
    }

    private static void sneakClick(ServerPlayer player, BlockPos pos) {
        // Clicks the south face at the block's centre with whatever the player holds in the main
        // hand.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
    }

    private static IItemHandler port(ServerLevel level, PortRole role) {
        // The box covers x 1100 to 1109, y -60 to -57 and z 0 to 3, the area of the refinery built
        // at x 1100, so only that refinery's ports are found.
        for (BlockPos pos : BlockPos.betweenClosed(1100, -60, 0, 1109, -57, 3)) {
            // A port counts only if it has the wanted role and offers an item capability on its
            // top face.
            if (level.getBlockEntity(pos) instanceof TileEntityRefineryPort port && port.role() == role
                    && port.itemCapability(Direction.UP) != null) {
                // betweenClosed reuses one mutable position, so an immutable copy is passed to the
                // capability lookup.
                return level.getCapability(Capabilities.ItemHandler.BLOCK, pos.immutable(), Direction.UP);
            }
        }
        // The failure names the role, so it is clear which port could not be found.
        throw new AssertionError("no " + role + " port with items");
    }
}
