/*
 * Registers the mod's single creative tab through a NeoForge deferred register and fills it with
 * the mod's items in a fixed order. TABS owns the registration and MAIN holds the tab once it
 * resolves. The contents lambda reads server config values, addon presence and the hidden-item
 * sets of three block families each time the tab contents are built, so those choices follow the
 * state at that moment rather than at startup. Some families appear whole or not at all, and the
 * Ore Refinery blocks are appended last from their own list.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EngineeringCreativeTabs {
    /**
     * Deferred register bound to the creative tab registry under the mod's namespace; entries
     * declared on it only take effect once it is attached to the mod event bus.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mekanismengineering");

    /**
     * The tab id equals the namespace, so the full id is mekanismengineering:mekanismengineering.
     * The icon supplier and the contents lambda run only when the game builds the tab, which comes
     * after item registration, so the ModItems and EngineeringBlocks holders can be dereferenced
     * inside them. withTabsBefore places this tab after the tab whose id Ids.of builds from the
     * two mekanism strings.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("mekanismengineering", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.mekanismengineering"))
                    .icon(() -> new ItemStack(ModItems.GUIDE_BOOK.get()))
                    .withTabsBefore(Ids.of("mekanism", "mekanism"))
                    .displayItems((parameters, output) -> {
                        // The order of accept calls is the order in which items appear in the tab,
                        // so inserting an entry here shifts everything after it.
                        output.accept(ModItems.GUIDE_BOOK.asItem());
                        output.accept(ModItems.COMPANION.asItem());
                        // The companion is listed twice: first bare, then as the stack
                        // Joules.filled builds from the same item and the configured companion
                        // energy capacity. The two stacks must differ in their data, because the
                        // vanilla display builder rejects an identical stack added a second time.
                        output.accept(Joules.filled(
                                ModItems.COMPANION,
                                ServerConfig.get(ServerConfig.COMPANION_ENERGY_CAPACITY)));
                        // Same bare-then-filled pairing as the companion, but using the
                        // teleporter's own capacity setting.
                        output.accept(ModItems.QUANTUM_PORTABLE_TELEPORTER.asItem());
                        output.accept(Joules.filled(
                                ModItems.QUANTUM_PORTABLE_TELEPORTER,
                                ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY)));
                        output.accept(EngineeringBlocks.DISTRIBUTOR.asItem());
                        output.accept(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem());
                        output.accept(EngineeringBlocks.UPGRADE_CONTROLLER.asItem());
                        output.accept(EngineeringBlocks.QUANTUM_FLUID_PUMP.asItem());
                        output.accept(EngineeringBlocks.QUANTUM_DIGITAL_PUMP.asItem());
                        output.accept(EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR.asItem());
                        output.accept(ModItems.SOURCE_STABILIZER_UPGRADE.asItem());
                        output.accept(EngineeringBlocks.PETROGENIC_SYNTHESIZER.asItem());
                        output.accept(EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT.asItem());
                        output.accept(ModItems.HYDRO_CONDENSER_UPGRADE.asItem());
                        output.accept(ModItems.MAGMA_SYNTHESIZER_UPGRADE.asItem());
                        output.accept(EngineeringBlocks.QUANTUM_NETWORK_CONTROLLER.asItem());
                        output.accept(ModItems.QUANTUM_NETWORK_TABLET.asItem());
                        output.accept(EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER.asItem());
                        output.accept(EngineeringBlocks.BASIC_ENERGY_RECEIVER.asItem());
                        output.accept(EngineeringBlocks.ADVANCED_ENERGY_RECEIVER.asItem());
                        output.accept(EngineeringBlocks.ELITE_ENERGY_RECEIVER.asItem());
                        output.accept(EngineeringBlocks.ULTIMATE_ENERGY_RECEIVER.asItem());
                        // Every entry up to this point is always listed; the groups below depend
                        // on config or on loaded addons.
                        output.accept(EngineeringBlocks.QUANTUM_CHARGEPAD.asItem());
                        // Alloy forge family — shown here only when none of its items are hidden.
                        if (EngineeringBlocks.hiddenAlloyForgeItems().isEmpty()) {
                            // A single hidden member is enough to drop all five of these entries
                            // from the tab, not just the hidden one.
                            output.accept(EngineeringBlocks.ALLOY_FORGE.asItem());
                            output.accept(EngineeringBlocks.BASIC_ALLOY_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ULTIMATE_ALLOY_FORGE_FACTORY.asItem());
                        }
                        // Mekanism Extras forge tier — only shown when the addon is loaded.
                        if (AddonPresence.loaded("mekanism_extras")) {
                            // The check is by mod id, so these four entries are absent in any game
                            // where that addon is not loaded.
                            output.accept(EngineeringBlocks.ABSOLUTE_RADIANT_FORGE.asItem());
                            output.accept(EngineeringBlocks.SUPREME_RADIANT_FORGE.asItem());
                            output.accept(EngineeringBlocks.COSMIC_RADIANT_FORGE.asItem());
                            output.accept(EngineeringBlocks.INFINITE_RADIANT_FORGE.asItem());
                        }
                        // Evolved Mekanism Exoversal tier — only shown when the addon is loaded.
                        if (AddonPresence.loaded("evolvedmekanism")) {
                            // Same addon gate as the radiant forges, keyed to a different mod id,
                            // for four more entries.
                            output.accept(EngineeringBlocks.OVERCLOCKED_EXOVERSAL_FORGE.asItem());
                            output.accept(EngineeringBlocks.QUANTUM_EXOVERSAL_FORGE.asItem());
                            output.accept(EngineeringBlocks.DENSE_EXOVERSAL_FORGE.asItem());
                            output.accept(EngineeringBlocks.MULTIVERSAL_EXOVERSAL_FORGE.asItem());
                        }
                        // Circuit forge family — shown here only when none of its items are hidden.
                        if (EngineeringBlocks.hiddenCircuitForgeItems().isEmpty()) {
                            // Same all-or-nothing rule as the alloy forge group, driven by the
                            // circuit forge family's own hidden set.
                            output.accept(EngineeringBlocks.CIRCUIT_FORGE.asItem());
                            output.accept(EngineeringBlocks.BASIC_CIRCUIT_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY.asItem());
                            output.accept(EngineeringBlocks.ULTIMATE_CIRCUIT_FORGE_FACTORY.asItem());
                        }
                        // Overclocker family — shown here only when none of its items are hidden.
                        if (EngineeringBlocks.hiddenOverclockerItems().isEmpty()) {
                            // All six overclockers are listed together or not at all, depending on
                            // their hidden set.
                            output.accept(EngineeringBlocks.BASIC_TIME_OVERCLOCKER.asItem());
                            output.accept(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER.asItem());
                            output.accept(EngineeringBlocks.ELITE_TIME_OVERCLOCKER.asItem());
                            output.accept(EngineeringBlocks.ULTIMATE_TIME_OVERCLOCKER.asItem());
                            output.accept(EngineeringBlocks.SUPRAQUANTUM_TIME_OVERCLOCKER.asItem());
                            output.accept(EngineeringBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER.asItem());
                        }
                        // Ore Refinery family — every block listed in OreRefineryBlocks.ALL.
                        OreRefineryBlocks.ALL.forEach(block -> output.accept(block.asItem()));
                    })
                    .build());

    /**
     * Private constructor, so the class cannot be instantiated from outside and serves only as a
     * holder for its static registrations.
     */
    private EngineeringCreativeTabs() {
    }
}
