// Stand-in for the Mekanism mod: client request to set (or delete) the frequency of the item in a hand.
package mekanism.common.network.to_server.frequency;

import java.util.UUID;
import mekanism.common.Mekanism;
import mekanism.common.attachments.FrequencyAware;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;

public record PacketSetItemFrequency(boolean set, FrequencyType<?> frequencyType, FrequencyIdentity data, InteractionHand currentHand) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSetItemFrequency> TYPE = new CustomPacketPayload.Type<>(Mekanism.rl("set_item_frequency"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSetItemFrequency> STREAM_CODEC = StreamCodec.of(
          (buf, packet) -> {
              buf.writeBoolean(packet.set);
              buf.writeUtf(packet.frequencyType.getName());
              packet.frequencyType.getIdentitySerializer().streamCodec().encode(buf, packet.data);
              buf.writeEnum(packet.currentHand);
          },
          buf -> {
              boolean set = buf.readBoolean();
              FrequencyType<?> type = FrequencyType.byName(buf.readUtf());
              FrequencyIdentity data = type.getIdentitySerializer().streamCodec().decode(buf);
              return new PacketSetItemFrequency(set, type, data, buf.readEnum(InteractionHand.class));
          });

    @Override
    public CustomPacketPayload.Type<PacketSetItemFrequency> type() {
        return TYPE;
    }

    public static void handle(PacketSetItemFrequency packet, IPayloadContext context) {
        Player player = context.player();
        ItemStack stack = player.getItemInHand(packet.currentHand);
        DataComponentType<FrequencyAware<?>> component = component(packet.frequencyType);
        if (stack.isEmpty() || component == null) {
            return;
        }
        UUID uuid = player.getUUID();
        if (packet.set) {
            FrequencyAware<?> aware = FrequencyAware.create(packet.frequencyType, packet.data, uuid);
            if (aware.frequency().isPresent()) {
                stack.set(component, aware);
            }
        } else {
            FrequencyManager<?> manager = packet.frequencyType.getManager(packet.data, packet.data.ownerUUID() == null ? uuid : packet.data.ownerUUID());
            if (manager != null && manager.remove(packet.data.key(), uuid)) {
                FrequencyAware<?> current = stack.get(component);
                if (current != null && current.identity().filter(packet.data::equals).isPresent()) {
                    stack.remove(component);
                }
            }
        }
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DataComponentType<FrequencyAware<?>> component(FrequencyType<?> type) {
        DataComponentType<?> found = null;
        if (type == FrequencyType.INVENTORY) {
            found = MekanismDataComponents.INVENTORY_FREQUENCY.get();
        } else if (type == FrequencyType.QIO) {
            found = MekanismDataComponents.QIO_FREQUENCY.get();
        } else if (type == FrequencyType.TELEPORTER) {
            found = MekanismDataComponents.TELEPORTER_FREQUENCY.get();
        }
        return (DataComponentType) found;
    }
}
