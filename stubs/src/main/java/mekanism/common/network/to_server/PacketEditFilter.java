// Stand-in for the Mekanism mod: client request to add, replace or delete a filter of the block entity at a position, sent by a
// filter window's save and delete buttons.
package mekanism.common.network.to_server;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.Mekanism;
import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.filter.ITileFilterHolder;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;

/** A new filter has no original; a deleted one has no filter; an edited one has both, and the filter takes the original's place. */
public record PacketEditFilter(BlockPos tilePosition, @Nullable IFilter<?> original, @Nullable IFilter<?> filter) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketEditFilter> TYPE = new CustomPacketPayload.Type<>(Mekanism.rl("edit_filter"));
    private static final StreamCodec<RegistryFriendlyByteBuf, Optional<CompoundTag>> FILTER = ByteBufCodecs.OPTIONAL_COMPOUND_TAG.cast();
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketEditFilter> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              BlockPos.STREAM_CODEC.encode(buf, packet.tilePosition);
              FILTER.encode(buf, Optional.ofNullable(packet.original).map(filter -> filter.write(new CompoundTag())));
              FILTER.encode(buf, Optional.ofNullable(packet.filter).map(filter -> filter.write(new CompoundTag())));
          },
          buf -> new PacketEditFilter(BlockPos.STREAM_CODEC.decode(buf), FILTER.decode(buf).map(BaseFilter::readFromTag).orElse(null),
                FILTER.decode(buf).map(BaseFilter::readFromTag).orElse(null)));

    @Override
    public CustomPacketPayload.Type<PacketEditFilter> type() {
        return TYPE;
    }

    public static void handle(PacketEditFilter packet, IPayloadContext context) {
        Player player = context.player();
        if (player.level().getBlockEntity(packet.tilePosition) instanceof TileEntityMekanism tile && tile instanceof ITileFilterHolder<?> holder
              && IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), packet.tilePosition, tile)) {
            List<IFilter<?>> filters = new ArrayList<>(holder.getFilterManager().getFilters());
            int index = packet.original == null ? filters.size() : filters.indexOf(packet.original);
            if (index < 0) {
                return;
            }
            if (packet.original != null) {
                filters.remove(index);
            }
            if (packet.filter != null) {
                filters.add(index, packet.filter);
            }
            holder.getFilterManager().trySetFilters(filters);
        }
    }
}
