/*
 * Runs an alloy forge's block entity, whose tier is read from the block state and sets the line
 * count, screen layout, chain of chemical cells and tank capacity. The cells are built lazily on
 * the first cells(listener) call, and the same FamilyCell objects then back both the chemical
 * tanks and the inventory slots. Each work tick fetches recipes from the cache, spreads input
 * items across lines when due, ticks the laser and hands the combined speed to AlloyLineWork. The
 * result of that run sets the shown status, missing cell, energy used and active flag. Per-line
 * progress is synced to the client as permille and saved as an int array.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.Line;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Shared state and logic of the alloy forges: the work lines plus one {@link FamilyCell} per stage of the
 * tier's chain.
 */
public abstract class AbstractAlloyForge extends AbstractForge<AbstractAlloyForge> {

	/**
	 * NBT key of the per-line progress array, written by saveLines and read by loadLines.
	 */
	private static final String TAG_PROGRESS = "EngineeringAlloyProgress";
	static final double PROGRESS_SCALE = 100D;

	private List<FamilyCell> cells;
	private final AlloyRecipeCache recipeCache = new AlloyRecipeCache();
	private final AlloyLineWork lineWork;

	protected AbstractAlloyForge(Holder<Block> renderedBlock, BlockPos pos, BlockState state) {
		super(renderedBlock, pos, state, AlloyTierLookup.limitOf(state).desired());
		// Items enter from the left, leave to the right and use the top for the extra slot, while
		// energy comes in from the back, all relative to the block's facing.
		configure(itemConfig -> {
			itemConfig.setDataType(DataType.INPUT, RelativeSide.LEFT);
			itemConfig.setDataType(DataType.OUTPUT, RelativeSide.RIGHT);
			itemConfig.setDataType(DataType.EXTRA, RelativeSide.TOP);
			itemConfig.setDataType(DataType.ENERGY, RelativeSide.BACK);
		});
		// Built after super so that max() and perLine, inherited from the superclass, are already
		// set; the tier limit is read again from the block state.
		this.lineWork = new AlloyLineWork(this, AlloyTierLookup.limitOf(state), max(), perLine);
	}

	/** The tier is derived from the current block state. */
	public final AlloyTier tier() {
		// Read anew on every call, so every layout method follows the current block state rather
		// than a stored tier.
		return AlloyTierLookup.of(getBlockState());
	}

	@Override
	protected int computeLines() {
		return tier().lines();
	}

	@Override
	protected int energySlotX() {
		return tier().batterySlotX();
	}

	@Override
	protected int energySlotY() {
		return tier().batterySlotY();
	}

	@Override
	protected int inputSlotX(int line) {
		return tier().inputSlotX(line);
	}

	@Override
	protected int inputSlotY() {
		return tier().inputSlotY();
	}

	@Override
	protected int outputSlotX(int line) {
		return tier().outputSlotX(line);
	}

	@Override
	protected int outputSlotY() {
		return tier().outputSlotY();
	}

	@Override
	public int inventoryXOffset() {
		// Centres the standard 176-pixel inventory in the tier's wider screen; a 230-wide tier
		// gives (230 - 176) / 2 = 27.
		return (tier().width() - 176) / 2;
	}

	@Override
	public int inventoryYOffset() {
		// Moves the player inventory down by however much the tier's screen is taller than 166; a
		// 200-high tier gives 34.
		return tier().height() - 166;
	}

	/** One cell per stage of the tier's chain, created once on first use. */
	protected List<FamilyCell> cells(IContentsListener listener) {
		// Built only once, so later calls return the first list whatever listener they pass, and
		// only the first caller's listener is wired into the cells.
		if (cells == null) {
			ForgeTierLimit size = AlloyTierLookup.limitOf(getBlockState());
			List<FamilyCell> made = new ArrayList<>();
			for (int k = 0; k < size.chain().size(); k++) {
				// Only GAS stages pass true for the gas flag; every other stage kind gets the
				// other cell variant.
				boolean gas = size.chain().stage(k).kind() == ChainStage.Kind.GAS;
				made.add(FamilyCell.create(
						size.chain().chemical(k),
						gas,
						size.tankCapacity(),
						this::getLevel,
						listener,
						tier().cellSlotX(k),
						tier().cellSlotY()
				));
			}
			// Stored as an unmodifiable copy, so callers of cells() cannot add or remove cells.
			cells = List.copyOf(made);
		}
		return cells;
	}

