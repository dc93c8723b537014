// Stand-in for the Mekanism mod: the mod's id, resource locations, integration hooks, and the registration of its content on a mod bus.
package mekanism.common;

import mekanism.common.integration.MekanismHooks;
import mekanism.common.network.to_server.PacketConfigurationUpdate;
import mekanism.common.network.to_server.PacketEditFilter;
import mekanism.common.network.to_server.PacketGuiInteract;
import mekanism.common.network.to_server.PacketSecurityMode;
import mekanism.common.network.to_server.frequency.PacketSetItemFrequency;
import mekanism.common.network.to_server.frequency.PacketSetTileFrequency;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.registries.MekanismFluids;
import mekanism.common.registries.MekanismItems;
import mekanism.common.registries.MekanismSounds;
import mekanism.common.registries.MekanismTileEntityTypes;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(Mekanism.MODID)
public class Mekanism {

    public static final String MODID = "mekanism";
    public static final MekanismHooks hooks = new MekanismHooks();

    /**
     * Registers only these nine registries, two game-bus listeners and six server-bound packets;
     * the real Mekanism constructor also sets up its configs, menu types, entity types, creative
     * tabs and more registries, and the real mod also has client-bound packets.
     */
    public Mekanism(IEventBus modEventBus, ModContainer container) {
        MekanismDataComponents.DATA_COMPONENTS.register(modEventBus);
        MekanismBlocks.BLOCKS.register(modEventBus);
        MekanismItems.ITEMS.register(modEventBus);
        MekanismTileEntityTypes.TILE_ENTITY_TYPES.register(modEventBus);
        MekanismChemicals.CHEMICALS.register(modEventBus);
        MekanismFluids.FLUIDS.register(modEventBus);
        MekanismSounds.SOUND_EVENTS.register(modEventBus);
        MekanismRecipeType.RECIPE_TYPES.register(modEventBus);
        mekanism.common.registries.MekanismRecipeSerializersInternal.RECIPE_SERIALIZERS.register(modEventBus);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(mekanism.common.lib.transmitter.TransmitterNetworkRegistry::onTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(mekanism.common.lib.transmitter.TransmitterNetworkRegistry::onServerStopped);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar(MODID)
              .playToServer(PacketSetItemFrequency.TYPE, PacketSetItemFrequency.STREAM_CODEC, PacketSetItemFrequency::handle)
              .playToServer(PacketSetTileFrequency.TYPE, PacketSetTileFrequency.STREAM_CODEC, PacketSetTileFrequency::handle)
              .playToServer(PacketGuiInteract.TYPE, PacketGuiInteract.STREAM_CODEC, PacketGuiInteract::handle)
              .playToServer(PacketEditFilter.TYPE, PacketEditFilter.STREAM_CODEC, PacketEditFilter::handle)
              .playToServer(PacketSecurityMode.TYPE, PacketSecurityMode.STREAM_CODEC, PacketSecurityMode::handle)
              .playToServer(PacketConfigurationUpdate.TYPE, PacketConfigurationUpdate.STREAM_CODEC, PacketConfigurationUpdate::handle));
    }

    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
