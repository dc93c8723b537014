// Stand-in for the Mekanism mod: one pool of frequencies of a type (public, or one owner's private/trusted pool), keyed by frequency key.
package mekanism.common.lib.frequency;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class FrequencyManager<FREQ extends Frequency> {

    private final FrequencyType<FREQ> type;
    @Nullable
    private final UUID ownerUUID;
    private final Map<Object, FREQ> frequencies = new LinkedHashMap<>();

    public FrequencyManager(FrequencyType<FREQ> type, @Nullable UUID ownerUUID) {
        this.type = type;
        this.ownerUUID = ownerUUID;
    }

    public FrequencyType<FREQ> getType() {
        return type;
    }

    @Nullable
    public UUID getOwner() {
        return ownerUUID;
    }

    public Collection<FREQ> getFrequencies() {
        return Collections.unmodifiableCollection(frequencies.values());
    }

    @Nullable
    public FREQ getFrequency(Object key) {
        return frequencies.get(key);
    }

    public void addFrequency(FREQ freq) {
        frequencies.put(freq.getKey(), freq);
    }

    public FREQ getOrCreateFrequency(FrequencyIdentity identity, UUID owner) {
        FREQ freq = frequencies.get(identity.key());
        if (freq == null) {
            freq = type.create(identity.key(), owner, identity.securityMode());
            addFrequency(freq);
        }
        return freq;
    }

    public boolean remove(Object key, @Nullable UUID player) {
        FREQ freq = frequencies.get(key);
        if (freq != null && (player == null || freq.ownerMatches(player))) {
            frequencies.remove(key);
            freq.onRemove();
            return true;
        }
        return false;
    }

    @Nullable
    public FREQ validateAndUpdate(BlockEntity tile, FREQ freq) {
        FREQ stored = frequencies.get(freq.getKey());
        if (stored == null) {
            return null;
        }
        stored.update(tile);
        return stored;
    }

    public void deactivate(@Nullable Frequency freq, BlockEntity tile) {
        if (freq != null) {
            FREQ stored = frequencies.get(freq.getKey());
            if (stored != null) {
                stored.onDeactivate(tile);
            }
        }
    }

    public void tick() {
        frequencies.values().forEach(Frequency::tick);
    }

    public void clear() {
        frequencies.clear();
    }
}
