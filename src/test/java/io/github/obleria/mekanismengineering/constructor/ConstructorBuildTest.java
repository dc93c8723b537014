/*
 * Drives a precision multiblock constructor entirely as a player would: placing it, opening its
 * menu, pressing menu buttons, shift-clicking stock in and out, and advancing game ticks. Each
 * step reads the outcome through tile.view(). The steps run in a fixed order and each depends on
 * the state the previous one left: choosing the dynamic tank kind, a start refused for short
 * stock, a build halted for energy, a halt for a missing role, the finished build, and the
 * dismantle. The menu captured after opening is reused throughout, so every click goes to the same
 * constructor.
 */
package io.github.obleria.mekanismengineering.constructor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.PlanCell;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.PrecisionMultiblockConstructorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Map;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ConstructorBuildTest {

    /**
     * Registry ids of the items deposited, turned into items through ResourceLocation.parse.
     */
    private static final String TANK = "mekanism:dynamic_tank";
    private static final String VALVE = "mekanism:dynamic_valve";

    @Test
    void aPlacedConstructorBuildsAStockedTankStopsWhenStockOrEnergyRunOutAndDismantlesIt() {
        Game game = TestGame.get();
        ServerLevel level = TestGame.overworld();
        ServerPlayer player = game.join("constructor_user");
        BlockPos pos = new BlockPos(3010, -60, 10);
        // Stands the player two blocks from the constructor's centre (z 8.5 against z 10.5) before
        // placing and opening it.
        player.teleportTo(3010.5, -60, 8.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR.asItem()));
        // Places the constructor by clicking the top face of the block below pos.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos.below()));
        // The tile is read once right after placement and kept for every later check.
        var tile = (TileEntityPrecisionMultiblockConstructor) level.getBlockEntity(pos);
        // A second click, on the constructor itself, opens its menu, which player.containerMenu
        // then holds.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos));
        AbstractContainerMenu menu = player.containerMenu;

        // Kind: the induction matrix steps on to the dynamic tank, at its smallest size.
        assertTrue(menu.clickMenuButton(player, TileEntityPrecisionMultiblockConstructor.BUTTON_KIND));
        // A 3×3×3 tank has 26 outer blocks, so the plan needs one valve and 25 tank blocks.
        assertEquals(Map.of("dynamic_valve", 1, "dynamic_tank", 25), tile.plan().blocks());
        // Index of the tank role in tile.roles(). It is the number the supply button, missing()
        // and held() all use.
        int tankRole = tile.roles().indexOf(tile.plan().role("dynamic_tank"));

        // The harmless mistake: start is refused while the stock is short.
        deposit(player, VALVE, 1);
        deposit(player, TANK, 24);
        // Only 24 of the 25 tanks are stocked, so start returns false and the status stays IDLE.
        assertFalse(menu.clickMenuButton(player, TileEntityPrecisionMultiblockConstructor.BUTTON_START));
        assertEquals(ConstructorStatus.IDLE, tile.view().status());

        // Full stock, energy for two blocks (5000 J each): it places two and stops for energy.
        deposit(player, TANK, 1);
        // 12,000 J covers two placements at 5000 J each (10,000 J), but not a third (15,000 J).
        tile.getEnergyContainer().insert(12_000L, Action.EXECUTE, AutomationType.EXTERNAL);
        assertTrue(menu.clickMenuButton(player, TileEntityPrecisionMultiblockConstructor.BUTTON_START));
        game.tick(3);
        assertEquals(ConstructorStatus.NO_ENERGY, tile.view().status());
        assertEquals(2, tile.view().placed());

        // Energy back, but the player takes the tanks out: it stops and names the missing role.
        tile.getEnergyContainer().insert(1_000_000L, Action.EXECUTE, AutomationType.EXTERNAL);
        // The shift-all supply click on the tank role takes that role's stock out to the player.
        // 25 deposited minus 2 already placed leaves 23.
        assertTrue(menu.clickMenuButton(player, PrecisionMultiblockConstructorContainer.supplyButton(tankRole,
                PrecisionMultiblockConstructorContainer.CLICK_SHIFT_ALL)));
        game.tick(2);
        assertEquals(ConstructorStatus.MISSING, tile.view().status());
        // missing() reports the role index, here the tank role the stock was just taken from.
        assertEquals(tankRole, tile.view().missing());

        // The same 23 shift-clicked back, it finishes: every planned block stands behind the constructor.
        shiftIn(player, TANK);
        game.tick(20);
        assertEquals(ConstructorStatus.DONE, tile.view().status());
        for (PlanCell cell : tile.plan().cells()) {
            // Each plan cell's offset is relative to the constructor's position, and its role's
            // block id must be the block standing there.
            assertEquals(cell.role().block(), blockAt(level, pos.offset(cell.dx(), cell.dy(), cell.dz())), cell.toString());
        }

        // Remove takes it down over the next ticks and puts the blocks back into the stock.
        assertTrue(menu.clickMenuButton(player, TileEntityPrecisionMultiblockConstructor.BUTTON_REMOVE));
        game.tick(20);
        for (PlanCell cell : tile.plan().cells()) {
            assertEquals("minecraft:air", blockAt(level, pos.offset(cell.dx(), cell.dy(), cell.dz())), cell.toString());
        }
        assertEquals(ConstructorStatus.IDLE, tile.view().status());
        // All 25 tank blocks are back in stock after the dismantle.
        assertEquals(25, tile.view().held(tankRole));
    }

    /**
     * A click on the top face of pos, aimed at the block's centre.
     */
    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private static String blockAt(ServerLevel level, BlockPos pos) {
        // Registry id of the block at pos as a string, such as "minecraft:air", so it can be
        // compared with role block ids.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString();
    }

    /** Puts the items in the player's inventory and shift-clicks them into the open constructor. */
    private static void deposit(ServerPlayer player, String item, int count) {
        // Adds the items to the player's inventory, then shift-clicks them into the open menu.
        player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), count));
        shiftIn(player, item);
    }

    private static void shiftIn(ServerPlayer player, String item) {
        Item wanted = BuiltInRegistries.ITEM.get(ResourceLocation.parse(item));
        AbstractContainerMenu menu = player.containerMenu;
        for (Slot slot : menu.slots) {
            // Matches only player-inventory slots that hold the wanted item, and stops at the
            // first one.
            if (slot.container instanceof Inventory && slot.getItem().is(wanted)) {
                menu.quickMoveStack(player, menu.slots.indexOf(slot));
                assertTrue(slot.getItem().isEmpty(), item + " left in the inventory");
                return;
            }
        }
        // Reached only when no inventory slot holds the item.
        throw new AssertionError(item + " not in the inventory");
    }
}
