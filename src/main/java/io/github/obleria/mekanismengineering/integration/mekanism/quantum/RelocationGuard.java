package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Failure boundary for one relocation tick: a required recovery stops the server, any other
 * runtime failure is logged and ends the job with the "failed" outcome.
 */
final class RelocationGuard {
	private static final Logger LOGGER = LogUtils.getLogger();

	private RelocationGuard() {}

	/**
	 * RecoveryRequired halts the server and unwinds the tick. Any other runtime exception is
	 * logged and turned into the "failed" outcome.
	 */
	static QuantumRelocation.Outcome tick(MinecraftServer server,
			Supplier<QuantumRelocation.Outcome> tick) {
		try {
			return tick.get();
		} catch (RelocationJournal.RecoveryRequired error) {
			// The halt skips saving, so the undo record stays on disk; throwing the returned error
			// stops the caller.
			throw RelocationJournal.stopFor(server, error);
		} catch (RuntimeException error) {
			LOGGER.error("Quantum Digital Miner relocation job failed", error);
			return QuantumRelocation.Outcome.of("failed");
		}
	}
}
