/*
 * Shared base for the radioactive entangloporter tile: on the server it reads the gas port and the
 * server-wide radioactive network, and on the client it returns synced copies. Each public getter
 * branches on onClient, so both sides answer alike as long as subclasses feed the adopt methods
 * with synced values. The lock flag is computed on the server from the port and the radioactive
 * stock, tracked through lockChanged, and sent in update tags. Subclasses assign the gas port; the
 * energy and chemical lists treat a missing port as empty.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasControl;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasFrequencyView;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasHazards;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasKey;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasPort;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas.GasPortHost;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/// Owns everything that does not depend on which gas this machine carries: what it shows, what it
/// refuses, and how locked it is.
public abstract class RadioactiveEntangloporterCore extends EngineeringConfigurableTile implements GasPortHost {

    /**
     * Null until a subclass assigns it; only energyContainers and chemicalTanks check for that.
     */
    protected GasPort gas;

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        super.recalculateUpgrades(upgrade);
        gas.upgradesChanged(upgrade);
    }


    public GasControl gas() {
        // Builds a new control wrapper on every call; nothing is cached here.
        return new GasControl(gas);
    }

    @Override
    @Nullable
    public GasKey gasLink() {
        return gas.link();
    }

    @Override
    @Nullable
    public UUID ownerId() {
        return getOwnerUUID();
    }


    public GasFrequencyView frequencies() {
        return clientFrequencies;
    }

    /// The GUI's view of the legacy radioactive tank this machine fills, created on the server if missing.
    @Nullable
    public IChemicalTank radioactiveTank() {
        // Without a legacy binding there is no tank on either side, so the client returns null
        // here too.
        GasKey legacy = gas.legacy();
        if (legacy == null) {
            return null;
        }
        if (onClient()) {
            return clientRadioTank;
        }
        RadioactiveQuantumNetwork network = network();
        // tank() creates the buffer on first access, unlike existingStock, which only looks one
        // up; off a server level there is no network and the result is null.
        return network == null ? null : network.tank(legacy.identity());
    }

    /// The legacy radioactive stock this machine is bound to, read without creating one, so that
    /// inserting into an unbound machine does not invent a buffer.
    @Nullable
    protected final IChemicalTank existingStock() {
        // Unlike radioactiveTank, the client returns its mirror even when the port has no legacy
        // binding.
        if (onClient()) {
            return clientRadioTank;
        }
        GasKey legacy = gas.legacy();
        if (legacy == null) {
            return null;
        }
        RadioactiveQuantumNetwork network = network();
        return network == null ? null : network.find(legacy.identity());
    }

    public ChemicalStack radioactiveStack() {
        IChemicalTank stock = existingStock();
        // Missing stock reads as an empty stack, so callers never get null.
        return stock == null ? ChemicalStack.EMPTY : stock.getStack();
    }


    public ChemicalStack gasStack() {
        return onClient() ? clientGasStack : gas.buffer().tank().getStack();
    }


    public long gasEnergy() {
        return onClient() ? clientGasEnergy : gas().energy();
    }


    public long gasEnergyCapacity() {
        return onClient() ? clientGasCapacity : gas().capacity();
    }

    /// Locked while the gas port holds anything or the radioactive stock is not empty; the client uses
    /// the synced flag.
    public boolean isLocked() {
        // On the server, an empty port with 1 unit of radioactive stock still counts as locked.
        return onClient() ? locked : gas.holds() || !radioactiveStack().isEmpty();
    }


    protected final boolean lockChanged() {
        // Refreshes the cached flag that writeUpdate sends, returning true only when the value
        // flipped.
        boolean now = isLocked();
        if (now == locked) {
            return false;
        }
        locked = now;
        return true;
    }


    public boolean warnIfLocked(Player player) {
        if (!isLocked()) {
            return false;
        }
        // Shown on the action bar with the stock amount, which is zero when no stock exists.
        player.displayClientMessage(GasHazards.lockMessage(gas, radioactiveStack().getAmount()), true);
        return true;
    }


    /// The gas port's energy containers, or none before the port is set up.
    protected final List<IEnergyContainer> energyContainers() {
        // The port's own list is returned, not a copy.
        return gas == null ? Collections.emptyList() : gas.entries;
    }

    /// The gas buffer's tanks together with the existing radioactive stock, or none before the port is
    /// set up.
    protected final List<IChemicalTank> chemicalTanks() {
        // faces receives null when no stock is bound on the server.
        return gas == null ? Collections.emptyList() : gas.buffer().faces(existingStock());
    }


    protected final void adoptStock(ChemicalStack stack) {
        // setStackUnchecked skips the tank's checks, so the mirror shows whatever the server sent.
        clientRadioTank.setStackUnchecked(stack);
    }

    protected final void adoptGasStack(ChemicalStack stack) {
        clientGasStack = stack;
    }

    protected final void adoptGasEnergy(long energy) {
        clientGasEnergy = energy;
    }

    protected final void adoptGasCapacity(long capacity) {
        clientGasCapacity = capacity;
    }

    protected final void adoptFrequencies(byte[] bytes) {
        clientFrequencies = GasFrequencyView.read(bytes);
    }

    protected final boolean onClient() {
        return isRemote();
    }

    @Nullable
    private RadioactiveQuantumNetwork network() {
        // Null on the client or before the tile has a level, since only a ServerLevel leads to the
        // server.
        return level instanceof ServerLevel server ? RadioactiveQuantumNetwork.get(server.getServer()) : null;
    }


    @Override
    protected void writeUpdate(CompoundTag tag) {
        // Only the lock flag travels in the update tag; the other client mirrors arrive through
        // the adopt methods.
        tag.putBoolean(LOCKED_TAG, locked);
    }

    @Override
    protected void readUpdate(CompoundTag tag) {
        locked = tag.getBoolean(LOCKED_TAG);
    }

    private static final String LOCKED_TAG = "Locked";

    private final IChemicalTank clientRadioTank;

    private ChemicalStack clientGasStack = ChemicalStack.EMPTY;
    private long clientGasEnergy;
    /**
     * Starts at a nonzero capacity so the client has a maximum to show before the first sync.
     */
    private long clientGasCapacity = 1000000L;
    private GasFrequencyView clientFrequencies = GasFrequencyView.EMPTY;
    private boolean locked;

    protected RadioactiveEntangloporterCore(BlockPos pos, BlockState state, long stockCapacity) {
        super(EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, pos, state);
        // The client mirror accepts any chemical, is sized from the constructor argument, and has
        // no change listener.
        clientRadioTank = BasicChemicalTank.createAllValid(stockCapacity, null);
    }
}
