/*
 * Tests the petrogenic synthesizer and the petrogenic plant, both set to the cobblestone recipe.
 * The helper choose opens a machine's menu with an empty-hand right-click and sends a selection
 * payload naming cobblestone, fill pushes a fluid through a face's fluid capability and returns
 * the amount taken, and useOn uses a held item on a block, sneaking or not. The synthesizer test
 * runs water and lava into seven cobblestones, breaks the block and places it again from its drop
 * to check it keeps its recipe and output. The plant test shows modules are seated only on a
 * sneaking use, then powers the plant and checks it runs and makes cobblestone.
 */
package io.github.obleria.mekanismengineering.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicPlantContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicSynthesizerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.List;

import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The petrogenic machines turn water and lava into their selected recipe's product. */
class PetrogenicTest {

    /** The player right-clicks the block with an empty hand, then picks a product in the menu that opened. */
    private static void choose(ServerPlayer player, BlockPos pos, int action) {
        // The hand is emptied so the click opens the machine's menu rather than using a held item.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The click hits the block's top face at its centre.
        player.gameMode.useItemOn(player, RecipeWorld.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The payload carries the id of the menu just opened; action picks which selection in that
        // menu is set.
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER,
                new MenuSelectionPayload(player.containerMenu.containerId, action, MekanismEngineering.rl("cobblestone")), player);
    }

    private static int fill(BlockPos pos, Direction side, FluidStack fluid) {
        // The returned int is how much of the fluid the face accepted.
        return RecipeWorld.level().getCapability(Capabilities.FLUID.block(), pos, side).fill(fluid, IFluidHandler.FluidAction.EXECUTE);
    }

