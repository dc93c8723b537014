/*
 * Checks two item-side features in the shared test game. The first builds the mod's creative tab
 * and compares what it shows with every item the mod registers, allowing only addon forges to be
 * absent. The second places advanced time overclockers from items and checks that speed and cut
 * faces carried in the OVERCLOCKER_STATE component come back on placing. That includes a speed
 * above the tier's limit, which is clamped.
 */
package io.github.obleria.mekanismengineering.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringCreativeTabs;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.ModItems;
import io.github.obleria.mekanismengineering.registry.OreRefineryBlocks;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import mekanism.common.util.StorageUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The mod's creative tab, and machine settings carried on the item between breaking and placing. */
class CreativeTabAndItemDataTest {

    @Test
    void theCreativeTabListsTheModsItems() {
        CreativeModeTab tab = EngineeringCreativeTabs.MAIN.get();
        // getDisplayItems holds nothing useful until buildContents has run. The false turns off
        // operator-only items, and the overworld's registry access supplies the data that items
        // built from registries need.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, TestGame.overworld().registryAccess()));
        Collection<ItemStack> shown = tab.getDisplayItems();
        // The set drops duplicates, so two teleporter stacks count as one item. The stack list
        // `shown` is kept for the energy check below.
        Set<Item> items = shown.stream().map(ItemStack::getItem).collect(Collectors.toSet());

        // Requires the tab to be ordered after Mekanism's own tab.
        assertTrue(tab.tabsBefore().contains(ResourceLocation.fromNamespaceAndPath("mekanism", "mekanism")));
        OreRefineryBlocks.ALL.forEach(block -> assertTrue(items.contains(block.asItem()), block.getId().toString()));
        // Every item of the mod is listed, but for the forges of addons that are not installed.
        Set<String> missing = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals("mekanismengineering"))
                .filter(id -> !items.contains(BuiltInRegistries.ITEM.get(id)))
                .map(ResourceLocation::getPath).collect(Collectors.toSet());
        // The set of missing ids is printed as the failure message.
        assertTrue(missing.stream().allMatch(id -> id.endsWith("_radiant_forge") || id.endsWith("_exoversal_forge")), missing.toString());
        // Makes sure the forge exemption is actually used here: at least this addon forge is left
        // out, not merely allowed to be.
        assertFalse(items.contains(EngineeringBlocks.COSMIC_RADIANT_FORGE.asItem()));
        // The teleporter is listed empty and charged.
        long full = ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY);
        // The energy of each teleporter stack is gathered into a set that must be exactly {0,
        // full}. A partly charged stack, or a tab with only one of the two, fails.
        assertEquals(Set.of(0L, full), shown.stream().filter(stack -> stack.is(ModItems.QUANTUM_PORTABLE_TELEPORTER.asItem()))
                .map(stack -> Joules.stored(StorageUtils.getEnergyContainer(stack, 0))).collect(Collectors.toSet()));
    }

    /** The player places the item on the grass at pos. */
    private static TileEntityTimeOverclocker place(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // The stack must be in the main hand, because useItemOn uses it as the item the hand
        // holds.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.below();
        // Clicking the top face of the block below puts the new block at pos. The cast below
        // assumes the placement worked; otherwise the block entity is null or of another type.
        player.gameMode.useItemOn(player, TestGame.overworld(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below), Direction.UP, below, false));
        return (TileEntityTimeOverclocker) TestGame.overworld().getBlockEntity(pos);
    }

    @Test
    void anOverclockerKeepsItsSpeedAndCutFacesOnItsItem() {
        ServerPlayer player = TestGame.get().join("itemdata_placer");
        // Keeps the player within reach of all three placements at x 4300 to 4304.
        player.teleportTo(4300.5, -60, 298.5);
        TileEntityTimeOverclocker first = place(player, new ItemStack(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER), new BlockPos(4300, -60, 300));
        // A freshly placed advanced overclocker starts at speed 32.
        assertEquals(32, first.chosenSpeed());
        // One step down takes 32 to 16, as checked on the second machine.
        first.stepSpeed(-1);
        first.toggleFace(Direction.NORTH);

        // Broken, the machine writes its settings on its item; placed again, it reads them back.
        ItemStack item = new ItemStack(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER);
        // collectComponents builds the components the block entity would write on its dropped
        // item. Only its OVERCLOCKER_STATE entry is copied onto a fresh item, which stands in for
        // breaking the block.
        item.set(EngineeringDataComponents.OVERCLOCKER_STATE, first.collectComponents().get(EngineeringDataComponents.OVERCLOCKER_STATE.get()));
        // Each placement uses its own position, so every check reads a new block entity.
        TileEntityTimeOverclocker second = place(player, item, new BlockPos(4302, -60, 300));
        assertEquals(16, second.chosenSpeed());
        assertTrue(second.isFaceCut(Direction.NORTH));
        assertFalse(second.isFaceCut(Direction.SOUTH));

        // A speed this tier cannot run at is brought down to its top speed.
        CompoundTag tooFast = new CompoundTag();
        // Writes 1024 under the key the overclocker reads from the component. That is above the
        // advanced tier's top speed, so placing clamps it to 32.
        tooFast.putInt("EngineeringOverclockerSpeed", 1024);
        ItemStack odd = new ItemStack(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER);
        odd.set(EngineeringDataComponents.OVERCLOCKER_STATE, CustomData.of(tooFast));
        assertEquals(32, place(player, odd, new BlockPos(4304, -60, 300)).chosenSpeed());
    }
}
