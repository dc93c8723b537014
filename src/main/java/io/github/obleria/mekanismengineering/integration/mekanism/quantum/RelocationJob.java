package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.MinedZone;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.common.quantum.RelocationPlanner;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * The per-miner server-tick state machine of one relocation.
 */
final class RelocationJob {
	/**
	 * Tickets are keyed by miner id. The last argument is the ticket lifespan in game ticks.
	 */
	private static final TicketType<UUID> TICKET = TicketType.create("mekanismengineering_relocation",
			UUID::compareTo, 3000);
	/**
	 * Every add and remove uses this same distance, so a removal matches the ticket that was
	 * added.
	 */
	private static final int TICKET_DISTANCE = 1;

	final UUID minerId;
	final Consumer<QuantumRelocation.Outcome> listener;
	private final ServerPlayer player;
	private final ServerLevel level;
	private final BlockPos minerPos;
	private final QuantumRelocation.Payer payer;
	private final List<RelocationPlanner.Candidate> candidates;
	/** Why candidates were skipped; declaration order is the severity order used by {@link #exhausted}. */
	private enum Refusal {

		/**
		 * PROTECTED is the most severe and TIMEOUT the least; moving a constant changes which
		 * cause exhausted() reports.
		 */
		PROTECTED("protected"),
		OCCUPIED("occupied"),
		LAVA("lava"),
		OBSTACLE("obstacle"),
		UNEVEN("uneven"),
		FAILED("failed"),
		TIMEOUT("unloaded");

		private final String key;
		Refusal(String key) {
			this.key = key;
		}
		/**
		 * An unknown or null key counts as FAILED.
		 */
		static Refusal of(String key) {
			for (Refusal refusal : Refusal.values()) {
				if (refusal.key.equals(key)) return refusal;
			}
			return FAILED;
		}
	}
	private final Map<Refusal, Integer> refusals = new EnumMap<>(Refusal.class);

	/** Candidate cursor; -1 until the first candidate is selected. */
	private int index = -1;
	/** Game time the current candidate's chunks were requested (candidate timeout). */
	private long candidateSince;
	/** Whether the one-time source load check has run. */
	private boolean sourceChecked;
	/** Game-time end of the move-charging heartbeat; -1 until it starts. */
	private long chargeEnd = -1L;
	private Set<ChunkPos> tickets = Set.of();
	/** What counts as a loaded chunk; {@link #chunkNow} by default. */
	private Predicate<ChunkPos> loaded = this::chunkNow;
	private @Nullable final Integer platformY;
	private @Nullable final Direction facing;

	/**
	 * @param payer         what the user chose to spend fuel in.
	 * @param listener      receives the final outcome.
	 * @param candidates    ranked candidate list, best first.
	 */
	RelocationJob(ServerPlayer player, ServerLevel level, BlockPos minerPos, UUID minerId,
			QuantumRelocation.Payer payer, Consumer<QuantumRelocation.Outcome> listener,
			List<RelocationPlanner.Candidate> candidates) {
		this(player, level, minerPos, minerId, payer, listener, candidates, null, null);
	}

	/**
	 * @param platformY platform height passed to the site evaluation, or null
	 * @param facing    facing passed to the site evaluation, or null
	 */
	RelocationJob(ServerPlayer player, ServerLevel level, BlockPos minerPos, UUID minerId,
			QuantumRelocation.Payer payer, Consumer<QuantumRelocation.Outcome> listener,
			List<RelocationPlanner.Candidate> candidates, @Nullable Integer platformY, @Nullable Direction facing) {
		this.player = player;
		this.level = level;
		this.minerPos = minerPos;
		this.minerId = minerId;
		this.payer = payer;
		this.listener = listener;
		this.candidates = candidates;
		this.platformY = platformY;
		this.facing = facing;
	}

	/** True while the move-charging heartbeat is still running. */
	boolean charging() {
		// False before the beat starts (-1), after abortCharge, and from chargeEnd onward.
		return chargeEnd >= 0L && level.getGameTime() < chargeEnd;
	}

	/**
	 * One server tick of work: re-validate the inputs, then advance the candidate cursor. Returns a
	 * terminal outcome to resolve the job, or null to keep ticking.
	 */
	@Nullable
	QuantumRelocation.Outcome tick() {
		TileEntityQuantumDigitalMiner miner = minerHere();
		if (miner == null) {
			return QuantumRelocation.Outcome.of("offline");
		}
		String problem = RelocationChecks.problem(player, miner, payer);
		if (problem != null) {
			return QuantumRelocation.Outcome.of(problem);
		}
		return advance(miner);
	}

