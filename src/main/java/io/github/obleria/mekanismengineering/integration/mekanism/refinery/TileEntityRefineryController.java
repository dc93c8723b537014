package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.RefineryControllerHudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ore refinery's controller block entity.
 */
public class TileEntityRefineryController extends LinkedByScreenMachine implements RefineryControllerHudSource {

	/** The job in progress. {@code null} is an idle controller with no job picked. */
	@Nullable
	private RefineryJob job;

	/** The always-run toggle. */
	private boolean alwaysRun;

	/** The level cap chosen by the player. */
	private int levelCap = 5;

	/** The highest tier ever produced, at most 5. */
	private int bestTier;

	/** This controller's formation watch. */
	private final RefineryWatch watch = new RefineryWatch(this.worldPosition.asLong());

	/** The last tick seen by the watch. */
	private final long[] lastTick = {0L};

	/** The refinery's work loop. */
	private final RefineryWork work = new RefineryWork(this);

	/** The update tag key for the completion count. */
	public static final String TAG_COMPLETIONS = "QorCompletions";

	/** The completion count last sent to the client. */
	private int sentCompletions;

	public TileEntityRefineryController(BlockPos pos, BlockState state) {
		// Field initializers run after this super call returns, so the watch is keyed on the
		// worldPosition already set here.
		super(EngineeringBlocks.ORE_REFINERY_CONTROLLER, pos, state);
	}

