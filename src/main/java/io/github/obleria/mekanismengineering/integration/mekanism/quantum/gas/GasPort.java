package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.UpgradedValue;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.api.energy.IEnergyContainer;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * One socket's attachment to the gas network. Holds a buffer, a joule reserve and the place it is
 * linked to; any socket linked to the same key shares the same place.
 *
 * <p>A link that is no longer allowed is dropped on the next tick.
 */
public final class GasPort {
	/** The base joule reserve of a port, before upgrades. */
	static final long RESERVE_JOULES = 1_000_000L;

	private final GasPortHost host;
	private final GasBuffer buffer;
	@Nullable
	private GasKey legacy;
	/** How much of the buffer this port took from the network rather than loaded itself. */
	final NetworkShare network;
	/** Set on restore; marks the host changed once on the next tick. */
	private boolean migrated;
	/** The place this socket is linked to. */
	@Nullable
	private GasKey link;
	/** A stored entry that could not be read, kept verbatim. */
	@Nullable
	private Tag unreadable;
	final IEnergyContainer reserve;
	public final List<IEnergyContainer> entries;
	@Nullable
	private UUID linker;
	@Nullable
	private GasKey registered;
	private final GasIntake intake = new GasIntake();
	private final UpgradedValue<GasPortHost> price;

	static final int IN = 1;
	public static final int OUT = 2;

	public GasPort(GasPortHost host) {
		this.host = host;
		price = new UpgradedValue<>(host);
		// The buffer's condition holds only while the port is linked and has no unreadable entry
		// pending.
		buffer = GasBuffer.create(64_000L, () -> link != null && unreadable == null, host);
		network = new NetworkShare(buffer);
		reserve = GasHost.reserve(host, RESERVE_JOULES);
		// The list holds only the reserve and cannot be modified.
		entries = List.of(reserve);
	}

	public GasBuffer buffer() {
		return buffer;
	}

	/** The joules a transfer through this socket costs, with the host's upgrades applied; cached. */
	long joulesPerMb() {
		// The base price is 100 J per mB, scaled by upgrades and never below 1 J. It is cached
		// until upgradesChanged invalidates it.
		return (long) price.get(owner -> GasHost.price(owner, 100L));
	}

	int priceReads() {
		return price.reads();
	}

	public void upgradesChanged(Upgrade upgrade) {
		price.invalidate();
		if (upgrade == Upgrade.ENERGY) {
			// Only the energy upgrade changes the reserve's capacity. Removing one may leave
			// stored joules above the new maximum.
			GasHost.clamp(reserve);
		}
	}

	public int roles() {
		return host.chemicalRoles();
	}

	@Nullable
	public GasKey link() {
		return link;
	}

	/**
	 * Points this socket at a place. Only a place the player may link to and hold can be chosen.
	 */
	boolean select(GasKey key, @Nullable UUID player) {
		// canLink is checked before holds; if either fails, the link and linker stay as they were.
		if (!GasFrequencies.canLink(host.getLevel(), key, player)) {
			return false;
		}
		if (!GasFrequencies.holds(key, host.ownerId(), player)) {
			return false;
		}
		// Marks the host changed only on a real change of key or linker. Reselecting the same
		// place still returns true.
		if (!key.equals(link) || !Objects.equals(player, linker)) {
			link = key;
			linker = player;
			host.setChanged();
		}
		return true;
	}

	/**
	 * Only records who placed it when a link is already set, such as one restored from saved data.
	 */
	void placedBy(@Nullable UUID player) {
		if (link != null) {
			linker = player;
			host.setChanged();
		}
	}

	void unlink() {
		if (link != null) {
			link = null;
			linker = null;
			host.setChanged();
		}
		// Runs even when there was no link, so a registration left over from an earlier link is
		// still dropped.
		leave();
	}

	@Nullable
	Tag unreadableTag() {
		return unreadable;
	}

	void setUnreadable(@Nullable Tag entry) {
		unreadable = entry;
	}

	@Nullable
	UUID linker() {
		return linker;
	}

	void restore(@Nullable GasKey savedLink, @Nullable UUID savedLinker, long joules, long fromNetwork,
			boolean wasMode) {
		// Nothing is marked changed here; migrated defers that to the first tick.
		link = savedLink;
		linker = savedLinker;
		GasHost.set(reserve, joules);
		network.restore(fromNetwork);
		migrated = wasMode;
	}

	@Nullable
	public GasKey legacy() {
		return legacy;
	}

	public void setLegacy(@Nullable GasKey key) {
		if (!Objects.equals(legacy, key)) {
			legacy = key;
			host.setChanged();
		}
	}

	/** Whether the port still holds gas or an unreadable entry. */
	public boolean holds() {
		return !buffer.isEmpty() || unreadable != null;
	}

	GasIntake intake() {
		return intake;
	}

	GasPortHost host() {
		return host;
	}

	GlobalPos where() {
		return GasHost.where(host);
	}

	public void tick() {
		if (migrated) {
			migrated = false;
			host.setChanged();
		}
		// With nothing linked, registered or buffered there is nothing to settle, run or eject.
		if (link == null && registered == null && buffer.isEmpty()) {
			return;
		}
		// Settle the link before trading against it this tick.
		keepLink(host.getLevel().getServer());
		// Runs after keepLink, so registered already matches the settled link when the frequency
		// is run.
		join(host.getLevel().getGameTime());
		// An output socket hands whatever it has loaded to its host.
		if (!buffer.isEmpty() && (roles() & GasPort.OUT) != 0) {
			host.eject(buffer);
		}
	}

	private void keepLink(MinecraftServer server) {
		if (link != null && !stillAllowed(link, server)) {
			unlink();
		}
		// The link was changed since the last tick, for example by select. The old registration is
		// dropped before join registers under the new key.
		if (registered != null && !registered.equals(link)) {
			leave();
		}
	}

	private void join(long gameTime) {
		if (link != null) {
			registered = link;
			GasTransfers.activate(link, this);
			// Runs the frequency at most once per game tick, whichever port gets here first.
			GasTransfers.run(link, gameTime);
		}
	}

	/** The place must still exist and still be held for this host's owner and the linker. */
	private boolean stillAllowed(GasKey key, MinecraftServer server) {
		return GasFrequencies.get(server).exists(key)
				&& GasFrequencies.holds(key, host.ownerId(), linker);
	}

	boolean gone() {
		// A missing or client-side level counts as gone, so sort removes the port for good.
		return host.isRemoved() || host.getLevel() == null || host.getLevel().isClientSide;
	}

	boolean working() {
		return GasHost.working(host)
				&& ((ServerLevel) host.getLevel()).shouldTickBlocksAt(ChunkPos.asLong(host.getBlockPos()));
	}

	public void leave() {
		// deactivate ignores a null key, so calling leave with nothing registered only clears the
		// field.
		GasTransfers.deactivate(registered, this);
		registered = null;
	}
}
