package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;

import java.util.Arrays;
import java.util.function.Consumer;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.util.EnumUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * The shared machine shell of the forges - an energy slot, a strip of cell slots, and one input and
 * one output slot per line. Subclasses supply the line count, the cell strip and the slot positions.
 *
 * @param <T> the tile itself, used to type the energy container
 */
public abstract class ForgeFrame<T extends ForgeFrame<T>> extends EngineeringConfigurableTile {

    /**
     * Set in presetVariables and clamped to at least 1. getInitialInventory sizes perLine from it,
     * so it must be set before the inventory is built.
     */
    private int lineCount;

    /** Filled in by the {@code getInitial…} methods, which the superclass constructor calls. */
    protected MachineEnergyContainer<T> energyContainer;
    protected EnergyInventorySlot energySlot;
    protected Line[] perLine;
    private IInventorySlot[] cellSlots;

    /** Cleared whenever a line's slots change, so the spread is planned again. */
    protected boolean spreadDone;

    protected ForgeFrame(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /** The line count. */
    protected abstract int computeLines();

    /** Adds the cell strip to the builder and returns its slots. */
    protected abstract IInventorySlot[] addCellSlots(InventorySlotHelper builder, IContentsListener listener);

    /** Whether the line may pick this stack up. */
    protected abstract boolean takesAsInput(ItemStack stack);

    /**
     * Slot positions are GUI coordinates and are passed straight into the slot constructors.
     */
    protected abstract int energySlotX();

    protected abstract int energySlotY();

    protected abstract int inputSlotX(int line);

    protected abstract int inputSlotY();

    protected abstract int outputSlotX(int line);

    protected abstract int outputSlotY();

    /**
     * Sets up the item and energy side config and the ejector; only the face plan is left to the caller.
     */
    protected final void configure(Consumer<ConfigInfo> placeFaces) {
        // With no item config, the slot infos and face plan are skipped, but the energy config and
        // the ejector are still set up.
        ConfigInfo item = configComponent.getConfig(TransmissionType.ITEM);
        if (item != null) {
            //Gather every line's input and output slot.
            IInventorySlot[] in = new IInventorySlot[perLine.length];
            IInventorySlot[] out = new IInventorySlot[perLine.length];
            for (int line = 0; line < perLine.length; line++) {
                in[line] = perLine[line].input;
                out[line] = perLine[line].output;
            }
            item.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, false, in));
            item.addSlotInfo(DataType.OUTPUT, new InventorySlotInfo(false, true, out));
            // All inputs come first, then all outputs. With 2 lines that is in0, in1, out0, out1.
            item.addSlotInfo(DataType.INPUT_OUTPUT, new InventorySlotInfo(true, true, concat(in, out)));
            item.addSlotInfo(DataType.EXTRA, new InventorySlotInfo(true, false, cellSlots));
            item.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
            // Runs after every data type has its slot info, so the face plan can assign any of
            // them to a side.
            placeFaces.accept(item);
            item.setEjecting(true);
        }
        // Every side takes energy in, whatever face plan was used for items.
        ConfigInfo energy = configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        if (energy != null) {
            for (RelativeSide side : EnumUtils.SIDES) {
                energy.setDataType(DataType.INPUT, side);
            }
        }
        // Built after the item config is complete, because setOutputData reads it.
        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM);
    }

    private static IInventorySlot[] concat(IInventorySlot[] in, IInventorySlot[] out) {
        IInventorySlot[] both = Arrays.copyOf(in, in.length + out.length);
        System.arraycopy(out, 0, both, in.length, out.length);
        return both;
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        // A computeLines result of zero or less still yields one line.
        lineCount = Math.max(1, computeLines());
    }

    public final int lines() {
        return lineCount;
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // energySlot in getInitialInventory is built from this container, so this method must have
        // run first.
        energyContainer = TickSizedEnergyContainer.input(self(), listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // The add order (cells, energy, then each line's input and output) fixes where each slot
        // sits among the tile's slots.
        cellSlots = addCellSlots(builder, listener);
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, energySlotX(), energySlotY());
        builder.addSlot(energySlot);
        perLine = new Line[lineCount];
        // One listener is shared by every line. A change in any line's slots clears spreadDone so
        // the spread is planned again.
        IContentsListener replan = () -> spreadDone = false;
        for (int line = 0; line < lineCount; line++) {
            perLine[line] = new Line(builder, this::takesAsInput, listener, replan,
                  inputSlotX(line), inputSlotY(), outputSlotX(line), outputSlotY());
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
