// Stand-in for the Mekanism mod: a click in a machine's side configuration window, sent to the server: one side of one transmission
// type to its next or previous data type, or that type's ejecting toggled; carried out for a player who may access the block.
package mekanism.common.network.to_server;

import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.Mekanism;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The side is ignored for {@link ConfigurationPacket#EJECT}. */
public record PacketConfigurationUpdate(ConfigurationPacket packetType, BlockPos tilePosition, TransmissionType transmission, RelativeSide side)
      implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketConfigurationUpdate> TYPE = new CustomPacketPayload.Type<>(Mekanism.rl("configuration_update"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketConfigurationUpdate> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              buf.writeEnum(packet.packetType);
              BlockPos.STREAM_CODEC.encode(buf, packet.tilePosition);
              buf.writeEnum(packet.transmission);
              buf.writeEnum(packet.side);
          },
          buf -> new PacketConfigurationUpdate(buf.readEnum(ConfigurationPacket.class), BlockPos.STREAM_CODEC.decode(buf),
                buf.readEnum(TransmissionType.class), buf.readEnum(RelativeSide.class)));

    @Override
    public CustomPacketPayload.Type<PacketConfigurationUpdate> type() {
        return TYPE;
    }

    public static void handle(PacketConfigurationUpdate packet, IPayloadContext context) {
        Player player = context.player();
        if (player.level().getBlockEntity(packet.tilePosition) instanceof TileEntityMekanism tile && tile instanceof ISideConfiguration configurable
              && IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), packet.tilePosition, tile)) {
            ConfigInfo info = configurable.getConfig().getConfig(packet.transmission);
            if (info == null) {
                return;
            }
            switch (packet.packetType) {
                case NEXT_DATA_TYPE, PREVIOUS_DATA_TYPE ->
                      configurable.getConfig().stepDataType(packet.transmission, packet.side, packet.packetType == ConfigurationPacket.NEXT_DATA_TYPE);
                case EJECT -> {
                    info.setEjecting(!info.isEjecting());
                    tile.markForSave();
                }
            }
        }
    }

    public enum ConfigurationPacket {
        NEXT_DATA_TYPE,
        PREVIOUS_DATA_TYPE,
        EJECT
    }
}
