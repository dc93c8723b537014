/*
 * Runs the plant's server tick over components that bind wires together. The components share the
 * stats object, the output buffer, the tanks and the energy container. Each tick moves received
 * fluid amounts into stats and runs the water and lava module generators, then the work loop, then
 * the eject. It then refreshes the active flag and the renderer fields. The tick reports whether
 * status, tank levels, visible fluids or module counts changed enough to need an update packet.
 * Facing is limited to horizontal directions, and a facing change drops the eject's cached
 * targets.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.StructurePorts;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;

import java.util.ArrayList;
import java.util.function.DoubleSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The plant's tile internals: output buffer, fluid inputs, the work loop, the module
 * generators, eject and structure.
 */
public abstract class PetrogenicPlantCore extends PlantReadings {

    // A cell so StructurePorts can update it.
    private final long[] lastTick = {0L};

    /**
     * Fluid handlers over the tanks, built in bind.
     */
    protected IFluidHandler waterInput;
    protected IFluidHandler lavaInput;

    /**
     * Null until bind runs. Subclasses in this package use these for saving and for line
     * selection.
     */
    PlantBuffer output;
    PlantLines lines;
    PlantWork work;
    PlantStructure structure;

    private PlantModules waterModules;
    private PlantModules lavaModules;
    private PlantEject eject;

    protected PetrogenicPlantCore(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        // Created here so that bind can wrap the list in the output buffer.
        buffer = new ArrayList<>(BUFFER_SLOTS);
    }

