// Stand-in for the Mekanism mod: a kind of frequency, with its factory, identity serializer and server-wide manager pools.
package mekanism.common.lib.frequency;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.content.teleporter.TeleporterFrequency;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.security.SecurityFrequency;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import org.jetbrains.annotations.Nullable;

public class FrequencyType<FREQ extends Frequency> {

    private static final Map<String, FrequencyType<?>> REGISTRY = new LinkedHashMap<>();

    public static final FrequencyType<InventoryFrequency> INVENTORY = register("Inventory", IdentitySerializer.NAME,
          (key, owner, mode) -> new InventoryFrequency((String) key, owner, mode));
    public static final FrequencyType<QIOFrequency> QIO = register("QIO", IdentitySerializer.NAME,
          (key, owner, mode) -> new QIOFrequency((String) key, owner, mode));
    public static final FrequencyType<TeleporterFrequency> TELEPORTER = register("Teleporter", IdentitySerializer.NAME,
          (key, owner, mode) -> new TeleporterFrequency((String) key, owner, mode));
    public static final FrequencyType<SecurityFrequency> SECURITY = register("Security", IdentitySerializer.UUID,
          (key, owner, mode) -> new SecurityFrequency((UUID) key));

    private static <FREQ extends Frequency> FrequencyType<FREQ> register(String name, IdentitySerializer serializer, Factory<FREQ> factory) {
        FrequencyType<FREQ> type = new FrequencyType<>(name, serializer, factory);
        REGISTRY.put(name, type);
        return type;
    }

    @Nullable
    public static FrequencyType<?> byName(String name) {
        return REGISTRY.get(name);
    }

    public static void clear() {
        REGISTRY.values().forEach(type -> type.managerWrapper.clear());
    }

    private final String name;
    private final IdentitySerializer identitySerializer;
    private final Factory<FREQ> factory;
    private final FrequencyManagerWrapper<FREQ> managerWrapper;

    private FrequencyType(String name, IdentitySerializer identitySerializer, Factory<FREQ> factory) {
        this.name = name;
        this.identitySerializer = identitySerializer;
        this.factory = factory;
        this.managerWrapper = new FrequencyManagerWrapper<>(this);
    }

    public String getName() {
        return name;
    }

    public IdentitySerializer getIdentitySerializer() {
        return identitySerializer;
    }

    public FREQ create(Object key, @Nullable UUID owner, SecurityMode mode) {
        return factory.create(key, owner, mode);
    }

    public FREQ create(HolderLookup.Provider provider, CompoundTag tag) {
        FrequencyIdentity identity = identitySerializer.codec().parse(provider.createSerializationContext(NbtOps.INSTANCE), tag)
              .result().orElseGet(() -> identitySerializer.load(tag));
        return create(identity.key(), identity.ownerUUID(), identity.securityMode());
    }

    public FrequencyManagerWrapper<FREQ> getManagerWrapper() {
        return managerWrapper;
    }

    public FrequencyManager<FREQ> getManager(@Nullable UUID owner, SecurityMode mode) {
        return managerWrapper.getManager(mode, owner);
    }

    @Nullable
    public FrequencyManager<FREQ> getManager(@Nullable FrequencyIdentity identity, @Nullable UUID owner) {
        if (identity == null) {
            return null;
        }
        if (identity.securityMode() != SecurityMode.PUBLIC && owner == null) {
            return null;
        }
        return managerWrapper.getManager(identity.securityMode(), owner);
    }

    @Nullable
    public FrequencyManager<FREQ> getFrequencyManager(FREQ freq) {
        return getManager(freq.getIdentity(), freq.getOwner());
    }

    @Nullable
    public FREQ getFrequency(@Nullable FrequencyIdentity identity, @Nullable UUID owner) {
        FrequencyManager<FREQ> manager = getManager(identity, owner);
        return manager == null ? null : manager.getFrequency(identity.key());
    }

    @Override
    public String toString() {
        return name;
    }

    @FunctionalInterface
    public interface Factory<FREQ extends Frequency> {

        FREQ create(Object key, @Nullable UUID owner, SecurityMode mode);
    }
}
