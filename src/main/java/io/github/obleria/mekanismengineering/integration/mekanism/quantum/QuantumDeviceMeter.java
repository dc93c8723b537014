package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.MeteredEnergyHandler;
import io.github.obleria.mekanismengineering.registry.EngineeringTileEntityTypes;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismTileEntityTypes;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Counts the traffic through each quantum entangloporter's sided capabilities, per kind and direction,
 * by wrapping its real handlers in counting twins. Totals are kept on the server only.
 */
public final class QuantumDeviceMeter {

    /**
     * One stream per kind and direction.
     */
    private static final int SLOTS = Kind.values().length * 2;

    /**
     * Totals per device, in the declaration order of {@link Kind}, in first and out second; weakly keyed.
     */
    private static final Map<BlockEntity, double[]> TOTALS =
        Collections.synchronizedMap(new WeakHashMap<>());

    private QuantumDeviceMeter() {
    }

    /**
     * The transfer streams a device's traffic is counted on.
     */
    public enum Kind {
        /**
         * Energy, in joules.
         */
        ENERGY,
        /**
         * Fluid, in mB.
         */
        FLUID,
        /**
         * Non-radioactive chemicals.
         */
        CHEMICAL,
        /**
         * Items, one unit per item.
         */
        ITEM,
        /**
         * Radioactive chemicals.
         */
        RADIOACTIVE
    }

    /**
     * Books one transfer of {@code amount} on {@code device}'s {@code kind} stream; non-positive amounts are
     * ignored.
     *
     * @param in traffic into the device, else out of it
     */
    public static void count(BlockEntity device, Kind kind, boolean in, double amount) {
        // Non-positive amounts never reach the totals from here; only ejected() books a negative
        // amount, and it calls add directly.
        if (amount <= 0) {
            return;
        }
        add(device, kind, in, amount);
    }

    private static void add(BlockEntity device, Kind kind, boolean in, double amount) {
        // A tile not yet in a level, or one on the client, books nothing, so client-side lookups
        // never create totals.
        if (device.getLevel() == null || device.getLevel().isClientSide()) {
            // only the server keeps totals
            return;
        }
        // The slot is ordinal times two, plus one for out. For example, CHEMICAL (ordinal 2) out
        // lands in slot 5, and there are ten slots. Weak keys let a removed tile's totals drop
        // once the tile is collected, even without forget().
        TOTALS.computeIfAbsent(device, device_ -> new double[SLOTS])
              [kind.ordinal() * 2 + (in ? 0 : 1)] += amount;
    }

    /**
     * Books an eject of {@code amount} from {@code device} into {@code next}: when {@code next} is one of this
     * meter's wrappers on a device of the same frequency, the amount is taken back off that device's
     * in-stream; otherwise it is booked on {@code device}'s out-stream. Non-positive amounts are ignored.
     */
    public static void ejected(BlockEntity device, Kind kind, @Nullable Object next, double amount) {
        if (amount <= 0) {
            return;
        }
        // Only this meter's own wrappers reveal a device; any other handler, or null, counts as
        // plain output.
        BlockEntity other = behind(next);
        // When the receiver is our wrapper on the same frequency, that wrapper will book the
        // amount as input on the other device. Taking it back here means traffic moving within one
        // frequency nets to zero rather than showing as both out and in.
        if (other != null && sameFrequency(device, other)) {
            // This negative amount goes straight to add, skipping count's guard against
            // non-positive values.
            add(other, kind, true, -amount);
        } else {
            add(device, kind, false, amount);
        }
    }

    /**
     * Books an ejected chemical stack on {@code device}'s out-stream of the stack's kind.
     */
    static void ejected(BlockEntity device, ChemicalStack stack, long amount) {
        // The stack decides the stream, so radioactive and plain chemicals are booked apart.
        count(device, kindOf(stack), false, amount);
    }

