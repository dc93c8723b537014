/*
 * Tests the alloy forge and the circuit forge placed through RecipeWorld helpers. The alloy forge
 * test feeds copper and chemicals in stages: it reports NO_ENERGY with no power, MISSING_FAMILY
 * with only redstone, then, with diamond and refined obsidian added, turns two copper ingots into
 * two atomic alloys. The circuit forge test first shows a missing-redstone status, then, after
 * redstone and alloys go in, raises the max tier from the forge's screen one step at a time,
 * feeding one osmium ingot per tier and taking out the circuit made. Both end by checking how much
 * of each chemical or alloy reserve is left.
 */
package io.github.obleria.mekanismengineering.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AbstractAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AbstractCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeMax;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;
import java.util.stream.IntStream;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** Forges placed in the world turn their inputs into their recipe's output over ticks. */
class ForgeTest {

    /**
     * Sums stack counts over every slot of the tile with a null side, so a machine holding 1
     * atomic alloy in one slot and 1 in another counts 2.
     */
    private static int count(TileEntityMekanism tile, Item item) {
        return tile.getInventorySlots(null).stream().filter(slot -> slot.getStack().is(item)).mapToInt(slot -> slot.getCount()).sum();
    }

    @Test
    void anAlloyForgeInfusesCopperThroughTheWholeChainIntoAtomicAlloy() {
        BlockPos at = new BlockPos(5010, -60, 10);
        // The alloy forge is placed by the forge_smith player at its own spot.
        AbstractAlloyForge forge = RecipeWorld.place(RecipeWorld.player("forge_smith"), EngineeringBlocks.ALLOY_FORGE, at);
        // Copper goes in on the east face; an empty remainder means both ingots were taken.
        assertTrue(RecipeWorld.feed(at, Direction.EAST, new ItemStack(Items.COPPER_INGOT, 2)).isEmpty());
        // Redstone is piped in through the top, 100 units.
        assertTrue(RecipeWorld.pipe(at, Direction.UP, MekanismChemicals.REDSTONE.asStack(100)).isEmpty());

        // no energy yet: the forge waits and makes nothing
        TestGame.get().tick(20);
        // With no power, 20 ticks pass and the forge reports NO_ENERGY.
        assertEquals(ForgeStatus.NO_ENERGY, forge.status());

        // redstone alone: the chain's next stage lacks its chemical
        RecipeWorld.power(at, Direction.SOUTH, 1_000_000);
        TestGame.get().tick(5);
        // With power and redstone but no diamond, the forge reports MISSING_FAMILY.
        assertEquals(ForgeStatus.MISSING_FAMILY, forge.status());
        // Nothing is made until every stage's chemical is present.
        assertEquals(0, count(forge, MekanismItems.INFUSED_ALLOY.get()));

        // Diamond and refined obsidian, 100 each, complete the chain's three chemicals.
        assertTrue(RecipeWorld.pipe(at, Direction.UP, MekanismChemicals.DIAMOND.asStack(100)).isEmpty());
        assertTrue(RecipeWorld.pipe(at, Direction.UP, MekanismChemicals.REFINED_OBSIDIAN.asStack(100)).isEmpty());
        // Power is topped up before the long run.
        RecipeWorld.power(at, Direction.SOUTH, 1_000_000);
        // 610 ticks are enough for both ingots to pass every stage.
        TestGame.get().tick(610);
        // Two ingots run each stage twice, so the cells below read 100 − 2 × 10 = 80, 100 − 2 × 20
        // = 60 and 100 − 2 × 40 = 20.
        assertEquals(2, count(forge, MekanismItems.ATOMIC_ALLOY.get()));
        // No copper is left in any slot.
        assertEquals(0, count(forge, Items.COPPER_INGOT));
        // per item: alloy_infused.json 10 redstone, alloy_reinforced.json 20 diamond, alloy_atomic.json 40 refined obsidian
        assertEquals(List.of(80L, 60L, 20L), forge.cells().stream().map(cell -> cell.tank.getStored()).toList());
    }

