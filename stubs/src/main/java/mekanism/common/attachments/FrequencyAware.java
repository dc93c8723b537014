// Stand-in for the Mekanism mod: the frequency an item is set to, by identity, with the frequency itself once resolved.
package mekanism.common.attachments;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.Optional;
import java.util.UUID;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyType;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public record FrequencyAware<FREQ extends Frequency>(Optional<FrequencyIdentity> identity, Optional<FREQ> frequency) {

    public FrequencyAware(FREQ frequency) {
        this(Optional.of(frequency.getIdentity()), Optional.of(frequency));
    }

    public static <FREQ extends Frequency> FrequencyAware<FREQ> none() {
        return new FrequencyAware<>(Optional.empty(), Optional.empty());
    }

    public static <FREQ extends Frequency> FrequencyAware<FREQ> create(FrequencyType<FREQ> type, @Nullable FrequencyIdentity identity, @Nullable UUID player) {
        if (identity == null) {
            return none();
        }
        UUID owner = identity.ownerUUID() == null ? player : identity.ownerUUID();
        FrequencyIdentity owned = new FrequencyIdentity(identity.key(), identity.securityMode(), owner);
        FrequencyManager<FREQ> manager = type.getManager(owned, owner);
        if (manager == null) {
            return new FrequencyAware<>(Optional.of(owned), Optional.empty());
        }
        FREQ frequency = manager.getFrequency(owned.key());
        if (frequency == null && owner != null) {
            frequency = manager.getOrCreateFrequency(owned, owner);
        }
        return new FrequencyAware<>(Optional.of(owned), Optional.ofNullable(frequency));
    }

    public static <FREQ extends Frequency> Codec<FrequencyAware<FREQ>> codec(FrequencyType<FREQ> type) {
        return type.getIdentitySerializer().codec().optionalFieldOf("identity").codec()
              .xmap(id -> resolve(type, id), FrequencyAware::identity);
    }

    public static <FREQ extends Frequency> StreamCodec<ByteBuf, FrequencyAware<FREQ>> streamCodec(FrequencyType<FREQ> type) {
        StreamCodec<ByteBuf, FrequencyIdentity> identityCodec = type.getIdentitySerializer().streamCodec();
        return StreamCodec.of((buf, aware) -> {
            buf.writeBoolean(aware.identity().isPresent());
            aware.identity().ifPresent(id -> identityCodec.encode(buf, id));
        }, buf -> resolve(type, buf.readBoolean() ? Optional.of(identityCodec.decode(buf)) : Optional.empty()));
    }

    private static <FREQ extends Frequency> FrequencyAware<FREQ> resolve(FrequencyType<FREQ> type, Optional<FrequencyIdentity> identity) {
        return new FrequencyAware<>(identity, identity.map(id -> type.getFrequency(id, id.ownerUUID())));
    }
}