    /**
     * The device behind one of this meter's own wrappers, or {@code null} for anything else.
     */
    @Nullable
    private static BlockEntity behind(@Nullable Object handler) {
        // `case null` is needed because a pattern switch on a null value would otherwise throw.
        return switch (handler) {
            case Fluids f -> f.device;
            case Chemicals c -> c.device;
            case Items i -> i.device;
            case StrictEnergy e -> e.device;
            case ForgeEnergy e -> e.device;
            case null, default -> null;
        };
    }

    /**
     * Whether both devices are Mekanism tiles on the same inventory frequency.
     */
    private static boolean sameFrequency(BlockEntity a, BlockEntity b) {
        if (a instanceof TileEntityMekanism first && b instanceof TileEntityMekanism second) {
            InventoryFrequency frequency = first.getFrequency(FrequencyType.INVENTORY);
            // Frequencies are compared by reference, so the two tiles match only when they hold
            // the very same frequency object. Two null frequencies never match.
            return frequency != null && frequency == second.getFrequency(FrequencyType.INVENTORY);
        }
        return false;
    }

    /**
     * The windowed rates of {@code device}'s totals over {@code scope}, or {@code null} when none are
     * available yet.
     */
    @Nullable
    public static double[] rates(BlockEntity device, long tick, String scope) {
        // The windows always get a snapshot, never the live array.
        return DeviceWindows.rates(device, tick, scope, totals(device));
    }

    /**
     * A snapshot of {@code device}'s totals in declaration order, or zeros.
     */
    public static double[] totals(BlockEntity device) {
        double[] totals = TOTALS.get(device);
        // The clone keeps callers from changing the stored totals. A device that has never been
        // counted gets fresh zeros, and no entry is created for it.
        return totals == null ? new double[SLOTS] : totals.clone();
    }

    /**
     * Forgets a device: its totals and its window history.
     */
    public static void forget(BlockEntity device) {
        // History is dropped along with the totals, so a later rate is not computed against totals
        // that no longer exist.
        TOTALS.remove(device);
        DeviceWindows.forget(device);
    }

    /**
     * Wraps the fluid, chemical, item and energy capabilities of both entangloporters with counting handlers;
     * the radioactive one answers nothing to side-less lookups.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The plain entangloporter still answers side-less lookups with its own handler.
        meter(event, MekanismTileEntityTypes.QUANTUM_ENTANGLOPORTER.get(), false);
        // The radioactive one answers side-less lookups with null, for every capability.
        meter(event, EngineeringTileEntityTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER.get(), true);
    }

    private static <T extends CapabilityTileEntity> void meter(RegisterCapabilitiesEvent event,
            BlockEntityType<T> type, boolean closedInside) {
        meter(event, Capabilities.FLUID.block(), type,
            CapabilityTileEntity.FLUID_HANDLER_PROVIDER, Fluids::new, closedInside);
        meter(event, Capabilities.CHEMICAL.block(), type,
            CapabilityTileEntity.CHEMICAL_HANDLER_PROVIDER, Chemicals::new, closedInside);
        meter(event, Capabilities.ITEM.block(), type,
            CapabilityTileEntity.ITEM_HANDLER_PROVIDER, Items::new, closedInside);
        meter(event, Capabilities.STRICT_ENERGY.block(), type,
            CapabilityTileEntity.basicCapabilityProvider(Capabilities.STRICT_ENERGY.block()),
            StrictEnergy::new, closedInside);
        meter(event, net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, type,
            CapabilityTileEntity.basicCapabilityProvider(
                net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK),
            ForgeEnergy::new, closedInside);
    }

    /**
     * Registers one capability to answer with the machine's own handler, wrapped by {@code counting} on sided
     * lookups. With {@code closedInside}, side-less lookups answer nothing.
     */
    private static <T extends CapabilityTileEntity, H> void meter(RegisterCapabilitiesEvent event,
            BlockCapability<H, Direction> capability, BlockEntityType<T> type,
            ICapabilityProvider<CapabilityTileEntity, Direction, H> real,
            Counting<H> counting, boolean closedInside) {
        event.registerBlockEntity(capability, type, (tile, side) -> {
            // This check runs before the real provider is asked, so a closed inside never reaches
            // the machine.
            if (closedInside && side == null) {
                // no handler for side-less lookups
                return null;
            }
            H handler = real.getCapability(tile, side);
            // A null handler is passed through as-is, and side-less handlers stay unwrapped. Every
            // sided lookup builds a new wrapper around the current handler.
            return handler == null || !isTransfer(side) ? handler : counting.wrap(tile, handler);
        });
    }

