// Stand-in for the Jade mod: IWailaCommonRegistration, where a plugin adds its server data and storage providers.
package snownee.jade.api;

import net.minecraft.world.item.ItemStack;
import snownee.jade.api.view.IServerExtensionProvider;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<?> blockOrBlockEntityClass);

    void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> clazz);
}
