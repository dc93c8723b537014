// Stand-in for the Mekanism mod: a click in a machine's screen that acts on the block entity at a position, sent to the server
// (here only the redstone control tab's step to the next mode).
package mekanism.common.network.to_server;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.Mekanism;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketGuiInteract(GuiInteraction interaction, BlockPos tilePosition) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketGuiInteract> TYPE = new CustomPacketPayload.Type<>(Mekanism.rl("gui_interact"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketGuiInteract> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              buf.writeVarInt(packet.interaction.ordinal());
              BlockPos.STREAM_CODEC.encode(buf, packet.tilePosition);
          },
          buf -> new PacketGuiInteract(GuiInteraction.values()[buf.readVarInt()], BlockPos.STREAM_CODEC.decode(buf)));

    @Override
    public CustomPacketPayload.Type<PacketGuiInteract> type() {
        return TYPE;
    }

    public static void handle(PacketGuiInteract packet, IPayloadContext context) {
        Player player = context.player();
        if (player.level().getBlockEntity(packet.tilePosition) instanceof TileEntityMekanism tile
              && IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), packet.tilePosition, tile)) {
            packet.interaction.run(tile);
        }
    }

    /**
     * This stub has a single interaction; Mekanism's enum lists many screen buttons, each acting
     * on the block entity.
     */
    public enum GuiInteraction {
        NEXT_REDSTONE_CONTROL {
            @Override
            void run(TileEntityMekanism tile) {
                RedstoneControl[] modes = RedstoneControl.values();
                tile.setControlType(modes[(tile.getControlType().ordinal() + 1) % modes.length]);
            }
        };

        abstract void run(TileEntityMekanism tile);
    }
}
