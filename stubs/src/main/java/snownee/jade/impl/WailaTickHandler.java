// Stand-in for the Jade mod: one look at a block: the server providers fill its data, then the client providers
// registered for the block build the tooltip from it, each in order of priority.
package snownee.jade.impl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IJadeProvider;
import snownee.jade.api.IServerDataProvider;

public final class WailaTickHandler {
    private static final snownee.jade.api.config.IPluginConfig CONFIG = new snownee.jade.api.config.IPluginConfig() {
    };

    private WailaTickHandler() {
    }

    public static Tooltip request(WailaCommonRegistration common, WailaClientRegistration client, Level level, BlockPos pos,
            Player player, boolean showDetails) {
        Block block = level.getBlockState(pos).getBlock();
        BlockEntity tile = level.getBlockEntity(pos);
        CompoundTag data = new CompoundTag();
        BlockAccessor serverSide = new BlockAccessorImpl(level, player, pos, data, showDetails);
        List<IServerDataProvider<BlockAccessor>> servers = common.blockDataProviders.stream()
                .filter(entry -> entry.getKey().isInstance(block) || entry.getKey().isInstance(tile))
                .map(Map.Entry::getValue).distinct().sorted(Comparator.comparingInt(IJadeProvider::getDefaultPriority)).toList();
        // In this stub the server providers fill the tag in the same call and on the same level
        // the client side then reads, while Jade gets this data from the server over the network.
        servers.forEach(provider -> provider.appendServerData(data, serverSide));

        BlockAccessor clientSide = new BlockAccessorImpl(level, player, pos, data.copy(), showDetails);
        Tooltip tooltip = new Tooltip();
        List<IComponentProvider<BlockAccessor>> components = client.blockComponentProviders.stream()
                .filter(entry -> entry.getKey().isInstance(block))
                .map(Map.Entry::getValue).distinct().sorted(Comparator.comparingInt(IJadeProvider::getDefaultPriority)).toList();
        components.forEach(provider -> provider.appendTooltip(tooltip, clientSide, CONFIG));
        return tooltip;
    }
}
