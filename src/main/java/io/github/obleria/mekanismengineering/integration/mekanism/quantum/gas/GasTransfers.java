package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.GlobalPos;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Moves gas between ports. Keeps the active ports per frequency and runs each frequency at most once
 * per game tick, sorting its working ports into emitters and receivers; the exchange itself lives in
 * GasExchange.
 */
public final class GasTransfers {
	/**
	 * Static state spanning all levels, cleared when the server stops. Ports are keyed by
	 * position, so a second port at the same position replaces the first.
	 */
	private static final Map<GasKey, Map<GlobalPos, GasPort>> ACTIVE = new HashMap<>();
	private static final Map<GasKey, Long> LAST_RUN = new HashMap<>();
	private static final Set<GasKey> SAID = new HashSet<>();
	/**
	 * Shared scratch lists. run clears them in finally, so an exchange that throws leaves no stale
	 * parties. This is not reentrant.
	 */
	private static final List<GasExchange.Party> EMITTERS = new ArrayList<>(4);
	private static final List<GasExchange.Party> RECEIVERS = new ArrayList<>(4);
	private static final Logger LOGGER = LogUtils.getLogger();

	private GasTransfers() {
	}

	static void activate(GasKey key, GasPort port) {
		ACTIVE.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(port.where(), port);
	}

	static void deactivate(@Nullable GasKey key, GasPort port) {
		if (key == null) {
			return;
		}
		Map<GlobalPos, GasPort> devices = ACTIVE.get(key);
		// The two-argument remove only takes out this very port, so an old port leaving cannot
		// drop a newer one at the same position.
		if (devices != null && devices.remove(port.where(), port) && devices.isEmpty()) {
			forget(key);
		}
	}

	private static void forget(GasKey key) {
		ACTIVE.remove(key);
		LAST_RUN.remove(key);
		SAID.remove(key);
	}

	static void discrepancy(GasKey key, String what) {
		// Each frequency is logged once until it is forgotten.
		if (SAID.add(key)) {
			LOGGER.warn("Gas frequency {}: {}", LogText.line(key.name()), LogText.line(what));
		}
	}

	/**
	 * Clears a frequency's last run tick and resets the per-tick intake of its active ports, so the
	 * next run is not skipped.
	 */
	public static void forgetTick(GasKey key) {
		LAST_RUN.remove(key);
		Map<GlobalPos, GasPort> devices = ACTIVE.get(key);
		if (devices != null) {
			// Intakes are reset too; otherwise a rerun in the same tick would find its caps
			// already used.
			devices.values().forEach(port -> port.intake().forget());
		}
	}

	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE.clear();
		LAST_RUN.clear();
		SAID.clear();
		EMITTERS.clear();
		RECEIVERS.clear();
	}

	public static int devices(GasKey key) {
		Map<GlobalPos, GasPort> devices = ACTIVE.get(key);
		return devices == null ? 0 : devices.size();
	}

	public static int frequencies() {
		return ACTIVE.size();
	}

	static void run(GasKey key, long gameTime) {
		Map<GlobalPos, GasPort> devices = ACTIVE.get(key);
		if (devices == null) {
			return;
		}
		Long last = LAST_RUN.get(key);
		// LAST_RUN is set before the exchange, so a run that throws still uses up the tick.
		if (last != null && last == gameTime) {
			return;
		}
		LAST_RUN.put(key, gameTime);
		try {
			sort(devices, EMITTERS, RECEIVERS);
			// sort may have removed every port as gone.
			if (devices.isEmpty()) {
				forget(key);
			} else if (!EMITTERS.isEmpty() && !RECEIVERS.isEmpty()) {
				new GasExchange(key, gameTime).run(EMITTERS, RECEIVERS);
			}
		} finally {
			EMITTERS.clear();
			RECEIVERS.clear();
		}
	}

	/**
	 * Drops ports that are gone and sorts the working ones into emitters and receivers.
	 */
	private static void sort(Map<GlobalPos, GasPort> devices, List<GasExchange.Party> emitters,
			List<GasExchange.Party> receivers) {
		Iterator<GasPort> it = devices.values().iterator();
		while (it.hasNext()) {
			GasPort port = it.next();
			if (port.gone()) {
				it.remove();
				continue;
			}
			if (port.working()) {
				join(port, emitters, receivers);
			}
		}

	}

	private static void join(GasPort port, List<GasExchange.Party> emitters, List<GasExchange.Party> receivers) {
		long price = port.joulesPerMb();
		// A port that cannot pay one mB's price joins neither list this tick.
		if (GasHost.energy(port.reserve) < price) {
			return;
		}
		int roles = port.roles();
		// An input only offers gas it loaded itself, not what it took from the network.
		if ((roles & GasPort.IN) != 0 && port.network.emittable() > 0) {
			emitters.add(new GasExchange.Party(port, price));
		} else if ((roles & GasPort.OUT) != 0 && port.buffer().needed() > 0 && port.unreadableTag() == null) {
			receivers.add(new GasExchange.Party(port, price));
		}
	}

}
