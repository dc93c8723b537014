package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.security.SecurityUtils;

import org.jetbrains.annotations.Nullable;

/**
 * A port's place on the gas network: a name, a security mode, and possibly an owner. Two GasKeys are
 * equal exactly when their Mekanism frequency identities are, so a key can stand for its place in a map.
 */
public final class GasKey {
	/** The longest a gas frequency name is allowed to be. */
	public static final int MAX_NAME = 16;

	private final Frequency.FrequencyIdentity identity;

	private GasKey(Frequency.FrequencyIdentity identity) {
		this.identity = identity;
	}

	/** A key built from a name, this mod's mode and an optional owner. */
	public static GasKey of(String name, GasMode mode, @Nullable UUID owner) {
		return new GasKey(new Frequency.FrequencyIdentity(name, security(mode), owner));
	}

	/** A key for an existing frequency identity, taken as it comes. */
	public static GasKey of(Frequency.FrequencyIdentity identity) {
		return new GasKey(identity);
	}

	/** Null stays null. */
	@Nullable
	public static GasKey wrap(@Nullable Frequency.FrequencyIdentity identity) {
		// Lets decoders that yield null on failure pass that null straight through.
		return identity == null ? null : new GasKey(identity);
	}

	/** The key for the frequency a player picked; the identity is used as given. */
	public static GasKey selected(Frequency.FrequencyIdentity wanted, UUID player) {
		return new GasKey(wanted);
	}

	public String name() {
		// The key is an Object. GasNbt.getKey only accepts String keys, so this yields the name
		// itself.
		return identity.key().toString();
	}

	public GasMode mode() {
		// Maps Mekanism's modes one to one onto GasMode, the reverse of security below.
		return switch (identity.securityMode()) {
			case PUBLIC -> GasMode.PUBLIC;
			case PRIVATE -> GasMode.PRIVATE;
			case TRUSTED -> GasMode.TRUSTED;
		};
	}

	@Nullable
	public UUID owner() {
		return identity.ownerUUID();
	}

	/** Whether the owner of this place trusts the given player, by Mekanism's trusted rules. */
	public boolean trusts(UUID who) {
		return SecurityUtils.get().isTrusted(SecurityMode.TRUSTED, identity.ownerUUID(), who);
	}

	public Frequency.FrequencyIdentity identity() {
		return identity;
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
		// Equality and hash come only from the identity: name, mode and owner together decide a
		// key's slot in ACTIVE, LAST_RUN and SAID.
		return this == other || other instanceof GasKey key && identity.equals(key.identity);
	}

	@Override
	public int hashCode() {
		return identity.hashCode();
	}

	@Override
	public String toString() {
		return identity.toString();
	}
}
