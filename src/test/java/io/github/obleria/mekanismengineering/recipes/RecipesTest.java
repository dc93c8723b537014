/*
 * Checks the mod's recipes on a running test server. The recipe files under
 * data/mekanismengineering/recipe must match, one for one, the ids the server loaded in the mod's
 * namespace, and sample recipes are read back through their typed accessors. Config switches are
 * flipped and resources reloaded to show conditional recipes dropping out. A finally block turns
 * the switches back on so the full set is restored. Crafting grids are matched through the
 * server's RecipeManager and assembled, to check that data components on the centre item carry
 * over to the result or come back as remainders.
 */
package io.github.obleria.mekanismengineering.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgingRecipe;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerCraftingRecipe;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringCoreBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mekanism.api.Upgrade;
import mekanism.common.attachments.OverflowAware;
import mekanism.common.attachments.component.UpgradeAware;
import mekanism.common.lib.inventory.HashedItem;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.registries.MekanismItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** The mod's recipe JSON, loaded at server start through its registered serializers and conditions. */
class RecipesTest {

    /**
     * Looked up on each call rather than kept in a field, so each test reads whatever server
     * TestGame hands out at that moment.
     */
    private static MinecraftServer server() {
        return TestGame.get().server();
    }

    /**
     * True when the server's current recipe manager holds an id with this path in the mod's
     * namespace. The manager is fetched anew each time, so after a reload the answer reflects the
     * reloaded set.
     */
    private static boolean loaded(String path) {
        return server().getRecipeManager().byKey(MekanismEngineering.rl(path)).isPresent();
    }

    @Test
    void theServerLoadsEveryRecipeFileThroughTheModsSerializers() throws IOException, URISyntaxException {
        // The recipe folder is found as a classpath resource and turned into a Path. This needs
        // the test resources to be a directory that the URI maps onto.
        Path folder = Path.of(RecipesTest.class.getClassLoader().getResource("data/mekanismengineering/recipe").toURI());
        Set<ResourceLocation> files;
        try (Stream<Path> list = Files.list(folder)) {
            // Each file name minus .json becomes an id in the mod's namespace; for example,
            // cobblestone.json gives the id cobblestone looked up further down.
            files = list.map(file -> MekanismEngineering.rl(file.getFileName().toString().replace(".json", "")))
                    .collect(Collectors.toSet());
        }
        // Only ids in the mod's own namespace are kept, so Mekanism and vanilla recipes do not
        // count. A file whose condition was false or whose codec refused it would be absent here.
        Set<ResourceLocation> ours = server().getRecipeManager().getRecipeIds().stream()
                .filter(id -> id.getNamespace().equals(MekanismEngineering.MOD_ID)).collect(Collectors.toSet());
        // Set equality fails both for a file that did not load and for a loaded id with no file
        // behind it.
        assertEquals(files, ours);

        // assertInstanceOf checks that the serializer built the mod's own recipe class and returns
        // it cast, so its accessors can be read. The alloy recipe must name Mekanism's redstone
        // chemical and accept a copper ingot.
        AlloyForgingRecipe alloy = assertInstanceOf(AlloyForgingRecipe.class,
                server().getRecipeManager().byKey(MekanismEngineering.rl("alloy_infused")).orElseThrow().value());
        assertEquals("mekanism:redstone", alloy.chemical());
        assertTrue(alloy.accepts(new ItemStack(Items.COPPER_INGOT)));
        CircuitForgingRecipe circuit = assertInstanceOf(CircuitForgingRecipe.class,
                server().getRecipeManager().byKey(MekanismEngineering.rl("basic_control_circuit")).orElseThrow().value());
        // The circuit recipe's input is held as a tag id, the common osmium ingot tag, not as one
        // resolved item.
        assertEquals(ResourceLocation.parse("c:ingots/osmium"), circuit.input());
        PetrogenicRecipe stone = assertInstanceOf(PetrogenicRecipe.class,
                server().getRecipeManager().byKey(MekanismEngineering.rl("cobblestone")).orElseThrow().value());
        // The water amount comes through the petrogenic serializer as the number written in the
        // cobblestone file.
        assertEquals(250, stone.water());
    }

