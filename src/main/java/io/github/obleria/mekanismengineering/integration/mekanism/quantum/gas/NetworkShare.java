package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

/**
 * How much of a port's buffer came off the network rather than off the machine behind the port.
 *
 * <p>Every read reconciles against the buffer first: any drop in stored gas since it was last seen is
 * taken out of the network share, and the share never exceeds what is stored.
 */
final class NetworkShare {
	private final GasBuffer buffer;
	private long fromNetwork;
	private long seen;

	NetworkShare(GasBuffer buffer) {
		this.buffer = buffer;
	}

	long emittable() {
		long stored = buffer.stored();
		reconcile(stored);
		// Example: 500 mB stored with 200 from the network gives 300 emittable.
		return stored - fromNetwork;
	}

	long fromNetwork() {
		reconcile(buffer.stored());
		return fromNetwork;
	}

	/**
	 * Counts gas the network just moved in, after reconciling against the buffer as it was before it.
	 */
	void received(long amount) {
		long stored = buffer.stored();
		// Reconciles against the amount before this transfer, so the new gas is not read as a
		// change. Example: seen 100, stored 150 after 50 arrive gives reconcile(100), so nothing
		// drops.
		reconcile(Math.max(0, stored - amount));
		fromNetwork = Math.min(fromNetwork + amount, stored);
		seen = stored;
	}

	/** Called after gas was sent out to the network. */
	void sent() {
		long stored = buffer.stored();
		seen = stored;
		fromNetwork = Math.min(fromNetwork, stored);
	}

	/** Loads the saved share, never below zero. */
	void restore(long saved) {
		// seen is left alone; restored() must run once the buffer itself is loaded.
		fromNetwork = Math.max(0, saved);
	}

	/** Syncs with the buffer once its contents have been restored. */
	void restored() {
		long stored = buffer.stored();
		seen = stored;
		fromNetwork = Math.min(fromNetwork, stored);
	}

	private void reconcile(long stored) {
		if (stored < seen) {
			// Drops are charged to the network share first. Example: seen 300, stored 250, share
			// 100 gives share 50.
			fromNetwork = Math.max(0, fromNetwork - (seen - stored));
		}
		seen = stored;
		fromNetwork = Math.min(fromNetwork, stored);
	}
}
