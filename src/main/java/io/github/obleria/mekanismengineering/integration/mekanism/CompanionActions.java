package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.MinerProgress;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Miner actions: start, stop, reset, reading the machine's settings or filters, and pushing the draft onto the machine. */
public final class CompanionActions {
	/** Miner progress; a quantum miner whose search reads finished while its inner miner has not completed its own search reads as not ready. */
	public static MinerProgress progress(MinerHandle miner) {
		// A quantum miner whose search is FINISHED with nothing left to mine, while its inner
		// miner is still searching, reports NOT_READY with 0 and -1 instead of a finished search.
		if (miner instanceof MinerHandle.Quantum quantum && miner.search() == MinerProgress.Search.FINISHED
				&& miner.toMine() == 0 && !quantum.miner().isSearchComplete()) {
			return new MinerProgress(MinerProgress.Status.NOT_READY, 0, -1);
		}
		return MinerProgress.of(miner.search(), miner.running(), miner.toMine(), 
				miner.found(), miner.ticksPerBlock());
	}

	public static String start(MinerHandle miner) {
		if (!miner.canStart()) {
			return "cannot_start";
		}
		miner.start();
		return "started";
	}

	public static String stop(MinerHandle miner) {
		if (!miner.canStop()) {
			return "cannot_stop";
		}
		miner.stop();
		return "stopped";
	}

	public static String reset(MinerHandle miner) {
		if (!miner.canReset()) {
			return "cannot_reset";
		}
		miner.reset();
		return "reset";
	}

	/** The miner's current filters or settings, as stored on the machine. */
	public static Tag shown(MinerHandle miner, HolderLookup.Provider registries, boolean filters) {
		CompoundTag machine = CompanionData.machine(miner, registries);
		// The filter tag is copied so the caller never holds the machine's own compound; the
		// settings come as CompanionData.settings returns them.
		return filters ? CompanionData.filterTags(machine).copy() : CompanionData.settings(machine);
	}

	/** Sends one page of the draft to the miner: an already matching page only marks the draft synced, an invalid page is refused, and a page whose machine side changed since the last sync needs confirmation. */
	public static String push(CompoundTag data, MinerHandle miner, HolderLookup.Provider registries, boolean filters, boolean confirmed) {
		if (!miner.canConfigure()) {
			return "not_ready";
		}
		CompoundTag draft = CompanionData.draft(data, miner.level());
		CompoundTag machine = CompanionData.machine(miner, registries);
		// Order matters: a matching page is marked synced before validity is checked, and
		// confirmation is asked only for a valid page, so an invalid page never prompts.
		if (same(draft, machine, filters)) {
			CompanionData.synced(data, machine, filters);
			return "in_sync";
		}
		if (!pushable(draft, miner, registries, filters)) {
			return "invalid_config";
		}
		if (changedSinceSync(data, machine, filters) && !confirmed) {
			return "confirm";
		}
		miner.applyConfiguration(registries, merged(draft, machine, filters));
		// The sync snapshot is re-read from the machine after applying, so it records what the
		// machine holds rather than the draft.
		CompanionData.synced(data, CompanionData.machine(miner, registries), filters);
		return "pushed";
	}

	/** Whether the page being pushed already matches the machine. */
	private static boolean same(CompoundTag draft, CompoundTag machine, boolean filters) {
		return filters ? CompanionData.filterTags(draft).equals(CompanionData.filterTags(machine))
				: CompanionData.settings(draft).equals(CompanionData.settings(machine));
	}

	/** Only the page actually sent is checked. */
	private static boolean pushable(CompoundTag draft, MinerHandle miner, HolderLookup.Provider registries, boolean filters) {
		return filters ? CompanionFilters.allReadable(draft, registries) : CompanionConfig.validGeometry(draft, miner.level());
	}

	/** Changed-since-sync measured against the machine. */
	private static boolean changedSinceSync(CompoundTag data, CompoundTag machine, boolean filters) {
		return filters ? CompanionData.filtersChangedSinceSync(data, CompanionData.filterTags(machine))
				: CompanionData.settingsChangedSinceSync(data, CompanionData.settings(machine));
	}

	/** Only the sent page comes from the draft; the other page is kept from the machine. */
	private static CompoundTag merged(CompoundTag draft, CompoundTag machine, boolean filters) {
		// Pushing filters keeps the machine's settings and takes the draft's filters; pushing
		// settings does the reverse. The "filters" key is always overwritten.
		CompoundTag merged = CompanionData.settings(filters ? machine : draft);
		merged.put("filters", CompanionData.filterTags(filters ? draft : machine).copy());
		return merged;
	}

	private CompanionActions() {}
}