	/** The registered miner at the source, only if it is still the one being moved. */
	@Nullable
	private TileEntityQuantumDigitalMiner minerHere() {
		// A gone player or an unloaded source chunk ends the job as "offline" before the block
		// entity is read.
		if (player.hasDisconnected() || player.isRemoved() || !level.hasChunkAt(minerPos)) {
			return null;
		}
		// The id check rejects a different miner that now sits at the same position.
		return level.getBlockEntity(minerPos) instanceof TileEntityQuantumDigitalMiner miner
				&& minerId.equals(miner.getMinerId()) ? miner : null;
	}

	/** Picks the next candidate, waits for its chunks, runs the charge beat, then site checks. */
	@Nullable
	private QuantumRelocation.Outcome advance(TileEntityQuantumDigitalMiner miner) {
		// This runs on the first tick only. Passing minerPos twice yields just the 7×7 area around
		// the source. If it is not loaded, the job ends as "unloaded" before any candidate is
		// tried.
		if (!sourceChecked) {
			sourceChecked = true;
			if (!allLoaded(RelocationJournal.boundaryChunks(minerPos, minerPos), loaded)) {
				return QuantumRelocation.Outcome.of(Refusal.TIMEOUT.key);
			}
		}
		// On the first tick index is -1, so nextCandidate moves it to 0.
		if (needsCandidate() && !nextCandidate()) {
			return exhausted();
		}
		// Waits without loading anything. Once the timeout passes, the candidate is skipped as
		// TIMEOUT.
		if (!chunksLoaded()) {
			return timedOut() ? skip(Refusal.TIMEOUT) : null;
		}
		if (charging()) {
			return null;
		}
		return checkAndMove(miner);
	}

	private boolean needsCandidate() {
		return index < 0 || index >= candidates.size();
	}

	/** Evaluates the loaded candidate, runs the charge beat once, re-checks the source, commits. */
	@Nullable
	private QuantumRelocation.Outcome checkAndMove(TileEntityQuantumDigitalMiner miner) {
		// The site is evaluated again once the charge ends, so a change made during charging is
		// still caught.
		MinedZone zone = candidates.get(index).zone();
		RelocationSite.Evaluation evaluation = RelocationSite.evaluate(
				level, miner, player, zone, platformY, facing);
		RelocationSite.Plan plan = evaluation.plan();
		if (plan == null) {
			return skip(Refusal.of(evaluation.refusal()));
		}
		// The first passing evaluation only starts the beat. Because the beat runs once per job, a
		// later candidate moves without a new one.
		if (startCharge(zone)) {
			return null;
		}
		// The source is re-checked immediately before the world changes.
		String source = RelocationChecks.sourceProblem(player, miner);
		if (source != null) {
			return QuantumRelocation.Outcome.of(source);
		}
		return commit(miner, plan);
	}

	private boolean chunksLoaded() {
		return chunksLoaded(minerPos, candidates.get(index).zone(), loaded);
	}

	/** Loadedness check that never triggers a load. */
	private boolean chunkNow(ChunkPos chunk) {
		return level.getChunkSource().getChunkNow(chunk.x, chunk.z) != null;
	}

	/**
	 * Whether every chunk involved — the candidate footprint and the boundaries around the source
	 * and the destination — reports loaded.
	 */
	static boolean chunksLoaded(BlockPos from, MinedZone zone, java.util.function.Predicate<ChunkPos> loaded) {
		return allLoaded(neededChunks(from, zone), loaded);
	}

	/**
	 * Candidate footprint + source boundary + destination boundary: the full set the relocation must
	 * observe loaded.
	 */
	static Set<ChunkPos> neededChunks(BlockPos from, MinedZone zone) {
		// Overlapping chunks from the footprint and the two boundaries are kept once, in insertion
		// order.
		Set<ChunkPos> needed = new LinkedHashSet<>(RelocationSite.chunks(zone));
		// The destination boundary is centred on the zone centre. The Y value has no effect on the
		// chunk coordinates.
		needed.addAll(RelocationJournal.boundaryChunks(from, new BlockPos(zone.centerX(), from.getY(), zone.centerZ())));
		return needed;
	}