    /**
     * Only sided lookups are transfers; a {@code null} side is an inside lookup and stays unwrapped.
     */
    private static boolean isTransfer(@Nullable Direction side) {
        return side != null;
    }

    /**
     * Fluid handler that counts what the real handler actually fills and drains.
     */
    private record Fluids(BlockEntity device, IFluidHandler real) implements IFluidHandler {

        @Override
        public int getTanks() {
            return real.getTanks();
        }

        @Override
        public @NotNull FluidStack getFluidInTank(int tank) {
            return real.getFluidInTank(tank);
        }

        @Override
        public int getTankCapacity(int tank) {
            return real.getTankCapacity(tank);
        }

        @Override
        public boolean isFluidValid(int tank, @NotNull FluidStack stack) {
            return real.isFluidValid(tank, stack);
        }

        @Override
        public int fill(@NotNull FluidStack resource, FluidAction action) {
            int filled = real.fill(resource, action);
            // Simulated fills are not booked. Only the amount the real handler reports is counted,
            // not the amount offered.
            if (action.execute()) {
                QuantumDeviceMeter.count(device, Kind.FLUID, true, filled);
            }
            return filled;
        }

        @Override
        public @NotNull FluidStack drain(@NotNull FluidStack resource, FluidAction action) {
            FluidStack drained = real.drain(resource, action);
            // An empty drain result has amount 0, which count ignores.
            if (action.execute()) {
                QuantumDeviceMeter.count(device, Kind.FLUID, false, drained.getAmount());
            }
            return drained;
        }

