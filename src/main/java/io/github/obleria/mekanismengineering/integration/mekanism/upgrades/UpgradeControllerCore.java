package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.upgrades.TypeSettings;
import io.github.obleria.mekanismengineering.common.upgrades.UpgradeVault;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The shared part of the upgrade controller: the scan and apply state machine, the vault, the settings, and the payTick contract that subclasses answer.
 */
public abstract class UpgradeControllerCore extends EngineeringConfigurableTile {

	public enum State {
		IDLE,
		SCANNING,
		READY,
		APPLYING;

		/**
		 * States in which the controller spends energy each tick. Both work() and
		 * isStoppedByRedstone() test membership here, so a new busy state must be added here for
		 * either to see it.
		 */
		private static final Set<State> WORKING = EnumSet.of(SCANNING, APPLYING);
	}

	/**
	 * Ticks an applying job may go without a paid work tick before it stops holding its claims.
	 */
	public static final int CLAIM_PATIENCE = 200;

	private final UpgradeVault<Upgrade> vault = new UpgradeVault<>(() -> ServerConfig.get(ServerConfig.UPGRADE_VAULT_CAPACITY));
	private final ControllerIndex index = new ControllerIndex();
	final WorldRights ownerRights = new WorldRights();
	final WorldRights actorRights = new WorldRights();
	private State state = State.IDLE;
	@Nullable
	private ControllerJob job;
	private final Map<ResourceLocation, TypeSettings<Upgrade>> settings = new LinkedHashMap<>();
	/** Vault rows whose upgrade no longer exists, kept and written back as they were. */
	private final CompoundTag unknownUpgrades = new CompoundTag();
	private int radius = ServerConfig.get(ServerConfig.UPGRADE_RADIUS);
	/**
	 * Radius override set through {@link #setRadius}; zero or less follows the config. Not serialized.
	 */
	private int testRadius;
	/**
	 * True when the controller had work this tick but could not pay for it.
	 */
	private boolean starved;
	/**
	 * Game time of the last paid work tick. Not serialized.
	 */
	private long lastWorked;

	protected UpgradeControllerCore(BlockPos pos, BlockState state) {
		super(EngineeringBlocks.UPGRADE_CONTROLLER, pos, state);
	}

	/** True when this tick's cost is paid and the work may run. */
	protected abstract boolean payTick();

	/**
	 * The shared work body. {@code canFunction()} is the redstone gate, checked before {@code payTick()}, so a controller paused by redstone pays nothing.
	 */
	protected final void work() {
		boolean working = State.WORKING.contains(state) && canFunction();
		boolean paid = working && payTick();
		if (paid) {
			// Only paid ticks advance lastWorked. holdsClaims measures claim patience from this
			// value, so an unpaid or redstone-paused stretch lets claims lapse.
			lastWorked = level.getGameTime();
			if (state == State.SCANNING) {
				stepScan();
			} else {
				stepApply();
			}
		}
		// Starved means there was work and redstone allowed it, but payTick refused. A redstone
		// pause or a non-working state clears the flag.
		starved = working && !paid;
		setActive(paid);
	}

	private int budget() {
		// One plus one per installed speed upgrade. For example, three speed upgrades give a
		// budget of 4.
		return 1 + getComponent().getUpgrades(Upgrade.SPEED);
	}

	private void stepApply() {
		ControllerJob current = job;
		if (current == null) {
			state = State.READY;
			return;
		}
		int wrote = current.step((ServerLevel) level, this, budget());
		// Saves only when the step wrote something, so apply ticks that change nothing do not mark
		// the tile for saving.
		if (wrote > 0) {
			markForSave();
		}
		/*
		 * The job may have been dropped or replaced during the step; only finish the one that ran.
		 */
		if (job == current && current.finished()) {
			releaseClaims();
			state = State.READY;
			markForSave();
		}
	}

	/** Plans the install and turns the state to APPLYING; stepApply returns it to READY when the manifest finishes. */
	public void apply() {
		apply(null);
	}

	public void apply(@Nullable UUID actor) {
		apply(actor, null);
	}

