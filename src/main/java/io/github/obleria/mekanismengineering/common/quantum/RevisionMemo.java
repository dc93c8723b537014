package io.github.obleria.mekanismengineering.common.quantum;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Keeps values made during one pass for the next one.
 *
 * A pass replaces the kept values with what it asked for this time, and whatever
 * it never asked for is dropped with the old ones.
 *
 * Not thread-safe.
 */
public final class RevisionMemo<V> {

	private Map<Long, V> kept = new HashMap<>();
	private Map<Long, V> next = new HashMap<>();

	/**
	 * The value {@code id} last made at {@code revision}, or a new one.
	 *
	 * A different revision of the same id is a different key, so it gets a fresh value.
	 */
	public V get(final int id, final int revision, final Supplier<V> make) {
		// The id fills the high 32 bits and the revision the low 32. The mask stops a negative
		// revision from sign-extending over the id: id 1, revision -1 gives 0x1_FFFFFFFF.
		final long key = (long) id << 32 | revision & 0xFFFFFFFFL;
		V v = kept.get(key);
		// Only the previous pass is searched. A key new to this pass that is asked twice calls
		// make twice and keeps the later value.
		if (v == null) {
			v = make.get();
		}
		next.put(key, v);
		return v;
	}

	/** Ends a pass. Everything it did not ask for since the one before is released. */
	public void endPass() {
		// The two maps swap roles, so no map is allocated per pass. Keys not asked for this pass
		// are dropped when next is cleared.
		final Map<Long, V> spent = kept;
		kept = next;
		next = spent;
		next.clear();
	}
}
