package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasKey;

import java.util.UUID;

import mekanism.common.content.entangloporter.InventoryFrequency;

import org.jetbrains.annotations.Nullable;

/**
 * HUD links for inventory frequencies and gas keys, each keyed by a {@link FrequencyKey} and visible
 * only to viewers the frequency's security admits.
 */
public final class HudLinks {

    private HudLinks() {
    }

    /** {@code null} when nothing is linked. */
    @Nullable
    public static HudLink inventory(@Nullable InventoryFrequency linked) {
        return linked == null ? null : of(FrequencyKey.of(linked));
    }

    @Nullable
    public static HudLink gas(@Nullable GasKey linked) {
        // A gas link is keyed by the FrequencyKey of its identity, so the cache and the security
        // rule treat it like any frequency.
        return linked == null ? null : of(FrequencyKey.wrap(linked.identity()));
    }

    private static HudLink of(FrequencyKey key) {
        // The key serves as both the cache token and the security source. Each call of mayUse runs
        // the frequency rule again for that viewer.
        return new HudLink(key, viewer -> HudAccess.frequency(key, viewer));
    }
}
