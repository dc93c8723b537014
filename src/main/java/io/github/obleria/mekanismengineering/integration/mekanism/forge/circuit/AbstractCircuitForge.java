/*
 * Base of the circuit forges: a redstone chemical reservoir and three alloy cells sit around
 * per-line input and output slots, and CircuitLineWork runs the crafts on the shared perLine
 * array. Each tick advances the laser, sets the craft length, loads recipes, spreads work at most
 * once, then splits the energy draw across lines and copies the line work's status, missing
 * ingredient and energy paid back. The chemical tanks must be built before the cell slots, since
 * the redstone cell is created there. All slot positions come from CircuitLayout and the line
 * count.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.common.circuit.CircuitLayout;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;
import io.github.obleria.mekanismengineering.recipe.CircuitRecipes;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/// Shared base of the Circuit Forge machines.
///
/// @see TileEntityCircuitForge
/// @see TileEntityCircuitForgeFactory
public abstract class AbstractCircuitForge extends AbstractForge<AbstractCircuitForge> {

    /**
     * The chemical id handed to FamilyCell for the reservoir.
     */
    private static final String REDSTONE = "mekanism:redstone";
    /// Redstone reservoir capacity contributed by each line.
    public static final long REDSTONE_PER_LINE = 2_000;
    /// Base ticks per craft before upgrades and the laser.
    public static final int BASE_TICKS = 200;

    static final String TAG_PENDING = "EngineeringCircuitPending";
    static final String TAG_PROGRESS = "EngineeringCircuitProgress";
    static final String TAG_PAID = "EngineeringCircuitPaid";

    /// Redstone reservoir with its fill slot.
    private FamilyCell redstoneFamily;

    /// The alloy cells, infused to atomic.
    private AlloyCell[] alloys;

    /// Runs the lines' crafts.
    private final CircuitLineWork lineWork;

    protected AbstractCircuitForge(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state, 4);
        // Sides are relative to the block's facing: extra on the left, input on top, output on the
        // right and bottom, energy at the back.
        configure(itemConfig -> {
            itemConfig.setDataType(DataType.EXTRA, RelativeSide.LEFT);
            itemConfig.setDataType(DataType.INPUT, RelativeSide.TOP);
            itemConfig.setDataType(DataType.OUTPUT, RelativeSide.RIGHT);
            itemConfig.setDataType(DataType.OUTPUT, RelativeSide.BOTTOM);
            itemConfig.setDataType(DataType.ENERGY, RelativeSide.BACK);
        });
        // Built after super, so perLine already exists; the line work and this tile share the same
        // array.
        lineWork = new CircuitLineWork(this, perLine);
    }

    // ---- wiring -------------------------------------------------------------

    public @Nullable IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        // Tanks are placed relative to the block's current direction.
        ChemicalTankHelper builder = ChemicalTankHelper.forSide(this::getDirection);

        // The reservoir scales with the line count.
        redstoneFamily = FamilyCell.create(REDSTONE, REDSTONE_PER_LINE * lines(), this::getLevel,
                listener, CircuitLayout.cellX(0), CircuitLayout.cellY(lines()));
        // This cell is the only tank the forge exposes.
        builder.addTank(redstoneFamily.tank);
        return builder.build();
    }

    @Override
    protected IInventorySlot[] addCellSlots(InventorySlotHelper builder, IContentsListener listener) {
        // All four cells share one row, whose height depends on the line count.
        int cellY = CircuitLayout.cellY(lines());

        // Needs redstoneFamily from getInitialChemicalTanks, so that method must run first;
        // otherwise this is a null dereference.
        builder.addSlot(redstoneFamily.slot);

        // Cheapest alloy first
        alloys = new AlloyCell[]{
                new AlloyCell(MekanismItems.INFUSED_ALLOY.get(), listener, CircuitLayout.cellX(1), cellY),
                new AlloyCell(MekanismItems.REINFORCED_ALLOY.get(), listener, CircuitLayout.cellX(2), cellY),
                new AlloyCell(MekanismItems.ATOMIC_ALLOY.get(), listener, CircuitLayout.cellX(3), cellY)
        };
        // All three slots, then all three reserves
        for (AlloyCell cell : alloys) {
            // Registration order fixes each slot's position in the inventory: the redstone slot,
            // then the three visible alloy slots, then the three reserves.
            cell.addSlot(builder);
        }
        for (AlloyCell cell : alloys) {
            cell.addReserve(builder);
        }
        // The returned array holds only the redstone slot and the three visible alloy slots; the
        // reserves are left out.
        return AlloyCell.slotsOf(redstoneFamily, alloys);
    }

    @Override
    protected boolean takesAsInput(ItemStack stack) {
        // Input slots accept only stacks that some circuit recipe in this level takes.
        return CircuitRecipes.accepts(getLevel(), stack);
    }

    // ---- layout, in the abstract layout's slot rows -------------------------

    @Override
    protected int energySlotX() {
        return CircuitLayout.ENERGY_X;
    }

    @Override
    protected int energySlotY() {
        // Every position below is derived from the line count, so the screen reshapes when lines
        // change.
        return CircuitLayout.energyY(lines());
    }

    @Override
    protected int inputSlotX(int line) {
        return CircuitLayout.inputX(lines(), line);
    }

    @Override
    protected int inputSlotY() {
        return CircuitLayout.inputY(lines());
    }

    @Override
    protected int outputSlotX(int line) {
        return CircuitLayout.outputX(lines(), line);
    }

    @Override
    protected int outputSlotY() {
        return CircuitLayout.outputY(lines());
    }

    @Override
    public int inventoryXOffset() {
        return CircuitLayout.inventoryXOffset(lines());
    }

    @Override
    public int inventoryYOffset() {
        return CircuitLayout.inventoryYOffset(lines());
    }

    // ---- enablement ----------------------------------------------------------

    @Override
    protected boolean familyEnabled() {
        // Enablement follows the server-config circuit forge switch.
        return ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENABLED);
    }

    /// Moves redstone into its reservoir and each alloy slot's contents into its reserve.
    @Override
    protected void convertCells() {
        // Each call moves redstone into the tank, then each alloy slot into its reserve up to 64,
        // leaving any excess in the slot.
        redstoneFamily.convert();
        for (AlloyCell cell : alloys) {
            cell.absorb();
        }
    }

    // ---- work ----------------------------------------------------------------

    @Override
    protected void work(boolean ready) {
        // The laser ticks even when the forge is not ready.
        tickLaser();
        // Reset first so an idle or failed tick reports zero usage.
        energyUsed = 0;
        if (!ready) {
            idle();
            return;
        }

        // Upgrades shorten the craft; the laser speeds it up further
        lineWork.setTicksRequired((int) Math.ceil(upgraded.get(forge -> MekanismUtils.getTicks(forge, BASE_TICKS))
                / laser().speedFactor()));

        // With no loadable recipe the forge goes idle and draws no energy this tick.
        if (!lineWork.loadRecipes()) {
            idle();
            return;
        }

        // Setting spreadDone keeps later ticks from spreading again while it stays true.
        if (spreading() && !spreadDone && spreadDue()) {
            lineWork.spread();
            spreadDone = true;
        }

        // The tick's energy budget is split evenly across the lines
        long draw = ForgeEnergy.perTick(energyContainer);
        // Each line gets draw divided by the line count, never less than 1 while any energy is
        // available: 250 over 3 lines gives 83 each, 2 over 3 gives 1 each, and 0 or less gives 0.
        lineWork.run(draw <= 0 ? 0 : Math.max(1, draw / lines()));

        status = lineWork.status();
        // A missing index is kept only for MISSING_FAMILY; any other status stores -1.
        missing = status == ForgeStatus.MISSING_FAMILY ? lineWork.missing() : -1;
        energyUsed = lineWork.paid();
        // The block shows active only while at least one craft is working.
        setActive(status == ForgeStatus.WORKING);
    }

    /**
     * Clears status and the missing index, and turns the block inactive.
     */
    private void idle() {
        status = ForgeStatus.IDLE;
        missing = -1;
        setActive(false);
    }

    /**
     * Drains one line's share from the energy container and returns what ForgeEnergy.drain
     * reports.
     */
    final boolean drawEnergy(long share) {
        return ForgeEnergy.drain(energyContainer, share);
    }

    /**
     * Lets the line work refund everything before the block's contents drop.
     */
    public void beforeDrops() {
        lineWork.refundAll();
    }

    // ---- persistence --------------------------------------------------------

    @Override
    protected void saveLines(CompoundTag tag, HolderLookup.Provider registries) {
        // Per-line state is persisted through CircuitSaves on the shared perLine array.
        CircuitSaves.save(perLine, tag, registries);
    }

    @Override
    protected void loadLines(CompoundTag tag, HolderLookup.Provider registries) {
        CircuitSaves.load(perLine, tag, registries);
    }

    // ---- sync ---------------------------------------------------------------

    @Override
    protected void addLineTrackers(MekanismContainer container) {
        // The client reads these trackers in the same order they are added, so ticks required, the
        // three reserves and then each line's progress and pending must keep this sequence. The
        // alloys must already be built by this point.
        container.track(SyncableInt.create(lineWork::ticksRequired, lineWork::setTicksRequired));
        // One int per alloy reserve
        for (AlloyCell cell : alloys) {
            // Reserve counts travel as ints; on the client setStored rebuilds the stack, capped at
            // 64.
            container.track(SyncableInt.create(cell::stored, cell::setStored));
        }
        for (int i = 0; i < perLine.length; i++) {
            // Copy of the loop index for the lambdas, which need an effectively final value.
            int line = i;
            // Progress and staged value per line
            container.track(SyncableInt.create(
                    () -> perLine[line].syncedProgress(lineWork.required(perLine[line]), canSpread()),
                    value -> perLine[line].progress = value));
            container.track(SyncableInt.create(() -> perLine[line].pending, value -> perLine[line].pending = value));
        }
    }

    // ---- accessors for the container ----------------------------------------

    public @Nullable CircuitPlanner.Missing missing() {
        CircuitPlanner.Missing[] all = CircuitPlanner.Missing.values();
        // Maps the stored index to the enum; -1 or an index past the end gives null.
        return missing >= 0 && missing < all.length ? all[missing] : null;
    }

    public @Nullable Component missingName() {
        // Null when nothing is missing; otherwise it returns the redstone label or the alloy's
        // item name.
        return CircuitForgeLang.nameOf(missing());
    }

    public FamilyCell redstoneCell() {
        return redstoneFamily;
    }

    public long redstoneStored() {
        return redstoneFamily.tank.getStored();
    }

    public long redstoneCapacity() {
        return redstoneFamily.tank.getCapacity();
    }

    public AlloyCell alloyCell(int index) {
        return alloys[index];
    }

    public IInventorySlot inputSlot(int line) {
        return perLine[line].input;
    }

    public IInventorySlot outputSlot(int line) {
        return perLine[line].output;
    }

    /// The tier staged on `line`, or -1.
    public int pendingTier(int line) {
        // Only the remainder by 4 is reported: for example, a pending value of 6 gives tier 2.
        return perLine[line].pending < 0 ? -1 : perLine[line].pending % 4;
    }

    public double progressOf(int line) {
        // The line's progress fraction is capped at 1.0, and the divisor is at least 1: 50 of 200
        // gives 0.25, and a required value of 0 divides by 1.
        return Math.min(1.0, perLine[line].progress / (double) Math.max(1, lineWork.required(perLine[line])));
    }
}