    @Test
    void aCircuitForgeMakesEachTierItsMaxAllowsFromOsmiumRedstoneAndAlloys() {
        // The circuit forge stands at its own spot, away from the alloy forge.
        BlockPos at = new BlockPos(5020, -60, 10);
        ServerPlayer player = RecipeWorld.player("forge_smith");
        AbstractCircuitForge forge = RecipeWorld.place(player, EngineeringBlocks.CIRCUIT_FORGE, at);
        // One osmium ingot goes in through the top; it is the first tier's input.
        assertTrue(RecipeWorld.feed(at, Direction.UP, new ItemStack(MekanismItems.OSMIUM_INGOT.get())).isEmpty());
        // Power is given first, so the status below is about redstone, not energy.
        RecipeWorld.power(at, Direction.SOUTH, 1_000_000);

        // no redstone: the forge names the reserve it lacks
        TestGame.get().tick(5);
        // Osmium and power alone leave the forge short of a reserve.
        assertEquals(ForgeStatus.MISSING_FAMILY, forge.status());
        // missing() names which reserve: redstone.
        assertEquals(CircuitPlanner.Missing.REDSTONE, forge.missing());

        // 100 redstone is enough for four circuits at 20 each.
        assertTrue(RecipeWorld.pipe(at, Direction.UP, MekanismChemicals.REDSTONE.asStack(100)).isEmpty());
        // Six infused, four reinforced and two atomic alloys go in on the east face; each batch
        // must be taken whole.
        for (ItemStack alloys : List.of(new ItemStack(MekanismItems.INFUSED_ALLOY.get(), 6),
                new ItemStack(MekanismItems.REINFORCED_ALLOY.get(), 4), new ItemStack(MekanismItems.ATOMIC_ALLOY.get(), 2))) {
            assertTrue(RecipeWorld.feed(at, Direction.EAST, alloys).isEmpty());
        }
        // The empty-hand right-click opens the forge's screen, whose containerId the button
        // payloads below need.
        player.gameMode.useItemOn(player, RecipeWorld.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        // The list is indexed by tier − 1: tier 1 is basic, tier 4 is ultimate.
        List<Item> circuits = List.of(MekanismItems.BASIC_CONTROL_CIRCUIT.get(), MekanismItems.ADVANCED_CONTROL_CIRCUIT.get(),
                MekanismItems.ELITE_CONTROL_CIRCUIT.get(), MekanismItems.ULTIMATE_CONTROL_CIRCUIT.get());
        // Each pass raises the max tier by one and makes one circuit of that tier.
        for (int tier = 1; tier <= 4; tier++) {
            // the player sets the forge's max tier in its screen; the one osmium fed in becomes that tier's circuit
            NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER,
                    new MenuButtonPayload(player.containerMenu.containerId, ForgeMax.buttonId(tier)), player);
            // Tier 1 uses the osmium fed at the start; tiers 2 to 4 each feed a new ingot.
            if (tier > 1) {
                assertTrue(RecipeWorld.feed(at, Direction.UP, new ItemStack(MekanismItems.OSMIUM_INGOT.get())).isEmpty());
            }
            // 205 ticks are enough for one circuit.
            TestGame.get().tick(205);
            // The output is the circuit of the tier just set.
            assertTrue(forge.outputSlot(0).getStack().is(circuits.get(tier - 1)), "tier " + tier);
            // Taking the circuit out empties the output slot for the next tier.
            assertEquals(1, forge.outputSlot(0).extractItem(64, Action.EXECUTE, AutomationType.EXTERNAL).getCount());
        }
        // Every osmium fed has been used; four circuits took 4 × 20 = 80 redstone, leaving 100 −
        // 80 = 20.
        assertTrue(forge.inputSlot(0).isEmpty());
        // each tier 20 redstone; the alloys of the tiers above basic, all spent
        assertEquals(20, forge.redstoneStored());
        // All three alloy cells read 0.
        assertEquals(List.of(0, 0, 0), IntStream.range(0, 3).mapToObj(k -> forge.alloyCell(k).stored()).toList());
    }
}
