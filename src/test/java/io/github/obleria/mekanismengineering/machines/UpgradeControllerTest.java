/*
 * Drives the Precision Upgrade Controller through the button and selection payloads its container
 * takes. The controller holds a vault of upgrades fed into it, scans for machines into an index,
 * and keeps desired upgrade counts per block kind that APPLY moves from the vault into the indexed
 * machines. Its state moves from IDLE to SCANNING to READY. The tests cover a scan starved of
 * energy, sharing upgrades between two distributors, the vault surviving a break and re-place, and
 * a button dropped after the sender loses access.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.UpgradeControllerContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Upgrade;
import mekanism.api.security.SecurityMode;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The Precision Upgrade Controller, driven from its screen's button and selection payloads. */
class UpgradeControllerTest {

    @Test
    void vaultUpgradesGoIntoMachinesInRadiusBySettings() {
        ServerPlayer owner = MachineWorld.player("ctrl_owner");
        BlockPos at = new BlockPos(7100, -60, 10);
        TileEntityUpgradeController controller = MachineWorld.place(owner, EngineeringBlocks.UPGRADE_CONTROLLER, at, Direction.NORTH);
        // Two distributors, three blocks east and three south, are the machines the scan should
        // find.
        TileEntityDistributor east = MachineWorld.place(owner, EngineeringBlocks.DISTRIBUTOR, at.east(3), Direction.NORTH);
        TileEntityDistributor south = MachineWorld.place(owner, EngineeringBlocks.DISTRIBUTOR, at.south(3), Direction.NORTH);
        // Eight speed upgrades go in through the top face; 0 means none were refused.
        assertEquals(0, MachineWorld.feed(at, Direction.UP, UpgradeUtils.getStack(Upgrade.SPEED, 8)));
        MachineWorld.open(owner, at);
        assertInstanceOf(UpgradeControllerContainer.class, owner.containerMenu);

        // No energy: the scan waits, starved.
        MachineWorld.button(owner, UpgradeControllerContainer.SCAN);
        TestGame.get().tick(5);
        // Without energy the scan is entered but starved, and the vault still holds all eight.
        assertEquals(8, controller.vault().count(Upgrade.SPEED));
        assertEquals(TileEntityUpgradeController.State.SCANNING, controller.getState());
        assertTrue(controller.isStarved());

        assertTrue(MachineWorld.power(at, Direction.UP, 100_000) > 0);
        // After power arrives, 20 ticks are enough for the scan to finish and reach READY.
        TestGame.get().tick(20);
        assertEquals(TileEntityUpgradeController.State.READY, controller.getState());
        assertEquals(2, controller.index().machineCount());
        // Settings are keyed by the block's registry id, so every distributor shares one entry.
        ResourceLocation kind = BuiltInRegistries.BLOCK.getKey(EngineeringBlocks.DISTRIBUTOR.get());
        MachineWorld.select(owner, UpgradeControllerContainer.TOGGLE_TYPE, kind);
        for (int i = 0; i < 3; i++) {
            // Each DESIRED_UP selection offset by SPEED's ordinal raises the desired speed count
            // by one, so three sends give 3.
            MachineWorld.select(owner, UpgradeControllerContainer.DESIRED_UP + Upgrade.SPEED.ordinal(), kind);
        }
        assertEquals(3, controller.settings(kind).desired(Upgrade.SPEED));
        MachineWorld.button(owner, UpgradeControllerContainer.APPLY);
        TestGame.get().tick(40);
        assertEquals(3, east.getComponent().getUpgrades(Upgrade.SPEED));
        assertEquals(3, south.getComponent().getUpgrades(Upgrade.SPEED));
        // Three upgrades into each of two machines leave 8 - 2 * 3 = 2 in the vault.
        assertEquals(2, controller.vault().count(Upgrade.SPEED));
        assertEquals(TileEntityUpgradeController.State.READY, controller.getState());
    }

    @Test
    void brokenAndPlacedAgainItKeepsTheUpgradesInItsVault() {
        ServerPlayer owner = MachineWorld.player("ctrl_mover");
        BlockPos at = new BlockPos(7100, -60, 110);
        TileEntityUpgradeController controller = MachineWorld.place(owner, EngineeringBlocks.UPGRADE_CONTROLLER, at, Direction.NORTH);
        assertEquals(0, MachineWorld.feed(at, Direction.UP, UpgradeUtils.getStack(Upgrade.ENERGY, 3)));
        TestGame.get().tick(5);
        assertEquals(3, controller.vault().count(Upgrade.ENERGY));

        // Broken by the owner, it lands in the owner's inventory; placed again from there.
        assertTrue(owner.gameMode.destroyBlock(at));
        ItemStack item = owner.getInventory().items.stream().filter(stack -> stack.is(EngineeringBlocks.UPGRADE_CONTROLLER.asItem()))
                .findFirst().orElseThrow();
        owner.setItemInHand(InteractionHand.MAIN_HAND, item);
        // Using the item on the top face of the block below places the new controller back at the
        // same position.
        owner.gameMode.useItemOn(owner, MachineWorld.level(), item, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at.below()), Direction.UP, at.below(), false));
        TileEntityUpgradeController again = assertInstanceOf(TileEntityUpgradeController.class, MachineWorld.level().getBlockEntity(at));
        // The new block entity holds the three energy upgrades that were in the vault before the
        // break.
        assertEquals(3, again.vault().count(Upgrade.ENERGY));
    }

    @Test
    void aClickFromAPlayerWhoLostAccessIsIgnored() {
        ServerPlayer owner = MachineWorld.player("ctrl_host");
        ServerPlayer guest = MachineWorld.player("ctrl_guest");
        BlockPos at = new BlockPos(7100, -60, 60);
        TileEntityUpgradeController controller = MachineWorld.place(owner, EngineeringBlocks.UPGRADE_CONTROLLER, at, Direction.NORTH);
        // The guest opens the menu while the default security still lets them in.
        MachineWorld.open(guest, at);
        assertInstanceOf(UpgradeControllerContainer.class, guest.containerMenu);
        // Access is made private only after the guest's menu is open, so the button below comes
        // from a menu opened with access.
        controller.getSecurity().setMode(SecurityMode.PRIVATE);
        MachineWorld.button(guest, UpgradeControllerContainer.SCAN);
        // The guest's SCAN is dropped and the state stays IDLE.
        assertEquals(TileEntityUpgradeController.State.IDLE, controller.getState());
        MachineWorld.open(owner, at);
        MachineWorld.button(owner, UpgradeControllerContainer.SCAN);
        // The owner's same button starts the scan, so the earlier click failed on access alone.
        assertEquals(TileEntityUpgradeController.State.SCANNING, controller.getState());
    }
}
