// Stand-in for the Mekanism mod: the frequencies (inventory, QIO, teleporter...) a tile is linked to, by type.
package mekanism.common.tile.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableFrequency;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.frequency.FrequencyManager;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps, per tracked frequency type, the frequency the tile is linked to, null until set, in the
 * order track first saw each type; the three flags of track are ignored. Only tracked types can be
 * set, and replacing a frequency deactivates the old one on its manager, while each change
 * invalidates the tile's capabilities and marks it for save. read only queues saved identities for
 * types already tracked, so track must come first. The next tick resolves them, then revalidates
 * each linked frequency, setting it to null when no manager is found.
 */
public class TileComponentFrequency implements ITileComponent {
    private final TileEntityMekanism tile;
    private final Map<FrequencyType<?>, Frequency> frequencies = new LinkedHashMap<>();
    private final Map<FrequencyType<?>, FrequencyIdentity> pending = new LinkedHashMap<>();

    public TileComponentFrequency(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public void track(FrequencyType<?> type, boolean needsSync, boolean needsListCache, boolean notifyNeighbors) {
        frequencies.putIfAbsent(type, null);
    }

    public boolean hasCustomFrequencies() {
        return !frequencies.isEmpty();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <FREQ extends Frequency> FREQ getFrequency(FrequencyType<FREQ> type) {
        return (FREQ) frequencies.get(type);
    }

    public void setFrequencyFromData(FrequencyType<?> type, FrequencyIdentity data, UUID player) {
        setFrequency(type, data, player);
    }

    private <FREQ extends Frequency> void setFrequency(FrequencyType<FREQ> type, FrequencyIdentity data, UUID player) {
        if (!frequencies.containsKey(type)) {
            return;
        }
        FrequencyManager<FREQ> manager = type.getManager(data, data.ownerUUID() == null ? player : data.ownerUUID());
        if (manager == null) {
            return;
        }
        FREQ old = getFrequency(type);
        FREQ freq = manager.getOrCreateFrequency(data, player);
        if (old != null && old != freq) {
            type.getManager(old.getIdentity(), old.getOwner()).deactivate(old, tile);
        }
        freq.update(tile);
        frequencies.put(type, freq);
        changed();
    }

    public void removeFrequencyFromData(FrequencyType<?> type, FrequencyIdentity data, UUID player) {
        FrequencyManager<?> manager = type.getManager(data, data.ownerUUID() == null ? player : data.ownerUUID());
        if (manager != null && manager.remove(data.key(), player)) {
            Frequency current = frequencies.get(type);
            if (current != null && current.getKey().equals(data.key())) {
                frequencies.put(type, null);
                changed();
            }
        }
    }

    public void unsetFrequency(FrequencyType<?> type) {
        Frequency old = frequencies.get(type);
        if (old != null) {
            type.getManager(old.getIdentity(), old.getOwner()).deactivate(old, tile);
            frequencies.put(type, null);
            changed();
        }
    }

    private void changed() {
        tile.invalidateCapabilitiesFull();
        tile.markForSave();
    }

    @Override
    public void tick() {
        if (!pending.isEmpty()) {
            Map<FrequencyType<?>, FrequencyIdentity> toLoad = new LinkedHashMap<>(pending);
            pending.clear();
            toLoad.forEach((type, identity) -> {
                Frequency found = type.getFrequency(identity, identity.ownerUUID());
                if (found != null) {
                    frequencies.put(type, found);
                }
            });
        }
        for (Map.Entry<FrequencyType<?>, Frequency> entry : frequencies.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(validate(entry.getKey(), entry.getValue()));
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private <FREQ extends Frequency> FREQ validate(FrequencyType<FREQ> type, Frequency frequency) {
        FrequencyManager<FREQ> manager = type.getManager(frequency.getIdentity(), frequency.getOwner());
        return manager == null ? null : manager.validateAndUpdate(tile, (FREQ) frequency);
    }

    /** Each frequency kept here reaches the client's copy through the open menu. */
    @Override
    public void trackForMainContainer(MekanismContainer container) {
        for (FrequencyType<?> type : frequencies.keySet()) {
            track(container, type);
        }
    }

    private <FREQ extends Frequency> void track(MekanismContainer container, FrequencyType<FREQ> type) {
        container.track(SyncableFrequency.create(type, () -> getFrequency(type), frequency -> frequencies.put(type, frequency)));
    }

    @Override
    public void removed() {
        frequencies.forEach((type, frequency) -> {
            if (frequency != null) {
                type.getManager(frequency.getIdentity(), frequency.getOwner()).deactivate(frequency, tile);
            }
        });
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag component = tag.getCompound("componentFrequency");
        for (FrequencyType<?> type : frequencies.keySet()) {
            if (component.contains(type.getName())) {
                pending.put(type, FrequencyIdentity.load(type, component.getCompound(type.getName())));
            }
        }
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag component = new CompoundTag();
        frequencies.forEach((type, frequency) -> {
            if (frequency != null) {
                component.put(type.getName(), type.getIdentitySerializer().serialize(frequency.getIdentity()));
            }
        });
        tag.put("componentFrequency", component);
    }
}
