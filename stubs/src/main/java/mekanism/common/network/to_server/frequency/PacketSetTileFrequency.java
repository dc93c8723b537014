// Stand-in for the Mekanism mod: client request to set (or delete) a frequency of the block entity at a position, sent by a
// screen's frequency selector.
package mekanism.common.network.to_server.frequency;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.Mekanism;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSetTileFrequency(boolean set, FrequencyType<?> frequencyType, FrequencyIdentity data, BlockPos tilePosition)
      implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSetTileFrequency> TYPE =
          new CustomPacketPayload.Type<>(Mekanism.rl("set_tile_frequency"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSetTileFrequency> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              buf.writeBoolean(packet.set);
              buf.writeUtf(packet.frequencyType.getName());
              packet.frequencyType.getIdentitySerializer().streamCodec().encode(buf, packet.data);
              BlockPos.STREAM_CODEC.encode(buf, packet.tilePosition);
          },
          buf -> {
              boolean set = buf.readBoolean();
              FrequencyType<?> type = FrequencyType.byName(buf.readUtf());
              FrequencyIdentity data = type.getIdentitySerializer().streamCodec().decode(buf);
              return new PacketSetTileFrequency(set, type, data, BlockPos.STREAM_CODEC.decode(buf));
          });

    @Override
    public CustomPacketPayload.Type<PacketSetTileFrequency> type() {
        return TYPE;
    }

    public static void handle(PacketSetTileFrequency packet, IPayloadContext context) {
        Player player = context.player();
        if (player.level().getBlockEntity(packet.tilePosition) instanceof TileEntityMekanism tile
              && IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), packet.tilePosition, tile)) {
            if (packet.set) {
                tile.setFrequency(packet.frequencyType, packet.data, player.getUUID());
            } else {
                tile.removeFrequency(packet.frequencyType, packet.data, player.getUUID());
            }
        }
    }
}
