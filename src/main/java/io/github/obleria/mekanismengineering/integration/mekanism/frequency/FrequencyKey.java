/*
 * Value wrapper around a Mekanism frequency identity, with equals, hashCode and toString delegated
 * to that identity. It converts between GasMode and SecurityMode one to one, in both directions.
 * matches compares name, security mode and owner against a live frequency, while names ignores the
 * mode.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.frequency;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasMode;

import java.util.Objects;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.security.SecurityUtils;

import org.jetbrains.annotations.Nullable;

public final class FrequencyKey {
    private final Frequency.FrequencyIdentity identity;

    private FrequencyKey(Frequency.FrequencyIdentity identity) {
        this.identity = identity;
    }

    public static FrequencyKey of(Frequency frequency) {
        return new FrequencyKey(frequency.getIdentity());
    }

    public static FrequencyKey of(String name, GasMode mode, @Nullable UUID owner) {
        return new FrequencyKey(new Frequency.FrequencyIdentity(name, security(mode), owner));
    }

    public static FrequencyKey wrap(Frequency.FrequencyIdentity identity) {
        return new FrequencyKey(identity);
    }

    public boolean matches(Frequency frequency) {
        // Exact match on all three parts, with the owner compared in a null-tolerant way.
        return this.identity.key().equals(frequency.getKey()) && this.identity.securityMode() == frequency.getSecurity() && Objects.equals(this.identity.ownerUUID(), frequency.getOwner());
    }

    public boolean names(Frequency frequency) {
        // Like matches but without the security mode. A public and a private frequency with the
        // same name and owner both pass.
        return Objects.equals(this.identity.key(), frequency.getKey()) && Objects.equals(this.identity.ownerUUID(), frequency.getOwner());
    }

    public String name() {
        return this.identity.key().toString();
    }

    public GasMode mode() {
        // The mapping is exhaustive: each SecurityMode maps to the GasMode of the same name,
        // mirroring security() below.
        return switch (this.identity.securityMode()) {
            case PUBLIC -> GasMode.PUBLIC;
            case PRIVATE -> GasMode.PRIVATE;
            case TRUSTED -> GasMode.TRUSTED;
        };
    }

    public SecurityMode securityMode() {
        return this.identity.securityMode();
    }

    public static boolean trusts(UUID owner, UUID who) {
        // Asks Mekanism's security utilities whether owner trusts who under the TRUSTED mode.
        return SecurityUtils.get().isTrusted(SecurityMode.TRUSTED, owner, who);
    }

    @Nullable
    public UUID owner() {
        return this.identity.ownerUUID();
    }

    public boolean isPublic() {
        return this.identity.securityMode() == SecurityMode.PUBLIC;
    }

    public boolean ownerless() {
        // Public keys never count as ownerless even when the owner is null. Only private or
        // trusted keys with no owner do.
        return this.identity.securityMode() != SecurityMode.PUBLIC && this.identity.ownerUUID() == null;
    }

    public Frequency.FrequencyIdentity identity() {
        return this.identity;
    }

    private static SecurityMode security(GasMode mode) {
        return switch (mode) {
            case PUBLIC -> SecurityMode.PUBLIC;
            case PRIVATE -> SecurityMode.PRIVATE;
            case TRUSTED -> SecurityMode.TRUSTED;
        };
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof FrequencyKey key && this.identity.equals(key.identity);
    }

    @Override
    public int hashCode() {
        return this.identity.hashCode();
    }

    @Override
    public String toString() {
        return this.identity.toString();
    }
}