    @Test
    void aRecipeWhoseFamilyIsSwitchedOffIsNotLoaded() {
        // ServerConfig values are global, so both switches are turned back on in finally, with a
        // reload, even when an assertion fails. Without this, later tests would run without the
        // alloy forge and overclocker recipes.
        MinecraftServer server = server();
        try {
            ServerConfig.ALLOY_FORGE_ENABLED.set(false);
            ServerConfig.OVERCLOCKER_ENABLED.set(false);
            // Recipe conditions are tested when recipes load, so the config change only counts
            // after a reload with the same selected packs.
            server.reloadResources(server.getPackRepository().getSelectedIds());
            assertFalse(loaded("basic_alloy_forge_factory"), "forge_enabled alloy is off");
            assertFalse(loaded("advanced_time_overclocker"), "overclocker_enabled is off");
            // A recipe with no condition is still there, showing that the reload dropped only the
            // switched-off families.
            assertTrue(loaded("basic_circuit_forge_factory"), "no condition");
        } finally {
            ServerConfig.ALLOY_FORGE_ENABLED.set(true);
            ServerConfig.OVERCLOCKER_ENABLED.set(true);
            server.reloadResources(server.getPackRepository().getSelectedIds());
        }
        // Checked after the reload in finally: the same recipes return once the switches are on,
        // so each reload reads the config again.
        assertTrue(loaded("basic_alloy_forge_factory"));
        assertTrue(loaded("advanced_time_overclocker"));

        // A condition naming a forge family that does not exist: the condition's codec refuses it, so the recipe is not loaded.
        RecipeManager manager = new RecipeManager();
        // The body is a valid petrogenic recipe, so the only thing that can stop it loading is the
        // unknown forge value gold in the condition.
        String json = """
                {"neoforge:conditions": [{"type": "mekanismengineering:forge_enabled", "forge": "gold"}],
                 "type": "mekanismengineering:petrogenic", "water": 1, "lava": 1, "result": {"id": "minecraft:stone"}}""";
        // A new RecipeManager is fed this single entry directly, apart from the server's manager,
        // so the server's recipes are not touched. registryAccess supplies the registries the
        // codecs decode against.
        manager.apply(Map.of(MekanismEngineering.rl("gold_stone"), JsonParser.parseString(json)), server().registryAccess());
        // No ids at all means the entry was dropped, not loaded with its condition ignored.
        assertTrue(manager.getRecipeIds().isEmpty());
    }

