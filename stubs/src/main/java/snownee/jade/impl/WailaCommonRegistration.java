// Stand-in for the Jade mod: the common registration Jade hands plugins; it keeps the providers by class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.view.IServerExtensionProvider;

public final class WailaCommonRegistration implements IWailaCommonRegistration {
    public final List<Map.Entry<Class<?>, IServerDataProvider<BlockAccessor>>> blockDataProviders = new ArrayList<>();
    public final List<Map.Entry<Class<?>, IServerExtensionProvider<ItemStack>>> itemStorageProviders = new ArrayList<>();

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<?> blockOrBlockEntityClass) {
        blockDataProviders.add(Map.entry(blockOrBlockEntityClass, dataProvider));
    }

    @Override
    public void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> clazz) {
        itemStorageProviders.add(Map.entry(clazz, provider));
    }
}
