// Stand-in for the Jade mod: the client registration Jade hands plugins; it keeps the providers by block class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IWailaClientRegistration;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public final List<Map.Entry<Class<? extends Block>, IComponentProvider<BlockAccessor>>> blockComponentProviders = new ArrayList<>();

    @Override
    public void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> blockClass) {
        blockComponentProviders.add(Map.entry(blockClass, provider));
    }
}