	@NotNull
	protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
		return RefineryContainers.inventory(this, listener);
	}

	@NotNull
	protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
		return RefineryContainers.fluids(this, listener);
	}

	@NotNull
	public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
		return RefineryContainers.chemicals(this, listener);
	}

	@NotNull
	protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
		return RefineryContainers.energy(this, listener);
	}

	/**
	 * The controller's tick: the machine tick, then the formation watch, the
	 * work and the notices. An update is sent whenever the completion count
	 * changes.
	 */
	@Override
	protected boolean serverTick() {
		boolean sendUpdatePacket = superServerTick();
		// The one-element array lets the watch overwrite the last seen tick in place across calls.
		this.watch.tick(this, (ServerLevel) this.level, this.lastTick);
		this.work.run((ServerLevel) this.level);
		RefineryNotices.tick(this, notices());
		// An update goes out only when the count differs from the last one sent; sentCompletions
		// starts at 0, so a count of 0 never triggers one.
		if (this.watch.completions() != this.sentCompletions) {
			this.sentCompletions = this.watch.completions();
			sendUpdatePacket = true;
		}
		return sendUpdatePacket;
	}

	@Override
	protected void writeUpdate(CompoundTag tag) {
		tag.putInt(TAG_COMPLETIONS, this.watch.completions());
	}

	@Override
	protected void readUpdate(CompoundTag tag) {
		// Only the client reacts to the count; on the server this does nothing.
		if (level != null && level.isClientSide) watch.sparkWhenCompleted(tag, TAG_COMPLETIONS, this);
	}

	/** Forces the next port sweep now. */
	void resyncPorts() {
		// Off the server this is a no-op.
		if (level instanceof ServerLevel server) this.watch.resync(server, this.worldPosition);
	}

	/** Whether the given port is bound to THIS controller. */
	boolean holds(BlockPos port) {
		return this.watch.holds(port);
	}

	/** Whether the given port is bound to THIS controller AND inside its current formation. */
	boolean serves(BlockPos port) {
		return this.watch.serves(port);
	}

	@Override
	public void setRemoved() {
		// The super call runs first; ports are then released only on the server.
		super.setRemoved();
		// Let go of the ports this controller holds.
		if (this.level instanceof ServerLevel server) this.watch.release(server, this.worldPosition);
	}

	/** How many accelerators this controller's formation carries. */
	public int accelerators() {
		return watch.accelerators();
	}

	/** This controller's current formation state. */
	public RefineryWatch.Formation formation() {
		return watch.formation();
	}

	/** The formation's completion count. */
	public int formationCompletions() {
		return watch.completions();
	}

	/** Why the last check failed; null while valid. */
	@Nullable
	public RefineryCheck.Failure lastFailure() {
		return watch.failure();
	}

	/** Input ore slot {@code index}. */
	public IInventorySlot oreSlot(int index) {
		return getInventorySlots(null).get(index);
	}

	/** Output slot {@code index}: the first four are slots 9-12, the rest start at slot 77. */
	public IInventorySlot outputSlot(int index) {
		var slots = getInventorySlots(null);
		// Indices below OUTPUT_SLOTS map from FIRST_OUTPUT_SLOT on; index OUTPUT_SLOTS maps to
		// FIRST_EXTRA_OUTPUT_SLOT, the next to the slot after it.
		return slots.get(index < RefineryFormat.OUTPUT_SLOTS ? RefineryFormat.FIRST_OUTPUT_SLOT + index : RefineryFormat.FIRST_EXTRA_OUTPUT_SLOT + index - RefineryFormat.OUTPUT_SLOTS);
	}

	/** The water tank. */
	public IExtendedFluidTank waterTank() {
		// Tank lookups use fixed indices, so they depend on the order RefineryContainers builds
		// the tanks.
		return getFluidTanks(null).get(0);
	}

	/** The acid tank. */
	public IChemicalTank acidTank() {
		// Acid, chloride and oxygen are chemical tanks 0, 1 and 2; reordering the holder swaps
		// them silently.
		return getChemicalTanks(null).get(0);
	}

	/** The chloride tank. */
	public IChemicalTank chlorideTank() {
		return getChemicalTanks(null).get(1);
	}

	/** The oxygen tank. */
	public IChemicalTank oxygenTank() {
		return getChemicalTanks(null).get(2);
	}

	/** Buffer slot {@code index}, counted from slot 13. */
	public IInventorySlot bufferSlot(int index) {
		return getInventorySlots(null).get(RefineryFormat.FIRST_MODULE_SLOT + index);
	}

	/** The joule buffer of the formation. */
	public MachineEnergyContainer<?> energy() {
		// The cast throws ClassCastException if container 0 is not a MachineEnergyContainer.
		return (MachineEnergyContainer<?>) getEnergyContainers(null).get(0);
	}

	@Nullable
	public RefineryJob job() {
		return job;
	}

	/** The always-run toggle. */
	public boolean alwaysRun() {
		return alwaysRun;
	}

	/** Whether this controller's formation has an output port. */
	public boolean hasOutputPort() {
		return this.watch.hasOutputPort();
	}

	/**
	 * True when the last formation check succeeded.
	 */
	public boolean moduleFormed() {
		return this.watch.moduleFormed();
	}

	public void setJob(@Nullable RefineryJob job) {
		this.job = job;
		markForSave();
	}

	public void setAlwaysRun(boolean alwaysRun) {
		this.alwaysRun = alwaysRun;
		markForSave();
	}

	/** The highest tier ever produced by this module. */
	public int bestTier() {
		return bestTier;
	}

	/**
	 * Records {@code tier} if it beats the best so far (capped at 5), and marks
	 * the data for save.
	 */
	public void recordProduction(int tier) {
		// The best tier only ever rises; an equal or lower tier changes nothing and skips the
		// save. Example: best 3, tier 7 stores 5.
		if (tier > this.bestTier) {
			this.bestTier = Math.min(tier, 5);
			markForSave();
		}
	}

	/** The level cap chosen by the player. */
	public int levelCap() {
		return levelCap;
	}

	public void setLevelCap(int levelCap) {
		// The stored cap is whatever validCap returns, not necessarily the value passed in.
		this.levelCap = MultiplierChoice.validCap(levelCap);
		markForSave();
	}

	public RefineryWork work() {
		return work;
	}

	@Override
	protected void writeData(CompoundTag tag) {
		// The same fields go into the item component below; keep both in step with readState.
		RefineryState.write(tag, this.job, this.alwaysRun, this.levelCap,
				moduleState().destination(), moduleState().enabled(),
				this.bestTier);
	}

	@Override
	protected void readData(CompoundTag tag) {
		readState(tag);
		// Controller state is read first, then the watch's own data from the same tag, then a
		// request is made to the watch.
		this.watch.loadedFrom(tag);
		this.watch.request();
	}

	@Override
	protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
		super.collectImplicitComponents(builder);
		builder.set(EngineeringDataComponents.REFINERY_STATE.get(),
				RefineryState.component(this.job, this.alwaysRun, this.levelCap,
						moduleState().destination(), moduleState().enabled(),
						this.bestTier));
	}

	@Override
	protected void applyImplicitComponents(@NotNull DataComponentInput input) {
		super.applyImplicitComponents(input);
		// When RefineryState.item yields null, readState leaves every field as it was.
		readState(RefineryState.item(input.get(EngineeringDataComponents.REFINERY_STATE.get())));
	}

	/** Loads the saved state from {@code tag}, if there is one. */
	private void readState(@Nullable CompoundTag tag) {
		// With no tag the current values stay, so a fresh controller keeps levelCap 5, no job and
		// alwaysRun off.
		if (tag == null) return;
		this.alwaysRun = RefineryState.alwaysRun(tag);
		this.levelCap = RefineryState.levelCap(tag);
		this.bestTier = RefineryState.bestTier(tag);
		moduleState().load(RefineryState.destination(tag), RefineryState.moduleEnabled(tag));
		// The job is read last because the warning below checks the job just loaded.
		this.job = RefineryState.job(tag);
		RefineryState.warnIfUnreadable(tag, this.job, this.worldPosition);
	}

	// redstone output from the ore slots

	/**
	 * The redstone level from the 9 input ore slots.
	 */
	public int getRedstoneLevel() {
		// The ore slots are the first ORE_SLOTS entries; outputs and buffers do not affect the
		// comparator.
		return MekanismUtils.redstoneLevelFromContents(getInventorySlots(null).subList(0, RefineryFormat.ORE_SLOTS));
	}

	@Override
	protected void notifyComparatorChange() {
		super.notifyComparatorChange();
		markForSave();
	}
}
