/*
 * Connects this mod's client side to the game and to Mekanism through static event handlers on a
 * class that is never instantiated. Registration handlers map menu types to screens and block
 * entity types to renderers. registerModels registers extra standalone models, and after baking
 * the plant and distributor state models are replaced by wrappers built from those models, so both
 * steps must build the same names through port and plantPart. Colour handlers tint the fluid pump
 * and the plant. clientSetup adds game-bus listeners that clear recipe-derived caches, redirect
 * use clicks and close routing saves, then installs client hooks on the main thread.
 */
package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.GuiDistributor;
import io.github.obleria.mekanismengineering.client.gui.GuiPetrogenicPlant;
import io.github.obleria.mekanismengineering.client.gui.GuiPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.client.gui.GuiPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.client.gui.GuiQuantumFluidPump;
import io.github.obleria.mekanismengineering.client.gui.GuiQuantumPortableTeleporter;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryBuffers;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryHome;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryModule;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryStats;
import io.github.obleria.mekanismengineering.client.gui.GuiUpgradeController;
import io.github.obleria.mekanismengineering.client.gui.RoutingConfigSaves;
import io.github.obleria.mekanismengineering.client.gui.forge.alloy.GuiAlloyForge;
import io.github.obleria.mekanismengineering.client.gui.forge.alloy.GuiAlloyForgeFactory;
import io.github.obleria.mekanismengineering.client.gui.forge.alloy.GuiExoversalForge;
import io.github.obleria.mekanismengineering.client.gui.forge.alloy.GuiRadiantForge;
import io.github.obleria.mekanismengineering.client.gui.forge.circuit.GuiCircuitForge;
import io.github.obleria.mekanismengineering.client.gui.forge.circuit.GuiCircuitForgeFactory;
import io.github.obleria.mekanismengineering.client.gui.guide.GuideScreen;
import io.github.obleria.mekanismengineering.client.gui.overclocker.GuiTimeOverclocker;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumChargepad;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumMinerConfig;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumNetworkController;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumNetworkTablet;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumOverclockerConfig;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumOverclockerHome;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumPumpConfig;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumPumpHome;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.client.render.ConfiguratorOverlay;
import io.github.obleria.mekanismengineering.client.render.QuantumRelocationEffects;
import io.github.obleria.mekanismengineering.client.render.RenderPetrogenicPlant;
import io.github.obleria.mekanismengineering.client.render.RenderPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.client.render.RenderQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.client.render.RenderUpgradeController;
import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.item.GuideBookItem;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.EngineeringTileEntityTypes;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.List;
import java.util.Map;

import mekanism.client.ClientRegistrationUtil;
import mekanism.common.block.attribute.Attribute;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

