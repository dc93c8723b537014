package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A concurrent queue with a hard cap: offers never block, and a full queue rejects the item.
 *
 * <p><b>Thread-safety:</b> offer/poll/clear are safe from any thread; size counts reserved
 * slots, so it may briefly run ahead of the items actually in the queue.</p>
 */
final class BoundedPendingQueue<T> {
	private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();
	private final AtomicInteger size = new AtomicInteger();
	private final int capacity;

	BoundedPendingQueue(int capacity) {
		// There is no check on the capacity, so a value of 0 or less makes every offer fail.
		this.capacity = capacity;
	}

	/** Reserves a slot atomically (poll frees one), then enqueues; false when the queue is full. */
	boolean offer(T item) {
		// A slot is reserved before the add, so size never goes above capacity. A failed
		// compareAndSet just rereads the count and tries again.
		for (int held = size.get(); held < capacity; held = size.get()) {
			if (size.compareAndSet(held, held + 1)) {
				queue.add(item);
				return true;
			}
		}
		return false;
	}

	T poll() {
		T item = queue.poll();
		if (item != null) {
			size.decrementAndGet();
		}
		return item;
	}

	int size() {
		return size.get();
	}

	void clear() {
		// Clearing goes through poll, so the size counter drops by exactly the number of items
		// removed, including items offered while the clear is running.
		while (poll() != null) {
		}
	}
}
