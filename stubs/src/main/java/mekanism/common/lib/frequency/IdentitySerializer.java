// Stand-in for the Mekanism mod: how a frequency's identity (name- or UUID-keyed) is written to tags, codecs and buffers.
package mekanism.common.lib.frequency;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import java.util.Optional;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public interface IdentitySerializer {

    IdentitySerializer NAME = new KeyedSerializer<>(String.class, Codec.STRING, ByteBufCodecs.STRING_UTF8);
    IdentitySerializer UUID = new KeyedSerializer<>(java.util.UUID.class, UUIDUtil.CODEC, UUIDUtil.STREAM_CODEC);

    Codec<FrequencyIdentity> codec();

    StreamCodec<ByteBuf, FrequencyIdentity> streamCodec();

    FrequencyIdentity load(CompoundTag tag);

    CompoundTag serialize(FrequencyIdentity identity);

    final class KeyedSerializer<K> implements IdentitySerializer {

        private final Codec<FrequencyIdentity> codec;
        private final StreamCodec<ByteBuf, FrequencyIdentity> streamCodec;
        private final Class<K> keyClass;

        KeyedSerializer(Class<K> keyClass, Codec<K> keyCodec, StreamCodec<? super ByteBuf, K> keyStreamCodec) {
            this.keyClass = keyClass;
            this.codec = RecordCodecBuilder.create(instance -> instance.group(
                  keyCodec.fieldOf("key").forGetter(identity -> keyClass.cast(identity.key())),
                  SecurityMode.CODEC.fieldOf("security").forGetter(FrequencyIdentity::securityMode),
                  UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(identity -> Optional.ofNullable(identity.ownerUUID()))
            ).apply(instance, (key, security, owner) -> new FrequencyIdentity(key, security, owner.orElse(null))));
            this.streamCodec = StreamCodec.composite(
                  keyStreamCodec, identity -> keyClass.cast(identity.key()),
                  SecurityMode.STREAM_CODEC, FrequencyIdentity::securityMode,
                  ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), identity -> Optional.ofNullable(identity.ownerUUID()),
                  (key, security, owner) -> new FrequencyIdentity(key, security, owner.orElse(null)));
        }

        @Override
        public Codec<FrequencyIdentity> codec() {
            return codec;
        }

        @Override
        public StreamCodec<ByteBuf, FrequencyIdentity> streamCodec() {
            return streamCodec;
        }

        @Override
        public FrequencyIdentity load(CompoundTag tag) {
            Object key = keyClass == String.class ? tag.getString("key") : tag.getUUID("key");
            SecurityMode mode = SecurityMode.values()[tag.getInt("security")];
            return new FrequencyIdentity(key, mode, tag.hasUUID("owner") ? tag.getUUID("owner") : null);
        }

        @Override
        public CompoundTag serialize(FrequencyIdentity identity) {
            CompoundTag tag = new CompoundTag();
            if (identity.key() instanceof java.util.UUID uuid) {
                tag.putUUID("key", uuid);
            } else {
                tag.putString("key", identity.key().toString());
            }
            tag.putInt("security", identity.securityMode().ordinal());
            if (identity.ownerUUID() != null) {
                tag.putUUID("owner", identity.ownerUUID());
            }
            return tag;
        }
    }
}