	/** Plans the install and turns the state to APPLYING; stepApply returns it to READY when the manifest finishes. No-op off a server or outside READY. A category narrows the job to that upgrade; {@code null} plans for all of them. */
	public void apply(@Nullable UUID actor, @Nullable Upgrade category) {
		if (!onServer() || state != State.READY) {
			return;
		}
		job = ControllerPlanner.plan((ServerLevel) level, this, actor, category);
		// An already finished plan is still kept as the job, but the state stays READY and no
		// claims are taken.
		if (job.finished()) {
			return;
		}
		// Restarts claim patience from now. Otherwise a controller whose last paid tick was over
		// CLAIM_PATIENCE ticks ago would hold no claims on its first APPLYING tick.
		lastWorked = level.getGameTime();
		ControllerClaims.claim(level, worldPosition, job.pending());
		state = State.APPLYING;
		markForSave();
	}

	@Nullable
	ControllerJob job() {
		return job;
	}

	private void stepScan() {
		index.step((ServerLevel) level, worldPosition, radius, getOwnerUUID(), worldPosition, budget());
		if (index.finished()) {
			state = State.READY;
			markForSave();
		}
	}

	/** Starts a fresh scan and drops any pending job; pause via {@link #stop} instead. */
	public void startScan() {
		if (!onServer()) {
			return;
		}
		index.begin(worldPosition, radius);
		dropJob();
		state = State.SCANNING;
		markForSave();
	}

	/** Drops the install manifest and its claims. */
	private void dropJob() {
		job = null;
		releaseClaims();
	}

	private void releaseClaims() {
		if (level != null) {
			ControllerClaims.release(level, worldPosition);
		}
	}

	private boolean onServer() {
		return level != null && !level.isClientSide();
	}

	/** Pauses scan/apply and releases claims; READY if a finished scan found machine types, otherwise IDLE. */
	public void stop() {
		releaseClaims();
		// A scan stopped before it finished returns to IDLE even if some types were found. In that
		// case apply() stays a no-op until a full scan completes.
		state = index.finished() && !index.types().isEmpty() ? State.READY : State.IDLE;
		markForSave();
	}

	boolean holdsClaims() {
		// Example: a last paid tick at game time 1000 holds claims through 1200 but not at 1201.
		// This only reports the answer; it releases nothing.
		return state == State.APPLYING && level != null && level.getGameTime() - lastWorked <= CLAIM_PATIENCE;
	}

	/** True when a redstone signal has paused a controller that has work to do. */
	public boolean isStoppedByRedstone() {
		return State.WORKING.contains(state) && !canFunction();
	}

	/** Releases the controller's claims when it is removed on the server. */
	@Override
	public void setRemoved() {
		super.setRemoved();
		if (onServer()) {
			ControllerClaims.release(level, worldPosition);
		}
	}

	public State getState() {
		return state;
	}

	public boolean isStarved() {
		return starved;
	}

	public ControllerIndex index() {
		return index;
	}

	public UpgradeVault<Upgrade> vault() {
		return vault;
	}

	public TypeSettings<Upgrade> settings(ResourceLocation type) {
		// Reading settings for an unseen type stores fresh defaults. Lookups from the view
		// therefore also add entries, and those entries get saved.
		return settings.computeIfAbsent(type, key -> new TypeSettings<>());
	}

	public Map<ResourceLocation, TypeSettings<Upgrade>> settings() {
		return Collections.unmodifiableMap(settings);
	}

	public int getRadius() {
		return radius;
	}

	/**
	 * Sets the radius directly, bypassing {@link #setRadius} and the reset it causes.
	 */
	protected final void adoptRadius(int value) {
		radius = value;
	}

	/**
	 * Overrides the radius, clamped to 1..64, and applies it.
	 */
	public void setRadius(int value) {
		// Example: 0 becomes 1 and 100 becomes 64. Because the result is always at least 1, any
		// call here overrides the config for the life of this tile instance.
		testRadius = Math.max(1, Math.min(64, value));
		followRadius();
	}

	/**
	 * Applies the override radius, or the configured one without an override; a change clears the index, drops the job and returns to IDLE.
	 */
	protected final void followRadius() {
		int wanted = testRadius > 0 ? testRadius : ServerConfig.get(ServerConfig.UPGRADE_RADIUS);
		// An unchanged radius keeps the index and job intact. Only a real change forces a return
		// to IDLE.
		if (wanted != radius) {
			radius = wanted;
			index.clear();
			dropJob();
			state = State.IDLE;
			markForSave();
		}
	}

	protected final void saveStore(CompoundTag tag) {
		ControllerNbt.save(tag, vault, settings, unknownUpgrades);
	}

	protected final void loadStore(CompoundTag tag) {
		ControllerNbt.load(tag, vault, settings, unknownUpgrades);
	}
}