    /** The player, sneaking or not, uses the item in hand on a face of the block at {@code pos}. */
    private static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, boolean sneaking) {
        // The stack is the one in the hand, so the caller can check its count afterwards.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Sneaking is set only for this one use.
        player.setShiftKeyDown(sneaking);
        // The click hits the east face at the block's centre.
        InteractionResult result = player.gameMode.useItemOn(player, RecipeWorld.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.EAST, pos, false));
        // Sneaking is reset so the next use starts unsneaked.
        player.setShiftKeyDown(false);
        return result;
    }

    @Test
    void aSynthesizerMakesCobblestoneFromWaterAndLavaAndDropsItselfWhenBroken() {
        ServerPlayer player = RecipeWorld.player("petro_mason");
        BlockPos at = new BlockPos(5030, -60, 10);
        // The synthesizer is placed by the petro_mason player.
        TileEntityPetrogenicSynthesizer synthesizer = RecipeWorld.place(player, EngineeringBlocks.PETROGENIC_SYNTHESIZER, at);
        // SELECT_PRODUCT is the action that sets the synthesizer's product.
        choose(player, at, PetrogenicSynthesizerContainer.SELECT_PRODUCT);
        // The selection reached the block entity.
        assertEquals(MekanismEngineering.rl("cobblestone"), synthesizer.recipeId());
        // 100,000 energy goes in through the south face.
        RecipeWorld.power(at, Direction.SOUTH, 100_000);
        // Water enters through the west face; all 1750 are accepted.
        assertEquals(1750, fill(at, Direction.WEST, new FluidStack(Fluids.WATER, 1750)));

        // water but no lava: the synthesizer says what it lacks
        TestGame.get().tick(5);
        // With water but no lava after five ticks, the status is NO_LAVA.
        assertEquals(PetroStatus.NO_LAVA, synthesizer.status());

        // Lava enters through the east face; all 1750 are accepted.
        assertEquals(1750, fill(at, Direction.EAST, new FluidStack(Fluids.LAVA, 1750)));
        // 40 ticks with both fluids and power bring the status to RUNNING.
        TestGame.get().tick(40);
        assertEquals(PetroStatus.RUNNING, synthesizer.status());
        // 400 more ticks let it use up the fluids.
        TestGame.get().tick(400);
        // The product collects in the first inventory slot.
        ItemStack made = synthesizer.getInventorySlots(null).getFirst().getStack();
        // 1750 / 250 = 7 cobblestones, one per 250 water and 250 lava.
        assertTrue(made.is(Items.COBBLESTONE) && made.getCount() == 7, "cobblestone.json: 250 water + 250 lava each, got " + made);

        // Breaking it as the player is what makes it drop its item.
        player.gameMode.destroyBlock(at);
        // Drops are looked for within one block around the spot.
        List<ItemEntity> drops = RecipeWorld.level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1));
        // The drop of the synthesizer's own item is picked from the drops; the file named in the
        // message is the block's loot table.
        ItemStack item = drops.stream().map(ItemEntity::getItem).filter(drop -> drop.is(EngineeringBlocks.PETROGENIC_SYNTHESIZER.asItem()))
                .findFirst().orElseThrow(() -> new AssertionError("loot_table/blocks/petrogenic_synthesizer.json"));

        // placed again from its item, it keeps its product and what it made
        TileEntityPetrogenicSynthesizer again = RecipeWorld.place(player, item.copy(), at);
        // The item carries the chosen recipe back to the new block.
        assertEquals(MekanismEngineering.rl("cobblestone"), again.recipeId());
        // ItemStack.matches compares item, count and components, so the seven cobblestones came
        // back exactly.
        assertTrue(ItemStack.matches(made, again.getInventorySlots(null).getFirst().getStack()));
    }

    @Test
    void aPlantSeatsModulesOnSneakUseAndFillsItsBufferFromThem() {
        // The same player name as the synthesizer test.
        ServerPlayer player = RecipeWorld.player("petro_mason");
        BlockPos at = new BlockPos(5040, -60, 10);
        // The plant is placed at its own spot.
        TileEntityPetrogenicPlant plant = RecipeWorld.place(player, EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT, at);
        // One block east and one up from the plant's origin, a block of its shell that the uses
        // below click.
        BlockPos side = at.offset(1, 1, 0);

        // without sneaking the module is not seated: the click on the plant's shell opens the plant's screen
        ItemStack hydro = new ItemStack(ModItems.HYDRO_CONDENSER_UPGRADE.asItem());
        // Without sneaking the use returns CONSUME as well, but it opens the screen instead of
        // seating the module.
        assertEquals(InteractionResult.CONSUME, useOn(player, hydro, side, false));
        assertInstanceOf(PetrogenicPlantContainer.class, player.containerMenu);
        // The module was not taken from the hand.
        assertEquals(1, hydro.getCount());
        // The water bay is still empty.
        assertTrue(plant.waterBayEmpty());

        // Sneaking seats the hydro condenser.
        assertEquals(InteractionResult.CONSUME, useOn(player, hydro, side, true));
        ItemStack magma = new ItemStack(ModItems.MAGMA_SYNTHESIZER_UPGRADE.asItem());
        // Sneaking seats the magma synthesizer too.
        assertEquals(InteractionResult.CONSUME, useOn(player, magma, side, true));
        // Both stacks were used up by being seated.
        assertTrue(hydro.isEmpty() && magma.isEmpty());
        // Both bays are now filled.
        assertTrue(!plant.waterBayEmpty() && !plant.lavaBayEmpty());

        // ALL selects cobblestone through the same selection payload as the synthesizer.
        choose(player, at, PetrogenicPlantContainer.ALL);
        // recipeId is read at index 7.
        assertEquals(MekanismEngineering.rl("cobblestone"), plant.recipeId(7));
        // The energy port is one block south of the plant's origin; all 64,000,000 entered through
        // its south face.
        assertEquals(64_000_000, RecipeWorld.power(at.offset(0, 0, 1), Direction.SOUTH, 64_000_000), "the energy port");
        // 20 ticks are enough for the plant to start.
        TestGame.get().tick(20);
        // It runs once the modules, recipe and power are in place.
        assertEquals(PetroStatus.RUNNING, plant.status());
        // The seated modules have fed its buffer.
        assertTrue(plant.buffered() > 0);
        // Some cobblestone is already in the plant's slots.
        assertTrue(plant.getInventorySlots(null).stream().anyMatch(slot -> slot.getStack().is(Items.COBBLESTONE)));
    }
}
