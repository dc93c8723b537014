package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class RefineryFormation {

    /** How many blocks around a position {@link #chunksAround(BlockPos)} spans. */
    private static final int REACH = 10;

    private RefineryFormation() {
    }

    /**
     * Checks the configuration the controller at {@code controller}, facing {@code facing}, stands in
     * against the {@link RefineryBlocks blocks} loaded around it.
     */
    public static RefineryCheck check(Level level, BlockPos controller, Direction facing, PortClaims claims) {
        // Facing maps to quarter turns with NORTH as 0; a vertical facing throws before any chunk
        // is read.
        int turns = quarterTurns(facing);
        int chunkX0, chunkX1, chunkZ0, chunkZ1;
        // Only chunks that are already loaded are read; none get loaded or generated here.
        int px0 = controller.getX() + RefineryTemplate.rotX(RefineryTemplate.MIN_DX, 0, turns);
        int pz0 = controller.getZ() + RefineryTemplate.rotZ(RefineryTemplate.MIN_DX, 0, turns);
        int px1 = controller.getX() + RefineryTemplate.rotX(RefineryTemplate.MAX_DX, RefineryTemplate.MAX_DZ, turns);
        int pz1 = controller.getZ() + RefineryTemplate.rotZ(RefineryTemplate.MAX_DX, RefineryTemplate.MAX_DZ, turns);
        // Turning can flip the sign of either offset, so the two corners are ordered by min and
        // max. The >> 4 shift floors negative coordinates: x = -1 gives chunk -1, where dividing
        // by 16 would give 0.
        chunkX0 = Math.min(px0, px1) >> 4;
        chunkX1 = Math.max(px0, px1) >> 4;
        chunkZ0 = Math.min(pz0, pz1) >> 4;
        chunkZ1 = Math.max(pz0, pz1) >> 4;

        // The frame spans at most two chunks along each axis, kept as a 2x2 grid.
        LevelChunk[] chunks = new LevelChunk[4];
        // A missing chunk stops the check before any block is read, so a Waiting result carries no
        // tally.
        RefineryCheck.Waiting waiting = loadChunks(level, chunkX0, chunkX1, chunkZ0, chunkZ1, chunks);
        if (waiting != null) {
            return waiting;
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();
        Tally tally = new Tally();
        for (int i = 0; i < cells.size(); i++) {
            RefineryTemplate.Cell cell = cells.get(i);
            int x = controller.getX() + RefineryTemplate.rotX(cell.dx(), cell.dz(), turns);
            int y = controller.getY() + cell.dy();
            int z = controller.getZ() + RefineryTemplate.rotZ(cell.dx(), cell.dz(), turns);
            // Same slot layout as loadChunks: X offset times 2 plus Z offset, so chunk offsets (1,
            // 0) land in slot 2.
            LevelChunk chunk = chunks[((x >> 4) - chunkX0) * 2 + ((z >> 4) - chunkZ0)];
            BlockState state = chunk.getBlockState(pos.set(x, y, z));
            // The first faulty cell ends the read, so later cells are never looked at and the
            // counts stay partial.
            RefineryCheck.Failure fault = tally.see(i, cell, state, x, y, z);
            if (fault != null) {
                return fault;
            }
        }

        boolean module = tally.modules > 0;
        if (!tally.complete()) {
            Place place = tally.missingPlace();
            // The place is still -1 when no empty choice cell was seen; the report then falls back
            // to cell 0.
            RefineryTemplate.Cell where = cells.get(Math.max(0, place.cell));
            return new RefineryCheck.Failure(where, RefineryCheck.Reason.PORT_COUNT, place.x, place.y, place.z, 0L);
        }

        // Port arrays are trimmed to their counts. The cell arrays stay full length, because
        // claimPorts copies only as many cells as there are ports.
        return claimPorts(controller, claims, tally.accelerators, module, Arrays.copyOf(tally.inputs, tally.inputCount),
              tally.inputCells, Arrays.copyOf(tally.outputs, tally.outputCount), tally.outputCells,
              Arrays.copyOf(tally.energies, tally.energyCount), tally.energyCells);
    }

    /** Fills {@code chunks} with the loaded chunks the frame spans, or names the first one that isn't loaded. */
    private static RefineryCheck.Waiting loadChunks(Level level, int chunkX0, int chunkX1, int chunkZ0,
          int chunkZ1, LevelChunk[] chunks) {
        for (int chunkX = chunkX0; chunkX <= chunkX1; chunkX++) {
            for (int chunkZ = chunkZ0; chunkZ <= chunkZ1; chunkZ++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) {
                    return new RefineryCheck.Waiting(chunkX, chunkZ);
                }
                // This layout must match the lookup in check; with at most two chunks per axis it
                // fills slots 0 to 3.
                chunks[(chunkX - chunkX0) * 2 + (chunkZ - chunkZ0)] = chunk;
            }
        }
        return null;
    }

    /** Where a cell sits, for reporting how the port count came up short. */
    private static final class Place {

        int cell = -1;
        int x;
        int y;
        int z;

        /**
         * Only the first qualifying cell is kept; later calls leave it untouched.
         */
        void keepFirst(boolean place, int index, int cellX, int cellY, int cellZ) {
            if (place && cell < 0) {
                cell = index;
                x = cellX;
                y = cellY;
                z = cellZ;
            }
        }
    }

    /** What a read over the cells has seen so far. */
    private static final class Tally {

        final long[] inputs = new long[RefineryTemplate.PORT_PLACES];
        /**
         * Room for just one output, so a second output port fails the check with PORT_COUNT.
         */
        final long[] outputs = new long[1];
        final long[] energies = new long[RefineryTemplate.PORT_PLACES];
        final RefineryTemplate.Cell[] inputCells = new RefineryTemplate.Cell[inputs.length];
        final RefineryTemplate.Cell[] outputCells = new RefineryTemplate.Cell[outputs.length];
        final RefineryTemplate.Cell[] energyCells = new RefineryTemplate.Cell[energies.length];
        int inputCount;
        int outputCount;
        int energyCount;
        int accelerators;
        int modules;
        final Place missing = new Place();
        final Place missingForEnergy = new Place();

        /** The read over one cell, the failure if it ruins the configuration. */
        RefineryCheck.Failure see(int index, RefineryTemplate.Cell cell, BlockState state, int x, int y, int z) {
            int look = RefineryBlocks.look(index, state);
            RefineryCheck.Failure fault = fault(look, cell, x, y, z);
            if (fault != null) {
                return fault;
            }
            // The look is checked for faults first, so even a cell that takes no port can fail the
            // check. Only choice cells go on to take a port role.
            if (RefineryTemplate.choice(index) == RefineryTemplate.Choice.NONE) {
                return null;
            }
            PortRole role = RefineryBlocks.roleOf(look);
            if (role == null) {
                // An empty choice cell is remembered as missing, and separately when it could hold
                // energy, so the report can point at a useful spot.
                missing.keepFirst(true, index, x, y, z);
                missingForEnergy.keepFirst(RefineryTemplate.holdsEnergy(index), index, x, y, z);
                return null;
            }
            return take(role, BlockPos.asLong(x, y, z), cell)
                  ? null
                  : new RefineryCheck.Failure(cell, RefineryCheck.Reason.PORT_COUNT, x, y, z, 0L);
        }

        /**
         * What the cell's look flags prove against the configuration: a port in the wrong mode, a wrong
         * block, or a misplaced or second module fails it. Accelerators and modules are counted.
         */
        private RefineryCheck.Failure fault(int look, RefineryTemplate.Cell cell, int x, int y, int z) {
            // The order decides which reason is reported when several flags are set: port mode,
            // then wrong block, then module.
            if ((look & RefineryBlocks.LOOK_PORT_MODE) != 0) {
                return new RefineryCheck.Failure(cell, RefineryCheck.Reason.PORT_MODE, x, y, z, 0L);
            }
            if ((look & RefineryBlocks.LOOK_WRONG) != 0) {
                return new RefineryCheck.Failure(cell, RefineryCheck.Reason.WRONG_BLOCK, x, y, z, 0L);
            }
            if ((look & RefineryBlocks.LOOK_ACCELERATOR) != 0) {
                accelerators++;
            }
            if ((look & RefineryBlocks.LOOK_MODULE) == 0) {
                return null;
            }
            if (!RefineryTemplate.isModuleCell(cell)) {
                return new RefineryCheck.Failure(cell, RefineryCheck.Reason.MODULE_PLACE, x, y, z, 0L);
            }
            // The count is raised before the test, so the second module is the one that fails.
            return ++modules > 1
                  ? new RefineryCheck.Failure(cell, RefineryCheck.Reason.MODULE_COUNT, x, y, z, 0L)
                  : null;
        }

        /** Keeps a port for its role; false when that role has no room left. */
        private boolean take(PortRole role, long at, RefineryTemplate.Cell cell) {
            return switch (role) {
                // && stops before the increment when the role is full, so a count never passes its
                // array length. keep always returns true, so only the room test decides.
                case INPUT -> inputCount < inputs.length && keep(inputs, inputCells, inputCount++, at, cell);
                case OUTPUT -> outputCount < outputs.length && keep(outputs, outputCells, outputCount++, at, cell);
                case ENERGY -> energyCount < energies.length && keep(energies, energyCells, energyCount++, at, cell);
            };
        }

        boolean complete() {
            return inputCount >= RefineryTemplate.MIN_INPUT_PORTS && energyCount >= RefineryTemplate.MIN_ENERGY_PORTS;
        }

        Place missingPlace() {
            // When only the energy port is lacking, point at the first empty cell that can hold one.
            boolean onlyEnergyLacks = inputCount >= RefineryTemplate.MIN_INPUT_PORTS;
            // Falls back to the first empty choice cell when no empty cell can hold energy.
            return onlyEnergyLacks && missingForEnergy.cell >= 0 ? missingForEnergy : missing;
        }
    }

    private static boolean keep(long[] ports, RefineryTemplate.Cell[] cells, int index, long at,
          RefineryTemplate.Cell cell) {
        ports[index] = at;
        cells[index] = cell;
        return true;
    }

    private static RefineryCheck claimPorts(BlockPos controller, PortClaims claims, int accelerators,
          boolean module, long[] inputs, RefineryTemplate.Cell[] inputCells, long[] outputs,
          RefineryTemplate.Cell[] outputCells, long[] energies, RefineryTemplate.Cell[] energyCells) {
        long self = controller.asLong();
        // The first port claimed by another controller answers, so keep each one's cell with it:
        // inputs, then outputs, then energy.
        long[] ports = new long[inputs.length + outputs.length + energies.length];
        RefineryTemplate.Cell[] where = new RefineryTemplate.Cell[ports.length];
        System.arraycopy(inputs, 0, ports, 0, inputs.length);
        System.arraycopy(inputCells, 0, where, 0, inputs.length);
        System.arraycopy(outputs, 0, ports, inputs.length, outputs.length);
        System.arraycopy(outputCells, 0, where, inputs.length, outputs.length);
        System.arraycopy(energies, 0, ports, inputs.length + outputs.length, energies.length);
        System.arraycopy(energyCells, 0, where, inputs.length + outputs.length, energies.length);
        for (int i = 0; i < ports.length; i++) {
            BlockPos port = BlockPos.of(ports[i]);
            long claimant = claims.claimant(port, controller);
            // 0 counts as unclaimed, and a claim by this controller is its own. Any other claimant
            // fails the check at that port's cell.
            if (claimant != 0L && claimant != self) {
                return new RefineryCheck.Failure(where[i], RefineryCheck.Reason.PORT_TAKEN,
                      port.getX(), port.getY(), port.getZ(), claimant);
            }
        }
        return new RefineryCheck.Formed(ports, inputs.length, outputs.length > 0, accelerators, module);
    }

    /** Whether {@code pos} falls inside the frame's box for the controller facing {@code facing}. */
    public static boolean contains(BlockPos controller, Direction facing, BlockPos pos) {
        int turns = quarterTurns(facing);
        // Undoes the facing's turn: turns 1 gives back 3, and turns 0 gives (4 & 3) = 0.
        int back = (4 - turns) & 3;
        int rx = pos.getX() - controller.getX();
        int rz = pos.getZ() - controller.getZ();
        return RefineryTemplate.inBox(RefineryTemplate.rotX(rx, rz, back), pos.getY() - controller.getY(),
              RefineryTemplate.rotZ(rx, rz, back));
    }

    /**
     * The index of the {@link RefineryTemplate#cells() template cell} under {@code pos}, or {@code -1}
     * if none is: the position is turned back by the controller's facing before it is looked up.
     */
    public static int cellIndex(BlockPos controller, Direction facing, BlockPos pos) {
        int turns = quarterTurns(facing);
        int back = (4 - turns) & 3;
        int rx = pos.getX() - controller.getX();
        int rz = pos.getZ() - controller.getZ();
        int dx = RefineryTemplate.rotX(rx, rz, back);
        int dy = pos.getY() - controller.getY();
        int dz = RefineryTemplate.rotZ(rx, rz, back);
        List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();
        for (int i = 0; i < cells.size(); i++) {
            RefineryTemplate.Cell cell = cells.get(i);
            if (cell.dx() == dx && cell.dy() == dy && cell.dz() == dz) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The chunks within {@code REACH} blocks of {@code pos}.
     */
    public static long[] chunksAround(BlockPos pos) {
        int x0 = (pos.getX() - REACH) >> 4;
        int x1 = (pos.getX() + REACH) >> 4;
        int z0 = (pos.getZ() - REACH) >> 4;
        int z1 = (pos.getZ() + REACH) >> 4;
        // A position spans 2 or 3 chunks per axis. At x = 5, (-5 >> 4) = -1 and (15 >> 4) = 0 give
        // 2 columns; at x = 8, -1 to 1 gives 3.
        long[] chunks = new long[(x1 - x0 + 1) * (z1 - z0 + 1)];
        int n = 0;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                chunks[n++] = ChunkPos.asLong(x, z);
            }
        }
        return chunks;
    }

    public static int quarterTurns(Direction facing) {
        return switch (facing) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> throw new IllegalArgumentException("The refinery faces a horizontal direction, not " + facing);
        };
    }
}
