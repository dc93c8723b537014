// Stand-in for the Mekanism mod: registers block entity types for registered blocks, with their tickers and block capabilities.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.jetbrains.annotations.Nullable;

public class TileEntityTypeDeferredRegister {

    private final DeferredRegister<BlockEntityType<?>> internal;
    private final List<CapabilityRegistration<?>> capabilities = new ArrayList<>();

    public TileEntityTypeDeferredRegister(String modid) {
        internal = new TypeRegister(modid);
    }

    public <BE extends BlockEntity> BlockEntityTypeBuilder<BE> builder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        return new BlockEntityTypeBuilder<>(block, factory);
    }

    public <BE extends TileEntityMekanism> BlockEntityTypeBuilder<BE> mekBuilder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // No tickers are set here, while Mekanism's mekBuilder also adds the tile's client and
        // server tick methods. Unless a caller sets tickers, getTicker gives null for these types.
        BlockEntityTypeBuilder<BE> builder = builder(block, factory);
        for (BlockCapability<?, Direction> capability : Capabilities.BASIC_BLOCK_CAPABILITIES) {
            withBasic(builder, capability);
        }
        return builder;
    }

    private static <BE extends TileEntityMekanism, CAP> void withBasic(BlockEntityTypeBuilder<BE> builder, BlockCapability<CAP, Direction> capability) {
        builder.with(capability, CapabilityTileEntity.basicCapabilityProvider(capability));
    }

    public void register(IEventBus bus) {
        internal.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> capabilities.forEach(registration -> registration.register(event)));
    }

    @SuppressWarnings("unchecked")
    private <BE extends BlockEntity> TileEntityTypeRegistryObject<BE> registerType(String name, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        return (TileEntityTypeRegistryObject<BE>) internal.<BlockEntityType<BE>>register(name,
              () -> BlockEntityType.Builder.<BE>of(factory, block.get()).build(null));
    }

    private record CapabilityRegistration<BE extends BlockEntity>(TileEntityTypeRegistryObject<BE> type,
                                                                  Map<BlockCapability<?, ?>, ICapabilityProvider<? super BE, ?, ?>> providers) {

        @SuppressWarnings({"unchecked", "rawtypes"})
        void register(RegisterCapabilitiesEvent event) {
            providers.forEach((capability, provider) -> event.registerBlockEntity((BlockCapability) capability, type.get(), (ICapabilityProvider) provider));
        }
    }

    public class BlockEntityTypeBuilder<BE extends BlockEntity> {

        private final BlockRegistryObject<?, ?> block;
        private final BlockEntityType.BlockEntitySupplier<? extends BE> factory;
        private final Map<BlockCapability<?, ?>, ICapabilityProvider<? super BE, ?, ?>> providers = new LinkedHashMap<>();
        @Nullable
        private BlockEntityTicker<BE> clientTicker;
        @Nullable
        private BlockEntityTicker<BE> serverTicker;

        BlockEntityTypeBuilder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
            this.block = block;
            this.factory = factory;
        }

        public BlockEntityTypeBuilder<BE> clientTicker(BlockEntityTicker<BE> ticker) {
            this.clientTicker = Objects.requireNonNull(ticker);
            return this;
        }

        public BlockEntityTypeBuilder<BE> serverTicker(BlockEntityTicker<BE> ticker) {
            this.serverTicker = Objects.requireNonNull(ticker);
            return this;
        }

        public <CAP, CONTEXT> BlockEntityTypeBuilder<BE> with(BlockCapability<CAP, CONTEXT> capability, ICapabilityProvider<? super BE, CONTEXT, CAP> provider) {
            providers.put(capability, provider);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <CAP> BlockEntityTypeBuilder<BE> withSimple(BlockCapability<CAP, Void> capability) {
            return with(capability, (tile, context) -> (CAP) tile);
        }

        public BlockEntityTypeBuilder<BE> without(BlockCapability<?, ?>... capabilities) {
            for (BlockCapability<?, ?> capability : capabilities) {
                providers.remove(capability);
            }
            return this;
        }

        public TileEntityTypeRegistryObject<BE> build() {
            TileEntityTypeRegistryObject<BE> type = registerType(block.getId().getPath(), block, factory);
            type.tickers(clientTicker, serverTicker);
            if (!providers.isEmpty()) {
                capabilities.add(new CapabilityRegistration<>(type, new LinkedHashMap<>(providers)));
            }
            return type;
        }
    }

    private static final class TypeRegister extends DeferredRegister<BlockEntityType<?>> {

        TypeRegister(String modid) {
            super(Registries.BLOCK_ENTITY_TYPE, modid);
        }

        @Override
        protected <I extends BlockEntityType<?>> DeferredHolder<BlockEntityType<?>, I> createHolder(ResourceKey<? extends Registry<BlockEntityType<?>>> registryKey,
              ResourceLocation key) {
            return (DeferredHolder<BlockEntityType<?>, I>) (DeferredHolder<?, ?>) new TileEntityTypeRegistryObject<>(ResourceKey.create(registryKey, key));
        }
    }
}