    /** Wire the plant's components once fields and the base's tanks and bays are in place. */
    protected final void bind(int defaultShape, DoubleSupplier energyPerTick) {
        output = new PlantBuffer(buffer);
        // Lines are given the buffer's room, tying recipe selection to the space left for output.
        lines = new PlantLines(stats, output.room());
        // Speed factor, canFunction and energy cost are passed as suppliers, so each is read when
        // the work runs and not fixed at bind time.
        work = new PlantWork(stats, lines, output, waterTank, lavaTank, energyContainer,
                this::canFunction, () -> UpgradeCurves.speedFactor(this), energyPerTick);
        // Module rate and energy are read from config through suppliers, so config changes apply
        // without rebinding.
        waterModules = new PlantModules(waterBay, waterTank, energyContainer, Fluids.WATER,
                () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_RATE),
                () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_ENERGY), this::canFunction);
        lavaModules = new PlantModules(lavaBay, lavaTank, energyContainer, Fluids.LAVA,
                () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_RATE),
                () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_ENERGY), this::canFunction);
        structure = new PlantStructure(worldPosition, defaultShape, this::shed,
                this::markForSave);
        eject = new PlantEject(output, worldPosition, this::isRemoved, this::getDirection);

        // Both inputs get inWorld, so they can tell whether the tile is still removed, levelless
        // or unloaded.
        waterInput = new PlantTowerInput(waterTank, true, stats, this::inWorld);
        lavaInput = new PlantTowerInput(lavaTank, false, stats, this::inWorld);
    }

    /** Fill the fluid tanks from the item slots. */
    protected abstract void fillFromSlots();

    /** Callback the structure calls back into. */
    protected abstract void shed(ServerLevel level, BlockPos position);

    private boolean inWorld() {
        // Checks removal first, then a null level, then whether the plant's own position is
        // loaded.
        return !isRemoved() && level != null && level.isLoaded(worldPosition);
    }

    // Any neighbour change lets the eject try again.
    @Override
    public void onNeighborChange(Block block, BlockPos neighbor) {
        super.onNeighborChange(block, neighbor);
        eject.resume();
    }

    // Server work, then activity; returns whether the client needs an update packet.
    @Override
    protected boolean serverTick() {
        // A tick arriving while the eject is running, or after removal, does nothing and asks for
        // no packet.
        if (eject.running() || isRemoved()) {
            return false;
        }
        // The base tick's own packet request seeds the result, and the checks below can only add
        // to it.
        boolean sendUpdatePacket = superServerTick();
        final ServerLevel world = (ServerLevel) level;

        StructurePorts.resumed(this, lastTick);

        structure.shrink(world);

        {
            fillFromSlots();
            // The received counters are copied into the per-tick values and then zeroed, so the
            // next tick counts from nothing.
            stats.waterIn = stats.waterReceived;
            stats.lavaIn = stats.lavaReceived;
            stats.waterReceived = 0;
            stats.lavaReceived = 0;
        }

        {
            PetroStatus before = stats.status;
            // Reset before generate adds this tick's module energy.
            stats.energyUsed = 0L;

            generate();

            // Modules tick before the work loop, so any fluid they add to the tanks is already
            // there when the work runs.
            stats.status = work.work(world);

            eject.eject(world);
            // The eject can leave the tile removed, so stop before touching stats or the active
            // flag.
            if (isRemoved()) {
                return false;
            }

            setActive(stats.status.producing());
            stats.buffered = output.items();

            boolean changed = rendererChanged();
            // A packet is needed when the status changed or any renderer field moved.
            if (before != stats.status || changed) {
                sendUpdatePacket = true;
            }
        }
        return sendUpdatePacket;
    }

    private void generate() {
        stats.energyUsed += waterModules.tick();
        stats.waterMade = waterModules.made();
        stats.waterGenerator = waterModules.state();
        stats.energyUsed += lavaModules.tick();
        stats.lavaMade = lavaModules.made();
        stats.lavaGenerator = lavaModules.state();
    }

    private boolean rendererChanged() {
        boolean changed = false;

        // Levels are kept in per-mille but only resync when they move by a whole percent.
        int water = perMille(waterTank.getFluidAmount(), waterTank.getCapacity());
        int lava = perMille(lavaTank.getFluidAmount(), lavaTank.getCapacity());
        // Water at 523 and then 529 per mille gives 52 both times, so there is no resync. At 530
        // it becomes 53 and both levels are stored.
        if (water / 10 != stats.waterLevel / 10 || lava / 10 != stats.lavaLevel / 10) {
            stats.waterLevel = water;
            stats.lavaLevel = lava;
            changed = true;
        }

        // Bit mask of the fluids present: a tank counts as soon as it holds any amount.
        int shown = (waterTank.getFluidAmount() > 0 ? WATER_SHOWN : 0) | (lavaTank.getFluidAmount() > 0 ? LAVA_SHOWN : 0);
        if (shown != stats.fluidsShown) {
            stats.fluidsShown = shown;
            changed = true;
        }

        if (waterBay.getCount() != stats.waterModules
                || lavaBay.getCount() != stats.lavaModules) {
            stats.waterModules = waterBay.getCount();
            stats.lavaModules = lavaBay.getCount();
            changed = true;
        }
        return changed;
    }

    private static int perMille(long amount, long capacity) {
        // For example, 250 of 1000 gives 250 and an overfull tank is clamped to 1000. A capacity
        // of zero or less gives 0 rather than dividing.
        return capacity <= 0 ? 0 : (int) Math.min(1000, amount * 1000 / capacity);
    }

    // Only horizontal facings are accepted.
    @Override
    public void setFacing(@NotNull Direction facing, boolean notifyCaps) {
        // Up or down facings are dropped silently, so the facing stays as it was.
        if (facing.getAxis().isHorizontal()) {
            super.setFacing(facing, notifyCaps);
        }
    }

    @Override
    public void setFacing(@NotNull Direction facing) {
        super.setFacing(facing);
        // Cached output targets depend on the facing.
        eject.forgetOutputs();
    }

    // Capabilities are rebuilt whenever the tile leaves or re-enters the world.
    @Override
    public void setRemoved() {
        super.setRemoved();
        invalidateCapabilitiesFull();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        invalidateCapabilitiesFull();
    }
}