        @Override
        public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack drained = real.drain(maxDrain, action);
            if (action.execute()) {
                QuantumDeviceMeter.count(device, Kind.FLUID, false, drained.getAmount());
            }
            return drained;
        }
    }

    /**
     * Chemical handler that counts what the real handler accepts and releases, under the stack's kind.
     */
    private record Chemicals(BlockEntity device, IChemicalHandler real) implements IChemicalHandler {

        @Override
        public int getChemicalTanks() {
            return real.getChemicalTanks();
        }

        @Override
        public @NotNull ChemicalStack getChemicalInTank(int tank) {
            return real.getChemicalInTank(tank);
        }

        @Override
        public void setChemicalInTank(int tank, @NotNull ChemicalStack stack) {
            real.setChemicalInTank(tank, stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return real.getChemicalTankCapacity(tank);
        }

        @Override
        public boolean isValid(int tank, @NotNull ChemicalStack stack) {
            return real.isValid(tank, stack);
        }

        @Override
        public @NotNull ChemicalStack insertChemical(int tank, @NotNull ChemicalStack stack,
            Action action) {
            return inserted(stack, real.insertChemical(tank, stack, action), action);
        }

        @Override
        public @NotNull ChemicalStack insertChemical(@NotNull ChemicalStack stack, Action action) {
            return inserted(stack, real.insertChemical(stack, action), action);
        }

        @Override
        public @NotNull ChemicalStack extractChemical(int tank, long amount, Action action) {
            return extracted(real.extractChemical(tank, amount, action), action);
        }

        @Override
        public @NotNull ChemicalStack extractChemical(long amount, Action action) {
            return extracted(real.extractChemical(amount, action), action);
        }

        @Override
        public @NotNull ChemicalStack extractChemical(@NotNull ChemicalStack stack, Action action) {
            return extracted(real.extractChemical(stack, action), action);
        }

        private ChemicalStack inserted(ChemicalStack offered, ChemicalStack remainder, Action action) {
            if (action.execute()) {
                // The amount booked is offered minus remainder: offering 1000 with 250 left over
                // books 750 in. The kind comes from the offered stack, since a full insert leaves
                // an empty remainder.
                QuantumDeviceMeter.count(device, kindOf(offered), true, offered.getAmount() - remainder.getAmount());
            }
            return remainder;
        }

        private ChemicalStack extracted(ChemicalStack taken, Action action) {
            if (action.execute()) {
                // When nothing is taken the stack is empty, so the amount is 0 and nothing is
                // booked whatever kind it reports.
                QuantumDeviceMeter.count(device, kindOf(taken), false, taken.getAmount());
            }
            return taken;
        }
    }

    /**
     * Item handler that counts what the real handler accepts and releases.
     */
    private record Items(BlockEntity device, IItemHandler real) implements IItemHandler {

        @Override
        public int getSlots() {
            return real.getSlots();
        }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            return real.getStackInSlot(slot);
        }

        @Override
        public int getSlotLimit(int slot) {
            return real.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return real.isItemValid(slot, stack);
        }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            ItemStack remainder = real.insertItem(slot, stack, simulate);
            if (!simulate) {
                // The amount is what was accepted: stack count minus remainder count.
                QuantumDeviceMeter.count(device, Kind.ITEM, true, stack.getCount() - remainder.getCount());
            }
            return remainder;
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack taken = real.extractItem(slot, amount, simulate);
            if (!simulate) {
                QuantumDeviceMeter.count(device, Kind.ITEM, false, taken.getCount());
            }
            return taken;
        }
    }

    /**
     * Strict energy handler whose metered base reports the joules moved.
     */
    private static final class StrictEnergy extends MeteredEnergyHandler {

        private final BlockEntity device;

        private StrictEnergy(BlockEntity device, IStrictEnergyHandler real) {
            super(real);
            this.device = device;
        }

        BlockEntity device() {
            return device;
        }

        /**
         * The base class decides what counts as moved; this only routes it to the ENERGY stream.
         */
        @Override
        protected void counted(boolean in, double joules) {
            QuantumDeviceMeter.count(device, Kind.ENERGY, in, joules);
        }
    }

    /**
     * Forge energy handler that counts what was received and extracted, converted to joules.
     */
    private record ForgeEnergy(BlockEntity device, IEnergyStorage real) implements IEnergyStorage {

        @Override
        public int getEnergyStored() {
            return real.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return real.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return real.canExtract();
        }

        @Override
        public boolean canReceive() {
            return real.canReceive();
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = real.receiveEnergy(maxReceive, simulate);
            if (!simulate) {
                // Forge energy units are converted so both energy capabilities add into the same
                // joule totals.
                QuantumDeviceMeter.count(device, Kind.ENERGY, true,
                    Joules.fromForge(received));
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = real.extractEnergy(maxExtract, simulate);
            if (!simulate) {
                QuantumDeviceMeter.count(device, Kind.ENERGY, false,
                    Joules.fromForge(extracted));
            }
            return extracted;
        }
    }

    /**
     * Chemical stacks land in their kind: radioactive or plain chemical.
     */
    private static Kind kindOf(ChemicalStack stack) {
        // Radioactivity of the stack alone decides the stream; there is no third chemical kind.
        return stack.isRadioactive() ? Kind.RADIOACTIVE : Kind.CHEMICAL;
    }

    /**
     * Wraps a real handler in its counting twin.
     */
    @FunctionalInterface
    private interface Counting<H> {

        H wrap(BlockEntity device, H real);
    }
}