    @Test
    void craftingASynthesizerGivesBackTheUpgradeItDoesNotTake() {
        // The pump's upgrades component holds two speed upgrades and one filter upgrade.
        ItemStack pump = new ItemStack(MekanismBlocks.ELECTRIC_PUMP.asItem());
        pump.set(MekanismDataComponents.UPGRADES, new UpgradeAware(Map.of(Upgrade.SPEED, 2, Upgrade.FILTER, 1), ItemStack.EMPTY, ItemStack.EMPTY));
        ItemStack osmium = new ItemStack(MekanismItems.OSMIUM_INGOT.get());
        // A plus shape with four osmium ingots around the pump and empty corners. Grid slots run
        // row by row, left to right.
        CraftingInput grid = CraftingInput.of(3, 3, List.of(
                ItemStack.EMPTY, osmium, ItemStack.EMPTY,
                osmium, pump, osmium,
                ItemStack.EMPTY, osmium, ItemStack.EMPTY));

        // The recipe is found by matching the grid, not by id, so this also proves the layout
        // resolves to some crafting recipe.
        CraftingRecipe recipe = server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, TestGame.overworld()).orElseThrow().value();
        ItemStack result = recipe.assemble(grid, server().registryAccess());
        assertTrue(result.is(EngineeringBlocks.PETROGENIC_SYNTHESIZER.asItem()));
        // The map must equal exactly {SPEED=2}, so the speed upgrades carry over and the filter
        // upgrade does not go into the synthesizer.
        assertEquals(Map.of(Upgrade.SPEED, 2), result.get(MekanismDataComponents.UPGRADES).upgrades());
        // The filter upgrade that was not taken comes back among the grid's remaining items, in
        // whichever slot it lands.
        assertTrue(recipe.getRemainingItems(grid).stream().anyMatch(back -> back.is(MekanismItems.FILTER_UPGRADE.get())));
    }

    @Test
    void craftingAQuantumMinerKeepsTheDigitalMinersOverflow() {
        // The overflow map holds 300 cobblestone, keyed by hashed item, waiting inside the digital
        // miner.
        Object2IntLinkedOpenHashMap<HashedItem> overflow = new Object2IntLinkedOpenHashMap<>();
        overflow.put(HashedItem.create(new ItemStack(Items.COBBLESTONE)), 300);
        ItemStack miner = new ItemStack(MekanismBlocks.DIGITAL_MINER.asItem());
        miner.set(MekanismDataComponents.OVERFLOW_AWARE, new OverflowAware(overflow));
        ItemStack atomic = new ItemStack(MekanismItems.ATOMIC_ALLOY.get());
        CraftingInput grid = CraftingInput.of(3, 3, List.of(
                ItemStack.EMPTY, atomic, ItemStack.EMPTY,
                atomic, miner, atomic,
                ItemStack.EMPTY, atomic, ItemStack.EMPTY));

        // The match is checked by id, so if a different recipe with the same atomic-alloy plus
        // matched first, the test would fail here.
        RecipeHolder<?> found = server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, TestGame.overworld()).orElseThrow();
        assertEquals(MekanismEngineering.rl("quantum_digital_miner"), found.id());
        QuantumMinerCraftingRecipe recipe = assertInstanceOf(QuantumMinerCraftingRecipe.class, found.value());
        ItemStack result = recipe.assemble(grid, server().registryAccess());
        assertTrue(result.is(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem()));
        // The count is read with a newly created HashedItem for cobblestone, so the lookup finds
        // the entry by an equal key: 300 go in and 300 come out.
        assertEquals(300, result.get(MekanismDataComponents.OVERFLOW_AWARE).overflow()
                .getInt(HashedItem.create(new ItemStack(Items.COBBLESTONE))));
    }

    @Test
    void aNamedControllerInTheCraftingGridsCornerBecomesATabletOfThatName() {
        // The controller gets a custom name so the test can see whether the name survives
        // crafting.
        ItemStack controller = new ItemStack(EngineeringCoreBlocks.QUANTUM_NETWORK_CONTROLLER.asItem());
        controller.set(DataComponents.CUSTOM_NAME, Component.literal("Base net"));
        List<ItemStack> slots = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        // Index 8 is the last cell of the row-by-row list, the bottom-right corner; the other
        // eight stay empty.
        slots.set(8, controller);
        ItemStack result = crafted(slots);
        assertTrue(result.is(ModItems.QUANTUM_NETWORK_TABLET.get()));
        // The hover name shows the custom name, so the name moved from the controller to the
        // tablet.
        assertEquals("Base net", result.getHoverName().getString());
    }

    @Test
    void theAlloyAndCircuitForgesAreCraftedFromGridsOfTheirOwn() {
        ItemStack alloy = new ItemStack(MekanismItems.INFUSED_ALLOY.get());
        ItemStack circuit = new ItemStack(MekanismItems.BASIC_CONTROL_CIRCUIT.get());
        ItemStack osmium = new ItemStack(MekanismItems.OSMIUM_INGOT.get());
        // Both grids have osmium at the centre. Alloy in the corners with circuits on the edges
        // gives the alloy forge; the reverse layout gives the circuit forge.
        assertTrue(crafted(List.of(alloy, circuit, alloy, circuit, osmium, circuit, alloy, circuit, alloy)).is(EngineeringBlocks.ALLOY_FORGE.asItem()));
        assertTrue(crafted(List.of(circuit, alloy, circuit, alloy, osmium, alloy, circuit, alloy, circuit)).is(EngineeringBlocks.CIRCUIT_FORGE.asItem()));
    }

    /**
     * Takes nine stacks in row order, finds the first matching crafting recipe and assembles it.
     * orElseThrow fails the calling test when no recipe matches.
     */
    private static ItemStack crafted(List<ItemStack> slots) {
        CraftingInput grid = CraftingInput.of(3, 3, slots);
        return server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, TestGame.overworld()).orElseThrow().value()
                .assemble(grid, server().registryAccess());
    }
}
