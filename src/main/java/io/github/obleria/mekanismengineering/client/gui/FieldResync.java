package io.github.obleria.mekanismengineering.client.gui;

import org.jetbrains.annotations.Nullable;

/**
 * Decides when a field should take the value the server pushed instead of the text typed into it.
 *
 * <p>After a value is sent, the field waits a while for the server to agree. If the field still
 * holds the sent text once the wait is over and the server disagrees, the server's value wins.
 */
final class FieldResync {

	/** How long a sent value waits for the server, in ticks. */
	static final int WAIT_TICKS = 20;

	@Nullable
	private String sent;
	/**
	 * Ticks left before the server's value is compared.
	 */
	private int left;

	void sent(String text) {
		sent = text;
		left = WAIT_TICKS;
	}

	/** A value the server refused: defer to the server on the next tick. */
	void rejected(String text) {
		sent = text;
		// One tick, so the next tick's decrement reaches zero and the server value is applied
		// right away.
		left = 1;
	}

	/**
	 * @param typed  what the field holds now
	 * @param server the server's value
	 * @return the server value to set, or {@code null}
	 */
	@Nullable
	String tick(String typed, String server) {
		if (sent == null) {
			return null;
		}
		// The field moved on: a newer edit is no longer waiting on the server.
		if (!typed.equals(sent)) {
			sent = null;
			return null;
		}
		// After sent(), the 20th tick is the first to get past this check.
		if (--left > 0) {
			return null;
		}
		sent = null;
		// Nothing is set when the server already agrees.
		return typed.equals(server) ? null : server;
	}
}
