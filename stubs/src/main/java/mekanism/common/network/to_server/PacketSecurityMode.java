// Stand-in for the Mekanism mod: client request to turn the security mode of an owned block (at a position) or of the item in a
// hand to the next mode, sent by a screen's security tab; only the owner's request is carried out.
package mekanism.common.network.to_server;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.api.security.IItemSecurityUtils;
import mekanism.api.security.ISecurityObject;
import mekanism.api.security.SecurityMode;
import mekanism.common.Mekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;

/** The block's position, or else the hand holding the item. */
public record PacketSecurityMode(@Nullable BlockPos tilePosition, InteractionHand hand) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSecurityMode> TYPE = new CustomPacketPayload.Type<>(Mekanism.rl("security_mode"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSecurityMode> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              buf.writeBoolean(packet.tilePosition != null);
              if (packet.tilePosition != null) {
                  BlockPos.STREAM_CODEC.encode(buf, packet.tilePosition);
              }
              buf.writeEnum(packet.hand);
          },
          buf -> new PacketSecurityMode(buf.readBoolean() ? BlockPos.STREAM_CODEC.decode(buf) : null, buf.readEnum(InteractionHand.class)));

    @Override
    public CustomPacketPayload.Type<PacketSecurityMode> type() {
        return TYPE;
    }

    public static void handle(PacketSecurityMode packet, IPayloadContext context) {
        Player player = context.player();
        ISecurityObject security = packet.tilePosition == null
              ? player.getItemInHand(packet.hand).getCapability(IItemSecurityUtils.INSTANCE.securityCapability())
              : IBlockSecurityUtils.INSTANCE.securityCapability(player.level(), packet.tilePosition, player.level().getBlockEntity(packet.tilePosition));
        if (security != null && player.getUUID().equals(security.getOwnerUUID())) {
            security.setSecurityMode(SecurityMode.byIndex(security.getSecurityMode().ordinal() + 1));
        }
    }
}
