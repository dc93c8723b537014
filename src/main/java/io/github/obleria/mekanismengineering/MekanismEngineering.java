/*
 * Builds the mod at load time: the constructor hands every deferred register, the config, the
 * network payloads and the mod-bus listeners to the mod event bus. It then attaches all gameplay
 * listeners to the separate NeoForge game bus. The order matters in two places.
 * OreRefineryBlocks.init() runs before any register is handed to the bus, and the load message is
 * logged last. The static helpers give other code the mod's namespace and a version string for
 * pinning the payload protocol.
 */
package io.github.obleria.mekanismengineering;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.WorldUpgradeNotice;
import io.github.obleria.mekanismengineering.common.survey.SurveyScheduler;
import io.github.obleria.mekanismengineering.config.ConfigRegistration;
import io.github.obleria.mekanismengineering.integration.mekanism.MultiblockConfigurator;
import io.github.obleria.mekanismengineering.integration.mekanism.command.EngineeringCommands;
import io.github.obleria.mekanismengineering.integration.mekanism.command.EngineeringPermissions;
import io.github.obleria.mekanismengineering.integration.mekanism.network.PayloadRegistration;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerPurge;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.PumpSourceGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.BlockRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumDeviceMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowMeter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerIndex;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNotices;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSearchScheduler;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumWarmup;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RelocationJournal;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasTransfers;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryScreenTrigger;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.EngineeringCreativeTabs;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.EngineeringRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringSounds;
import io.github.obleria.mekanismengineering.registry.EngineeringTileEntityTypes;
import io.github.obleria.mekanismengineering.registry.ModItems;
import io.github.obleria.mekanismengineering.registry.OreRefineryBlocks;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Entry point: registers the mod's registries, config, payloads and event listeners.
 */
@Mod(MekanismEngineering.MOD_ID)
public final class MekanismEngineering {

    public static final String MOD_ID = "mekanismengineering";

    /**
     * NeoForge calls this once, passing the mod's own event bus and its container. Everything here
     * runs during mod construction, before any world exists.
     */
    public MekanismEngineering(final IEventBus bus, final ModContainer container) {
        // This is called before EngineeringBlocks and the other registers are attached to the bus.
        // Any static setup it does is therefore in place before those registers are handed over.
        OreRefineryBlocks.init();

        // This listener is on the mod bus, unlike the later WorldUpgradeNotice handlers, which go
        // on the game bus in registerGameListeners.
        bus.addListener(WorldUpgradeNotice::onModMismatch);

        EngineeringBlocks.blocks().register(bus);
        EngineeringTileEntityTypes.TILE_ENTITY_TYPES.register(bus);
        EngineeringContainerTypes.types().register(bus);
        EngineeringSounds.SOUND_EVENTS.register(bus);
        ModItems.register(bus);
        EngineeringRecipes.register(bus);
        EngineeringCreativeTabs.TABS.register(bus);
        EngineeringDataComponents.COMPONENTS.register(bus);
        RefineryScreenTrigger.register(bus);
        // The config is registered with the container, not just the bus, because NeoForge ties
        // config files to the owning mod container.
        ConfigRegistration.register(bus, container);
        PayloadRegistration.register(bus);

        // HIGH priority makes this capability handler run before NORMAL-priority listeners for the
        // same event on the mod bus.
        bus.addListener(EventPriority.HIGH, QuantumDeviceMeter::onRegisterCapabilities);

        TeleportSessions.register();

        // NeoForge.EVENT_BUS is the game-wide bus, distinct from the mod bus passed into the
        // constructor. Server, chunk, block and player events arrive there.
        registerGameListeners(NeoForge.EVENT_BUS);

        // This is reached only if every registration above returned without throwing, so the
        // message also confirms that construction completed.
        LogUtils.getLogger().info("Mekanism: Engineering {} loaded",
                LogText.line(container.getModInfo().getVersion()));
    }

    /**
     * Attaches the listeners that live on the game event bus.
     */
    private static void registerGameListeners(final IEventBus gameBus) {
        // HIGHEST priority puts the command registration ahead of other listeners on the
        // command-registration event.
        gameBus.addListener(EventPriority.HIGHEST, EngineeringCommands::onRegisterCommands);
        gameBus.addListener(EngineeringPermissions::onGather);
        // SurveyScheduler, QuantumSearchScheduler, QuantumRelocation and QuantumMinerIndex each
        // get a per-tick handler and a server-stopping handler on the same bus.
        gameBus.addListener(SurveyScheduler::onServerTick);
        gameBus.addListener(SurveyScheduler::onServerStopping);
        gameBus.addListener(QuantumSearchScheduler::onServerTick);
        gameBus.addListener(QuantumSearchScheduler::onServerStopping);
        gameBus.addListener(QuantumRelocation::onServerTick);
        gameBus.addListener(QuantumRelocation::onServerStopping);
        gameBus.addListener(QuantumNotices::onServerStopping);
        gameBus.addListener(QuantumWarmup::onServerStarted);
        gameBus.addListener(QuantumMinerIndex::onChunkLoad);
        gameBus.addListener(QuantumMinerIndex::onServerTick);
        gameBus.addListener(QuantumMinerIndex::onServerStopping);
        gameBus.addListener(QuantumNetworkWatch::onChunkLoad);
        gameBus.addListener(QuantumNetworkWatch::onPlace);
        gameBus.addListener(QuantumNetworkWatch::onBreak);
        gameBus.addListener(QuantumNetworkWatch::onTick);
        gameBus.addListener(QuantumNetworkWatch::onStopping);
        gameBus.addListener(QuantumNetworkWatch::onStopped);
        gameBus.addListener(BlockRadioactiveQuantumEntangloporter::onBreak);
        gameBus.addListener(GasTransfers::onServerStopped);
        gameBus.addListener(MultiblockConfigurator::onRightClickBlock);
        gameBus.addListener(QuantumFlowMeter::onServerStopped);
        gameBus.addListener(WarnOnce::onServerStopped);
        gameBus.addListener(OverclockerPurge::onServerStopped);
        gameBus.addListener(RelocationJournal::recover);
        gameBus.addListener(RelocationJournal::onChunkSave);
        // LOWEST priority runs this after all other listeners on the fluid-source event. It
        // therefore acts on whatever result they left behind.
        gameBus.addListener(EventPriority.LOWEST, PumpSourceGuard::onCreateFluidSource);
        gameBus.addListener(PumpSourceGuard::onServerStopped);
        gameBus.addListener(WorldUpgradeNotice::onServerStarted);
        gameBus.addListener(WorldUpgradeNotice::onServerStopped);
        gameBus.addListener(WorldUpgradeNotice::onLogin);
    }

    /** This mod's version as the protocol-version string, for pinning a custom payload protocol. */
    public static String protocolVersion() {
        // getModContainerById returns an Optional. When the container is found, the version's
        // toString() is returned. When it is absent, the literal "0" is returned instead.
        return ModList.get().getModContainerById(MOD_ID)
                .map(mod -> mod.getModInfo().getVersion().toString())
                .orElse("0");
    }

    /**
     * Builds an id in this mod's namespace by passing MOD_ID together with the given path to
     * Ids.of.
     */
    public static ResourceLocation rl(final String path) {
        return Ids.of(MOD_ID, path);
    }
}
