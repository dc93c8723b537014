package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import mekanism.common.lib.frequency.Frequency;

import org.jetbrains.annotations.Nullable;

/**
 * One cached key next to the instance it was taken from.
 *
 * <p>The key is taken again whenever a different instance is asked about or
 * the cached key no longer matches the instance.
 */
final class FrequencyKeyMemo {

    @Nullable
    private Frequency frequency;

    @Nullable
    private FrequencyKey key;

    FrequencyKey of(Frequency linked) {
        FrequencyKey current = key;
        // Compared by identity, and checked with matches so that an instance whose state has
        // changed since its key was taken gets a new key.
        if (current == null || linked != frequency || !current.matches(linked)) {
            current = FrequencyKey.of(linked);
            key = current;
            frequency = linked;
        }

        return current;
    }
}
