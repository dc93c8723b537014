package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * A keyed queue with a hard cap on distinct entries: each key is queued at most once and a full
 * queue rejects new keys instead of growing.
 *
 * <p><b>Thread-safety:</b> every operation takes the instance monitor.</p>
 */
final class BoundedDistinctQueue<K, V> {
	private final int capacity;
	private final Function<V, K> key;
	private final ArrayDeque<V> ready = new ArrayDeque<>();
	private final Set<K> known = new HashSet<>();

	BoundedDistinctQueue(int capacity, Function<V, K> key) {
		// A capacity below 1 would make every offer fail, so it is rejected here.
		if (capacity < 1) {
			throw new IllegalArgumentException("capacity");
		}
		this.capacity = capacity;
		this.key = key;
	}

	/** Enqueue unless the key is already known or the queue is full. */
	synchronized boolean offer(V item) {
		K id = key.apply(item);
		// The cap counts keys that have been polled but not yet completed. With capacity 2, after
		// offering A and B and polling A, offering C still fails until complete(A) is called.
		if (known.contains(id) || known.size() >= capacity) {
			return false;
		}
		known.add(id);
		ready.addLast(item);
		return true;
	}

	synchronized V poll() {
		return ready.pollFirst();
	}

	/** Put back an item the caller couldn't process yet — only while its key is still known, so a completed or cleared entry is never resurrected. */
	synchronized void retry(V item) {
		if (known.contains(key.apply(item))) {
			// This ignores the capacity check, because the key is already counted in known.
			ready.addLast(item);
		}
	}

	/** Forget the item's key — an item with the same key may be offered again afterwards. */
	synchronized void complete(V item) {
		known.remove(key.apply(item));
	}

	synchronized int readySize() {
		return ready.size();
	}

	/** Distinct keys known, whether queued or taken and not yet completed. */
	synchronized int distinctSize() {
		return known.size();
	}

	synchronized void clear() {
		ready.clear();
		known.clear();
	}
}
