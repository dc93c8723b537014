package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowView;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyRef;

import net.minecraft.nbt.CompoundTag;

/**
 * The last measured network view per frequency and resource tab: shown, for up to
 * {@code cacheSeconds}, while the first measure of a freshly opened screen or tab runs.
 */
public final class NetworkCache {

    private record Key(QuantumFrequencyRef frequency, int typeIndex) {}

    private static final TabCache<Key, CompoundTag> VIEWS = new TabCache<>(64, System::currentTimeMillis);

    private NetworkCache() {}

    /**
     * The view to show: a measured one is remembered and shown as it is; one still measuring
     * borrows the remembered flow figures while they are recent enough.
     */
    public static CompoundTag apply(CompoundTag view, CompoundTag shown, int typeIndex) {
        QuantumFrequencyRef frequency = QuantumFrequencyRef.fromView(view, "Selected");
        if (frequency == null) {
            return shown;
        }
        Key key = new Key(frequency, typeIndex);
        if (!QuantumFlowView.measuring(shown)) {
            VIEWS.put(key, shown);
            return shown;
        }
        CompoundTag cached = VIEWS.get(key, ServerConfig.get(ServerConfig.CACHE_SECONDS) * 1000L);
        return cached == null ? shown : QuantumFlowView.graft(shown, cached);
    }

    public static void forgetAll() {
        VIEWS.clear();
    }
}
