/*
 * Runs the pump's server tick and its links to redstone and comparators. Each tick charges from
 * the slot, moves the flow received since the last tick into rate, zeroes the per-tick figures,
 * runs pump and emit, then decides whether the client needs an update packet. Fluid changes are
 * sent at once, while status and rate changes are throttled to one packet per PACKET_TICKS. Power
 * from bounding blocks is counted in numPowering, and comparator updates go to the blocks at
 * output ports.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.StructurePorts;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public abstract class PumpTick extends PumpWork {

    /**
     * Minimum gap in game ticks between throttled update packets.
     */
    private static final int PACKET_TICKS = 10;

    /**
     * A single-element array, so StructurePorts.resumed can read and update it in place.
     */
    private final long[] lastTick = {0L};
    private boolean clientBehind;
    private long lastPacket;
    /**
     * Starts as -1, with every bit set, so the first notifyComparatorChange notifies every port
     * side.
     */
    private int comparatorPorts = -1;

    protected PumpTick(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    abstract void chargeFromSlot();

    abstract void notifyPort(BlockPos pos);

    @Override
    protected boolean serverTick() {
        boolean sendUpdatePacket = superServerTick();
        StructurePorts.resumed(this, lastTick);

        chargeFromSlot();

        PumpStatus statusBefore = status;
        FluidStack fluidBefore = activeFluid;
        int rateBefore = rate;

        // rate reports the flow that arrived during the previous tick; energyUsed and maxRate are
        // zeroed so that paths in pump that return early leave them at 0.
        rate = received;
        received = 0;
        energyUsed = 0;
        maxRate = 0;
        status = pump((ServerLevel) level);

        emit();
        setActive(rate > 0);

        boolean fluidChanged = !StackOps.sameFluid(fluidBefore, activeFluid);
        // The client counts as behind when the status or fluid changes, or when the rate moves to
        // another band.
        if (statusBefore != status || fluidChanged || band(rateBefore) != band(rate)) {
            clientBehind = true;
        }
        // A fluid change is sent immediately; other changes wait until PACKET_TICKS have passed
        // since the last packet. For example, if the last packet went out at tick 95 and the
        // status changes at tick 100, it is sent at tick 105, with clientBehind still true until
        // then.
        if (clientBehind && (fluidChanged || level.getGameTime() - lastPacket >= PACKET_TICKS)) {
            clientBehind = false;
            lastPacket = level.getGameTime();
            sendUpdatePacket = true;
        }
        return sendUpdatePacket;
    }

    // Bit length of the flow: a coarse bucket, so only large rate changes mark the client as behind.
    private static int band(int flow) {
        // For example, 1 gives 1, 100 and 120 give 7, and 130 gives 8, so a rate of 100 rising to
        // 120 sends nothing, but 120 rising to 130 does.
        return flow <= 0 ? 0 : 32 - Integer.numberOfLeadingZeros(flow);
    }

    public boolean isPowered() {
        return redstone || numPowering > 0;
    }

    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only changes between unpowered and powered change the count; a change from level 5 to 9
        // leaves it alone.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                numPowering--;
            }
        } else if (newLevel > 0) {
            numPowering++;
        }
    }

    public int getBoundingComparatorSignal(Vec3i offset) {
        Direction facing = getDirection();
        for (int i = 0; i < PORT_SIDES.length; i++) {
            // Only an offset that matches a port whose side is currently an output gets the
            // comparator level; any other offset reads 0.
            if (fluidRole(PORT_SIDES[i]) == PumpWorld.OUT && offset.equals(portOffset(PORT_LIST[i], facing))) {
                return getCurrentRedstoneLevel();
            }
        }
        return 0;
    }

    @Override
    protected void notifyComparatorChange() {
        markForSave();
        int outputPorts = portMask(PumpWorld.OUT);
        // The previous output ports are included so that a port that stopped being an output is
        // also notified and its comparator can update.
        int told = outputPorts | comparatorPorts;
        comparatorPorts = outputPorts;
        Direction facing = getDirection();
        for (int i = 0; i < PORT_SIDES.length; i++) {
            if ((told & (1 << PORT_SIDES[i].ordinal())) != 0) {
                notifyPort(portPos(PORT_LIST[i], facing));
            }
        }
    }

    public Set<ChunkPos> getChunkSet() {
        Set<ChunkPos> chunks = new HashSet<>();
        // dx and dz each take only -1 and 1, giving the chunks of the four diagonal neighbours:
        // one chunk when the pump is inside a chunk, and up to four when it sits on a chunk
        // corner.
        for (int dx = -1; dx <= 1; dx += 2) {
            for (int dz = -1; dz <= 1; dz += 2) {
                chunks.add(new ChunkPos(worldPosition.offset(dx, 0, dz)));
            }
        }
        return chunks;
    }
}