	@NotNull
	@Override
	public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
		ChemicalTankHelper builder = ChemicalTankHelper.forSide(this::getDirection);
		// Uses the same cells as addCellSlots, so each tank pairs with the slot of its own cell.
		for (FamilyCell cell : cells(listener)) {
			builder.addTank(cell.tank);
		}
		return builder.build();
	}

	/** Adds each cell's slot to the builder and returns those slots. */
	@Override
	protected IInventorySlot[] addCellSlots(InventorySlotHelper builder, IContentsListener listener) {
		List<FamilyCell> own = cells(listener);
		for (FamilyCell cell : own) {
			builder.addSlot(cell.slot);
		}
		return FamilyCell.slotsOf(own);
	}

	private List<AlloyForgingRecipe> recipes() {
		// With no level there is nothing to look up, so no stack is taken as input and no line
		// gets a recipe.
		if (level == null) {
			return List.of();
		}
		List<AlloyForgingRecipe> all = recipeCache.get(level, AlloyTierLookup.limitOf(getBlockState()));
		// When the cache reports a refresh, spreadDone is cleared so that the items are spread
		// again under the new recipes.
		if (recipeCache.takeRefreshed()) {
			spreadDone = false;
		}
		return all;
	}

	@Override
	protected boolean takesAsInput(ItemStack stack) {
		return AlloyRecipeCache.takes(recipes(), stack, AlloyTierLookup.limitOf(getBlockState()).chain());
	}

	@Override
	protected boolean familyEnabled() {
		return true;
	}

	@Override
	protected void convertCells() {
		cells.forEach(FamilyCell::convert);
	}

	@Override
	protected void work(boolean canFunction) {
		// Fetched first, because a cache refresh here clears spreadDone before the spread check
		// below reads it.
		List<AlloyForgingRecipe> recipes = recipes();
		if (spreading() && !spreadDone) {
			spreadItems(recipes);
		}
		tickLaser();
		// Upgrade and laser speed factors combine.
		double speed = upgraded.get(UpgradeCurves::speedFactor) * laser().speedFactor();
		// lineWork decides the status from the recipes, the speed and whether the machine may run;
		// the fields set below only mirror its result.
		ForgeStatus shown = lineWork.run(recipes, speed, canFunction);
		status = shown;
		// Holds -1 unless the status is MISSING_FAMILY, which is what missingCell() promises its
		// callers.
		missing = shown == ForgeStatus.MISSING_FAMILY ? lineWork.shownMissing() : -1;
		energyUsed = lineWork.paid();
		setActive(shown == ForgeStatus.WORKING);
	}

	/** Spreads the input items across the lines once a spread is due. */
	private void spreadItems(List<AlloyForgingRecipe> recipes) {
		// spreadDone becomes true only after an actual spread, so a spread that is not yet due is
		// tried again on later ticks.
		if (spreadDue()) {
			lineWork.spread(recipes);
			spreadDone = true;
		}
	}

	final boolean canPay() {
		// True only when a full tick's cost is stored; a partial amount never counts.
		return energyContainer.getEnergy() >= energyContainer.getEnergyPerTick();
	}

	final long pay() {
		// Takes one tick's cost as an internal extraction and returns the amount actually removed.
		return energyContainer.extract(energyContainer.getEnergyPerTick(), Action.EXECUTE, AutomationType.INTERNAL);
	}

	public List<FamilyCell> cells() {
		return cells;
	}

	/** The index of the missing cell, or -1 when none is missing. */
	public int missingCell() {
		return missing;
	}

	/** A line's progress in permille, or zero for a line that does not exist. */
	public int permille(int line) {
		// Any index outside the lines, negative or too large, reads as zero instead of throwing.
		return line >= 0 && line < perLine.length
				? perLine[line].permille
				: 0;
	}

	/** The products the loaded recipes make. */
	public List<ItemStack> products() {
		return recipeCache.products(recipes(), AlloyTierLookup.limitOf(getBlockState()).chain());
	}

	@Override
	protected ForgeStatus statusOf(int ordinal) {
		// floorMod wraps any int into range, so a bad synced value still maps to a status; -1
		// becomes the last status.
		return ForgeStatus.values()[Math.floorMod(ordinal, ForgeStatus.values().length)];
	}

	@Override
	protected void addLineTrackers(MekanismContainer container) {
		for (int line = 0; line < perLine.length; line++) {
			// Copied into an effectively final local so the lambdas can capture it.
			int index = line;
			// The getter sends syncedPermille, which depends on canSpread(); the setter writes the
			// received value into that line's permille.
			container.track(SyncableInt.create(() -> perLine[index].syncedPermille(canSpread()), value -> perLine[index].permille = value));
		}
	}

	@Override
	protected void saveLines(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putBoolean("energyFacesOpen", true);
		tag.putIntArray(TAG_PROGRESS, Line.savedProgress(perLine));
	}

	@Override
	protected void loadLines(CompoundTag tag, HolderLookup.Provider registries) {
		SideConfigItems.openOldEnergyDefault(configComponent, tag);
		// A missing tag, or one with another type, reads as an empty array and leaves every line
		// at zero.
		int[] saved = tag.contains(TAG_PROGRESS, Tag.TAG_INT_ARRAY)
				? tag.getIntArray(TAG_PROGRESS)
				: new int[0];
		for (int line = 0; line < perLine.length; line++) {
			// Negative saved values clamp to zero, lines past the saved array start at zero and
			// extra saved entries are ignored; saved {5, -3} on three lines gives 5, 0, 0.
			perLine[line].progress = line < saved.length
					? Math.max(0, saved[line])
					: 0D;
		}
	}
}