/**
 * Client-only wiring: menu screens, block entity renderers, models, colour handlers and
 * client-side hooks.
 */
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class ClientSetup {

    /** The port model roles on the distributor. */
    private static final String[] PORTS = {"input", "output", "io"};

    /**
     * Builds the standalone model name of one distributor port role; for "input" it yields
     * block/precision_logistical_distributor_port_input in this mod's namespace. registerModels
     * and wrapDistributorModels both go through this method, so the registered names and the
     * looked-up names match.
     */
    private static ModelResourceLocation port(String mode) {
        return ModelResourceLocation.standalone(
                MekanismEngineering.rl("block/precision_logistical_distributor_port_" + mode));
    }

    private ClientSetup() {}

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Each call ties a menu type to the screen constructor the client uses when that menu is
        // opened; a menu type left out here has no screen on the client. Several machines have two
        // menu types, a home or main screen and a separate config screen, each with its own entry.
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.DISTRIBUTOR, GuiDistributor::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.COMPANION, GuiCompanion::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_PORTABLE_TELEPORTER, GuiQuantumPortableTeleporter::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_MINER, GuiQuantumDigitalMiner::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_ENERGY_RECEIVER, GuiQuantumEnergyReceiver::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.ALLOY_FORGE, GuiAlloyForge::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.ALLOY_FORGE_FACTORY, GuiAlloyForgeFactory::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.RADIANT_FORGE, GuiRadiantForge::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.EXOVERSAL_FORGE, GuiExoversalForge::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.CIRCUIT_FORGE, GuiCircuitForge::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.CIRCUIT_FORGE_FACTORY, GuiCircuitForgeFactory::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.TIME_OVERCLOCKER, GuiTimeOverclocker::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_CHARGEPAD, GuiQuantumChargepad::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, GuiRadioactiveQuantumEntangloporter::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_NETWORK_CONTROLLER, GuiQuantumNetworkController::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_NETWORK_TABLET, GuiQuantumNetworkTablet::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_MINER_CONFIG, GuiQuantumMinerConfig::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.UPGRADE_CONTROLLER, GuiUpgradeController::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_FLUID_PUMP, GuiQuantumFluidPump::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP, GuiQuantumPumpHome::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP_CONFIG, GuiQuantumPumpConfig::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR, GuiPrecisionMultiblockConstructor::new);
        // The constructor's config menu uses the nested Config screen class rather than the main
        // screen class.
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR_CONFIG, GuiPrecisionMultiblockConstructor.Config::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER, GuiQuantumOverclockerHome::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER_CONFIG, GuiQuantumOverclockerConfig::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.PETROGENIC_SYNTHESIZER, GuiPetrogenicSynthesizer::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.PETROGENIC_SYNTHESIS_PLANT, GuiPetrogenicPlant::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.REFINERY_HOME, GuiRefineryHome::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.REFINERY_BUFFERS, GuiRefineryBuffers::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.REFINERY_MODULE, GuiRefineryModule::new);
        ClientRegistrationUtil.registerScreen(event, EngineeringContainerTypes.REFINERY_STATS, GuiRefineryStats::new);
    }

    // block entity renderers, registered only on the client
    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The .get() calls read the registered block entity types, so this handler relies on those
        // types being registered before renderers are.
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.QUANTUM_DIGITAL_MINER.get(),
                RenderQuantumDigitalMiner::new);
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.PETROGENIC_SYNTHESIZER.get(),
                RenderPetrogenicSynthesizer::new);
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.PETROGENIC_SYNTHESIS_PLANT.get(),
                RenderPetrogenicPlant::new);
        // The digital pump and the digital time overclocker reuse nested renderer classes of the
        // digital miner renderer instead of renderer classes of their own.
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.QUANTUM_DIGITAL_PUMP.get(),
                RenderQuantumDigitalMiner.PumpBox::new);
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER.get(),
                RenderQuantumDigitalMiner.OverclockerBox::new);
        event.registerBlockEntityRenderer(
                EngineeringTileEntityTypes.UPGRADE_CONTROLLER.get(),
                RenderUpgradeController::new);
    }

    /** Block atlas restitched; drop anything holding sprites from the old one. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onStitch(TextureAtlasStitchedEvent event) {
        // Only a restitch of the block atlas clears the caches; other atlases leave them
        // untouched. LOWEST priority makes this run after listeners of higher priority on the same
        // event.
        if (event.getAtlas().location().equals(TextureAtlas.LOCATION_BLOCKS)) {
            RenderQuantumDigitalMiner.resetCachedVisuals();
            ConfiguratorOverlay.resetCachedModels();
        }
    }

    /** Both pump models are shifted up by one block. */
    @SubscribeEvent
    static void pumpModel(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
        // Hands Mekanism a function that takes the block's original baked model and wraps it with
        // a translation of (0, 1, 0), one block up; the event argument of the lambda is unused.
        // The digital pump below gets the same wrapping.
        mekanism.client.ClientRegistration.addCustomModel(
                io.github.obleria.mekanismengineering.registry.EngineeringBlocks.QUANTUM_FLUID_PUMP,
                (orig, evt) -> new mekanism.client.model.baked.ExtensionBakedModel.TransformedBakedModel(
                        orig, mekanism.client.render.lib.QuadTransformation.translate(0, 1, 0)));
        mekanism.client.ClientRegistration.addCustomModel(
                io.github.obleria.mekanismengineering.registry.EngineeringBlocks.QUANTUM_DIGITAL_PUMP,
                (orig, evt) -> new mekanism.client.model.baked.ExtensionBakedModel.TransformedBakedModel(
                        orig, mekanism.client.render.lib.QuadTransformation.translate(0, 1, 0)));
    }

    /** Tint index 0 of the fluid pump takes the colour of the fluid it is pumping. */
    @SubscribeEvent
    static void blockColors(net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tint) -> {
            // Only tint index 0 is coloured, and only when a level and a position are given and
            // the block entity there is the fluid pump; any other call falls through to the
            // no-tint value.
            if (tint == 0 && level != null && pos != null
                    && level.getBlockEntity(pos)
                            instanceof io.github.obleria.mekanismengineering.integration.mekanism.pump
                                    .TileEntityQuantumFluidPump pump) {
                // The colour comes from the pump's current active fluid through glow.
                return glow(pump.activeFluid());
            }
            // -1 equals 0xFFFFFFFF, the same white that glow treats as no tint.
            return -1;
        }, io.github.obleria.mekanismengineering.registry.EngineeringBlocks.QUANTUM_FLUID_PUMP.get());
    }

    /** Tint index 0 of the plant is a fixed water colour; everything else is untinted. */
    @SubscribeEvent
    static void plantWaterColor(net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.Block event) {
        // State, level and position are all ignored, so every plant block shows the same colour on
        // index 0 whatever it holds.
        event.register((state, level, pos, tint) -> tint == 0 ? 0xFF3F76E4 : 0xFFFFFFFF,
                io.github.obleria.mekanismengineering.registry.EngineeringBlocks
                        .PETROGENIC_SYNTHESIS_PLANT.get());
    }

    /**
     * Maps a fluid to a colour: an empty stack, water, lava and heavy water are checked in that
     * order and each gets a fixed colour, and any other fluid uses its client tint. Water here
     * returns the same value the plant uses for its tint index 0.
     */
    private static int glow(net.neoforged.neoforge.fluids.FluidStack fluid) {
        if (fluid.isEmpty()) {
            return 0xFF54E2D5;
        }
        if (fluid.is(net.minecraft.world.level.material.Fluids.WATER)) {
            return 0xFF3F76E4;
        }
        if (fluid.is(net.minecraft.world.level.material.Fluids.LAVA)) {
            return 0xFFFF8A24;
        }
        if (fluid.is(mekanism.common.registries.MekanismFluids.HEAVY_WATER)) {
            return 0xFF4A5CC8;
        }
        // The tint comes from the fluid type's client extensions. Exactly 0xFFFFFFFF is replaced
        // by the fallback; any other value has its alpha byte forced to 0xFF, so a tint of
        // 0x0033AA55 comes back as 0xFF33AA55.
        var tint = net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions
                .of(fluid.getFluid()).getTintColor(fluid);
        // white means "no tint", so an untinted fluid falls back to a fixed colour
        return tint == 0xFFFFFFFF ? 0xFFB8C4D0 : tint | 0xFF000000;
    }

    /**
     * Listeners added through NeoForge.EVENT_BUS go on the game bus and stay registered for the
     * rest of the session. The rest is queued with enqueueWork so it runs on the main thread
     * rather than on the parallel setup thread.
     */
    @SubscribeEvent
    static void clientSetup(FMLClientSetupEvent event) {
        // Drop anything derived from recipes when they reload.
        NeoForge.EVENT_BUS.addListener(RecipesUpdatedEvent.class, recipes -> {
            // Cached petrogenic recipe data and the forge recipe stamp are reset together each
            // time the client receives recipes, so nothing built from the previous recipe set
            // outlives a reload.
            PetrogenicRecipes.clearCache();
            io.github.obleria.mekanismengineering.integration.mekanism.forge.common
                    .RecipeStamp.reloaded();
        });

        // Use-clicks aimed at a structure may be redirected to another block.
        NeoForge.EVENT_BUS.addListener(
                net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered.class,
                ClientSetup::retargetStructureClick);
        // The event type of this listener is inferred from the parameter type of
        // ConfiguratorOverlay.onBlockHover.
        NeoForge.EVENT_BUS.addListener(ConfiguratorOverlay::onBlockHover);
        // routing config saves are closed when the game shuts down or the player leaves a world
        NeoForge.EVENT_BUS.addListener(GameShuttingDownEvent.class, shuttingDown -> RoutingConfigSaves.closed());
        // Logging out does more than shutting down: besides closing the routing saves it also
        // calls ClientForget.leavingTheWorld.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, loggedOut -> {
            RoutingConfigSaves.closed();
            ClientForget.leavingTheWorld();
        });

        event.enqueueWork(() -> {
            // Installs client handlers: the guide book opens GuideScreen, relocation payloads play
            // QuantumRelocationEffects, and miner notice payloads show a QuantumMinerToast.
            GuideBookItem.setOpener(GuideScreen::open);
            io.github.obleria.mekanismengineering.integration.mekanism.quantum.RelocationEffectPayload
                    .setClientHandler(QuantumRelocationEffects::play);
            io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload
                    .setClientHandler(QuantumMinerToast::show);
            // Offers NeoForge's configuration screen for this mod; if no container with this id is
            // found, ifPresent skips the registration and no config screen is offered.
            ModList.get()
                    .getModContainerById("mekanismengineering")
                    .ifPresent(container -> container.registerExtensionPoint(
                            IConfigScreenFactory.class,
                            (IConfigScreenFactory) ConfigurationScreen::new));

            // Two item properties read the companion's status component: its state and its progress decile.
            ItemProperties.register(
                    ModItems.COMPANION.get(),
                    MekanismEngineering.rl("state"),
                    (stack, level, entity, seed) -> status(stack).status().ordinal());
            // The state property above returns the enum ordinal, so reordering the CompanionStatus
            // constants changes the numbers that item model overrides match against. This one
            // returns the decile unchanged, and both read OFFLINE through status when the stack
            // has no component.
            ItemProperties.register(
                    ModItems.COMPANION.get(),
                    MekanismEngineering.rl("progress"),
                    (stack, level, entity, seed) -> status(stack).decile());
        });
    }

    /**
     * Only use-item clicks are handled, and only while a level is loaded and the crosshair rests
     * on a block. StructureClicks.retarget may return a different hit; a null result leaves the
     * original target in place.
     */
    private static void retargetStructureClick(
            net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered event) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        if (!event.isUseItem()
                || minecraft.level == null
                || !(minecraft.hitResult instanceof net.minecraft.world.phys.BlockHitResult hit)) {
            return;
        }
        net.minecraft.world.phys.BlockHitResult aimed =
                io.github.obleria.mekanismengineering.integration.mekanism.StructureClicks.retarget(
                        minecraft.level, hit);
        if (aimed != null) {
            // Replacing minecraft.hitResult changes the block that any later handling of this
            // click reads as its target.
            minecraft.hitResult = aimed;
        }
    }

    /** Read the status component, with {@link CompanionStatus#OFFLINE} as the fallback. */
    private static CompanionStatus status(ItemStack stack) {
        return stack.getOrDefault(
                EngineeringDataComponents.COMPANION_STATUS, CompanionStatus.OFFLINE);
    }

    // standalone models that no block or item state references
    @SubscribeEvent
    static void registerModels(ModelEvent.RegisterAdditional event) {
        // Registers the three port role models, one per PORTS entry; wrapDistributorModels later
        // reads them back under the same names.
        for (String mode : PORTS) {
            event.register(port(mode));
        }
        // every plant part, inactive and active, and both liquid fields
        for (boolean active : new boolean[] {false, true}) {
            // Two passes register an inactive and an active model for each part offset; with the
            // single offset declared below, that means part_x0_y1_z0 and part_x0_y1_z0_active.
            for (int[] offset : PLANT_PARTS) {
                event.register(plantPart(offset, active));
            }
        }
        // The liquid field models and the renderer's two module models are registered as well;
        // without this they would not be loaded and baked, and lookups for them would find
        // nothing.
        event.register(PLANT_WATER);
        event.register(PLANT_LAVA);
        event.register(
                io.github.obleria.mekanismengineering.client.render.RenderPetrogenicPlant.WATER_MODULE);
        event.register(
                io.github.obleria.mekanismengineering.client.render.RenderPetrogenicPlant.LAVA_MODULE);
    }

    /** Offsets of the plant's extra parts. */
    private static final int[][] PLANT_PARTS = {
        {0, 1, 0}
    };
    /** The two liquid field models. */
    private static final ModelResourceLocation PLANT_WATER =
            ModelResourceLocation.standalone(MekanismEngineering.rl(
                    "block/petrogenic_synthesis_plant/fluid_water"));
    /**
     * These constants are declared after registerModels but are set when the class initialises,
     * before any handler runs.
     */
    private static final ModelResourceLocation PLANT_LAVA =
            ModelResourceLocation.standalone(MekanismEngineering.rl(
                    "block/petrogenic_synthesis_plant/fluid_lava"));

    /**
     * Builds a part's model name from its offset and the active flag; offset {0, 1, 0} with active
     * true gives block/petrogenic_synthesis_plant/part_x0_y1_z0_active, and with active false the
     * suffix is dropped.
     */
    private static ModelResourceLocation plantPart(int[] offset, boolean active) {
        return ModelResourceLocation.standalone(MekanismEngineering.rl(
                "block/petrogenic_synthesis_plant/part_x" + offset[0] + "_y" + offset[1] + "_z"
                        + offset[2] + (active ? "_active" : "")));
    }

    // wraps each plant state's baked model together with its parts and liquid fields
    @SubscribeEvent
    static void wrapPlantModels(ModelEvent.ModifyBakingResult event) {
        // The map is edited in place after baking, so the wrappers can reuse the standalone models
        // registered in registerModels.
        java.util.Map<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> models =
                event.getModels();

        // facing rotates the parts, active picks which part models are used
        for (BlockState state : EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT.get().getStateDefinition()
                .getPossibleStates()) {
            // Each state's key is computed the way the block model shaper maps states to model
            // locations, so it matches the entry baked for that state.
            ModelResourceLocation location = net.minecraft.client.renderer.block.BlockModelShaper
                    .stateToModelLocation(state);
            net.minecraft.client.resources.model.BakedModel original = models.get(location);
            Direction facing = Attribute.getFacing(state);
            // A state with no baked model or no facing keeps its original model unwrapped.
            if (original == null || facing == null) {
                continue;
            }
            // Each wrapper gets the original model, the part models chosen by the state's active
            // flag, and one-element water and lava lists that are empty when the liquid model did
            // not resolve.
            models.put(location, new io.github.obleria.mekanismengineering.client.model.PlantBakedModel(
                    original,
                    plantParts(models, facing, Attribute.isActive(state)),
                    fluidPart(models, PLANT_WATER, facing),
                    fluidPart(models, PLANT_LAVA, facing)));
        }

        // the item model gets the inactive parts facing north, without liquid fields
        ModelResourceLocation item = ModelResourceLocation.inventory(EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT.getId());
        // The plant block item's inventory model is wrapped too when present: its parts face
        // north, are inactive, and it has empty liquid lists.
        net.minecraft.client.resources.model.BakedModel original = models.get(item);
        if (original != null) {
            models.put(item,
                    new io.github.obleria.mekanismengineering.client.model.PlantBakedModel(
                            original, plantParts(models, Direction.NORTH, false), List.of(), List.of()));
        }
    }

    /** A liquid field, or nothing if its model failed to resolve. */
    private static List<net.minecraft.client.resources.model.BakedModel> fluidPart(
            Map<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> models,
            ModelResourceLocation location,
            Direction facing) {
        // Liquid fields are placed at the first part offset, so with PLANT_PARTS as declared they
        // sit one block up and turn with the facing just as the parts do.
        net.minecraft.client.resources.model.BakedModel part = models.get(location);
        return part == null ? List.of() : List.of(placed(part, PLANT_PARTS[0], facing));
    }

    private static List<net.minecraft.client.resources.model.BakedModel> plantParts(
            Map<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> models,
            Direction facing,
            boolean active) {
        // Collects one placed model for each offset whose model resolved and skips the missing
        // ones, so the list can be shorter than PLANT_PARTS or empty.
        List<net.minecraft.client.resources.model.BakedModel> parts =
                new java.util.ArrayList<>(PLANT_PARTS.length);
        for (int[] offset : PLANT_PARTS) {
            net.minecraft.client.resources.model.BakedModel part = models.get(plantPart(offset, active));
            if (part != null) {
                parts.add(placed(part, offset, facing));
            }
        }
        return parts;
    }

    /** One part, moved by its offset and rotated to the facing. */
    private static net.minecraft.client.resources.model.BakedModel placed(
            net.minecraft.client.resources.model.BakedModel part, int[] offset, Direction facing) {
        // The transform lists the translation by the offset before the rotation for the facing;
        // for offset {0, 1, 0} and EAST, the part is moved one block up and rotated for EAST.
        return new mekanism.client.model.baked.ExtensionBakedModel.TransformedBakedModel(
                part,
                mekanism.client.render.lib.QuadTransformation.list(
                        mekanism.client.render.lib.QuadTransformation.translate(
                                offset[0], offset[1], offset[2]),
                        mekanism.client.render.lib.QuadTransformation.rotate(facing)));
    }

    // wraps every distributor state's model so it can draw its port faces
    @SubscribeEvent
    static void wrapDistributorModels(ModelEvent.ModifyBakingResult event) {
        // Listens to the same baking event as wrapPlantModels but only touches distributor keys.
        java.util.Map<ModelResourceLocation, net.minecraft.client.resources.model.BakedModel> models =
                event.getModels();
        // slot 0 stays empty; the port models follow from index 1 in PORTS order
        net.minecraft.client.resources.model.BakedModel[] ports =
                new net.minecraft.client.resources.model.BakedModel[PORTS.length + 1];
        // Fills indices 1 to 3 with input, output and io; index 0 stays null, and a port whose
        // model is missing from the map also stays null.
        for (int i = 0; i < PORTS.length; i++) {
            ports[i + 1] = models.get(port(PORTS[i]));
        }

        // Every wrapped state receives the same ports array instance, so a later write to that
        // array would show in all of them.
        for (BlockState state : EngineeringBlocks.DISTRIBUTOR.get().getStateDefinition().getPossibleStates()) {
            ModelResourceLocation location = net.minecraft.client.renderer.block.BlockModelShaper
                    .stateToModelLocation(state);
            net.minecraft.client.resources.model.BakedModel facade = models.get(location);
            // States with no model in the map are left unchanged.
            if (facade != null) {
                models.put(location, new io.github.obleria.mekanismengineering.client.model.DistributorFaceModel(
                        facade, ports));
            }
        }
    }

}
