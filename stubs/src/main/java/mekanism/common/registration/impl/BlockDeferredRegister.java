// Stand-in for the Mekanism mod: registers a block and its block item together under one name.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.item.block.ItemBlockTooltip;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockDeferredRegister {

    private final DeferredRegister<Block> blockRegister;
    private final ItemDeferredRegister itemRegister;
    private final List<BlockRegistryObject<?, ?>> allBlocks = new ArrayList<>();

    public BlockDeferredRegister(String modid) {
        blockRegister = new BlockRegister(modid);
        itemRegister = new ItemDeferredRegister(modid);
    }

    public <BLOCK extends Block> BlockRegistryObject<BLOCK, BlockItem> register(String name, Supplier<? extends BLOCK> blockSupplier) {
        return register(name, blockSupplier, BlockItem::new);
    }

    public <BLOCK extends Block & IHasDescription> BlockRegistryObject<BLOCK, ItemBlockTooltip<BLOCK>> registerDetails(String name, Supplier<? extends BLOCK> blockSupplier) {
        return register(name, blockSupplier, (block, properties) -> new ItemBlockTooltip<>(block, true, properties));
    }

    @SuppressWarnings("unchecked")
    public <BLOCK extends Block, ITEM extends Item> BlockRegistryObject<BLOCK, ITEM> register(String name, Supplier<? extends BLOCK> blockSupplier,
          BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        BlockRegistryObject<BLOCK, ITEM> block = (BlockRegistryObject<BLOCK, ITEM>) blockRegister.<BLOCK>register(name, blockSupplier);
        block.setItemHolder(itemRegister.register(name, () -> itemCreator.apply(block.get(), new Item.Properties())));
        allBlocks.add(block);
        return block;
    }

    public void register(IEventBus bus) {
        blockRegister.register(bus);
        itemRegister.register(bus);
    }

    private static final class BlockRegister extends DeferredRegister<Block> {

        BlockRegister(String modid) {
            super(Registries.BLOCK, modid);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registryKey, ResourceLocation key) {
            return new BlockRegistryObject<>(ResourceKey.create(registryKey, key));
        }
    }
}