	/**
	 * An empty set counts as loaded.
	 */
	static boolean allLoaded(Set<ChunkPos> chunks, java.util.function.Predicate<ChunkPos> loaded) {
		for (ChunkPos chunk : chunks) {
			if (!loaded.test(chunk)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the current candidate has waited past `relocationCandidateTimeout`. */
	private boolean timedOut() {
		// Strictly greater: with a timeout of 100, a candidate requested at tick 500 is skipped
		// from tick 601.
		return level.getGameTime() - candidateSince > ServerConfig.get(ServerConfig.RELOCATION_CANDIDATE_TIMEOUT);
	}

	/**
	 * Starts the charge beat once per job: tracking clients get the charge effect for
	 * `relocationChargeTicks` game ticks. Returns true when the beat has just started.
	 */
	private boolean startCharge(MinedZone zone) {
		int charge = ServerConfig.get(ServerConfig.RELOCATION_CHARGE_TICKS);
		// Once the beat has started, or when the configured ticks are 0 or less, this returns
		// false and the move is not delayed.
		if (chargeEnd >= 0L || charge <= 0) {
			return false;
		}
		// For example, game time 1000 with 40 charge ticks gives chargeEnd 1040, and charging() is
		// true through tick 1039.
		chargeEnd = level.getGameTime() + charge;
		RelocationEffectPayload.send(level, RelocationEffectPayload.Phase.CHARGE, minerPos, charge);
		QuantumRelocation.verbose("Relocation of {} charging for {} ticks before moving to {}",
				minerId, charge, zone);
		return true;
	}

	/**
	 * Applies the move through {@link RelocationCommit#apply}. A failure skips to the next candidate;
	 * success plays the depart and arrive effects and notifies the miner's notice recipient.
	 */
	private QuantumRelocation.Outcome commit(TileEntityQuantumDigitalMiner miner, RelocationSite.Plan plan) {
		// Read before the commit changes the miner.
		java.util.UUID recipient = miner.noticeRecipient();
		// Null means the move was applied. Any other value is a refusal key, and unknown keys
		// count as FAILED.
		String result = RelocationCommit.apply(level, miner, player, plan, payer);
		if (result != null) {
			return skip(Refusal.of(result));
		}
		BlockPos destination = plan.machinePos();
		// Depart plays at the old position and arrive at the new one.
		RelocationEffectPayload.send(level, RelocationEffectPayload.Phase.DEPART, minerPos, 0);
		RelocationEffectPayload.send(level, RelocationEffectPayload.Phase.ARRIVE, destination, 0);
		QuantumNotices.send(level, recipient,
				QuantumNotice.Event.RELOCATED, MiningBlockReason.NONE, destination);
		return new QuantumRelocation.Outcome("relocated", destination);
	}

	/** Server handle for the failure boundary's recovery stop (`server.halt`). */
	MinecraftServer server() {
		return level.getServer();
	}

	/**
	 * Cancels the in-flight charge beat: tracking clients get the abort effect.
	 */
	void abortCharge() {
		// ABORT is sent only when a beat was started. The reset means a later evaluation can start
		// a new beat.
		if (chargeEnd >= 0L) {
			chargeEnd = -1L;
			RelocationEffectPayload.send(level, RelocationEffectPayload.Phase.ABORT, minerPos, 0);
		}
	}

	/** Records one refusal cause and advances: null while candidates remain, a terminal outcome when
	 * the list is exhausted. */
	@Nullable
	private QuantumRelocation.Outcome skip(Refusal reason) {
		refusals.merge(reason, 1, Integer::sum);
		return nextCandidate() ? null : exhausted();
	}

	/** Advances the cursor: drops the old candidate's tickets, requests the next one's chunks. */
	private boolean nextCandidate() {
		// The previous candidate's tickets are released first, so at most one candidate's chunks
		// are held.
		releaseTickets();
		index++;
		// Past the last candidate, this returns false with no tickets held.
		if (index >= candidates.size()) {
			return false;
		}
		tickets = RelocationSite.chunks(candidates.get(index).zone());
		for (ChunkPos chunk : tickets) {
			level.getChunkSource().addRegionTicket(TICKET, chunk, TICKET_DISTANCE, minerId);
		}
		candidateSince = level.getGameTime();
		return true;
	}

	/**
	 * The scan-exhaustion verdict: the most severe cause seen along the way, else no_site.
	 * Enum order is the severity order.
	 */
	private QuantumRelocation.Outcome exhausted() {
		// The smallest key is the earliest declared, which is the most severe. For example,
		// {UNEVEN, TIMEOUT} gives "uneven"; with no refusals the result is "no_site".
		return QuantumRelocation.Outcome.of(refusals.keySet().stream()
				.min(Comparator.naturalOrder())
				.map(reason -> reason.key)
				.orElse("no_site"));
	}

	/** Releases every ticket this job registered. Safe to call more than once. */
	void releaseTickets() {
		for (ChunkPos chunk : tickets) {
			level.getChunkSource().removeRegionTicket(TICKET, chunk, TICKET_DISTANCE, minerId);
		}
		// With the set emptied, a second call removes nothing.
		tickets = Set.of();
	}
}
