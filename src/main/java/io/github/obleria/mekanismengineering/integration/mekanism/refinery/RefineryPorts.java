package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/// The ports a refinery controller holds, and binding them to it.
final class RefineryPorts {
    /**
     * A shared empty array. `positions` is only ever replaced, never written into.
     */
    static final long[] NONE = new long[0];

    /**
     * Port positions, packed as `BlockPos` longs.
     */
    private long[] positions = NONE;

    // Reused for block entity lookups so the rescan does not allocate.
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /**
     * The port epoch seen by the last `bindMissing` pass.
     */
    private int seenEpoch;

    /**
     * True when the last `bindMissing` pass found every held chunk loaded.
     */
    private boolean looked;

    /// The index in the held positions of the output port, or -1 when there is none.
    private int outputIndex = -1;

    /// Whether this controller already holds the port.
    boolean has(long port) {
        for (var held : positions) if (held == port) return true;
        return false;
    }

    /// Takes the new port positions, if given, and rebinds the ports when anything changed;
    /// otherwise only binds held ports that are still unbound.
    ///
    /// @param changed whether the formation changed
    void update(ServerLevel level, long controller, @Nullable long[] newPositions, int output, boolean changed) {
        var previous = positions;
        var previousOutput = outputIndex;
        if (newPositions != null) {
            // The array is cloned, so the caller can change its own array later without changing
            // the held positions.
            positions = newPositions.clone();
            outputIndex = output;
        }
        // With nothing changed, only ports that are still unbound need binding.
        if (!changed && previousOutput == outputIndex && Arrays.equals(previous, positions)) {
            bindMissing(level, controller);
            return;
        }
        // Makes the next unchanged update look for unbound ports again.
        looked = false;
        // Ports no longer held are freed.
        for (var held : previous) if (!has(held)) touch(level, held, controller, false);
        // Every held port is bound again, including ports that were already held.
        for (var port : positions) touch(level, port, controller, true);
    }

    /// Binds held ports in loaded chunks that are still unbound. Skipped when every chunk was
    /// loaded on the last look and no port has changed since.
    private void bindMissing(ServerLevel level, long controller) {
        var epoch = RefineryPortEpoch.current();
        if (looked && epoch == seenEpoch) return;
        seenEpoch = epoch;
        var every = true;
        for (var at : positions) {
            // `getChunkNow` never loads a chunk. Ports in unloaded chunks wait for a later pass.
            var chunk = level.getChunkSource().getChunkNow(BlockPos.getX(at) >> 4, BlockPos.getZ(at) >> 4);
            // A chunk that is not loaded means looking again next time.
            every &= chunk != null;
            if (chunk == null || !(chunk.getBlockEntities().get(cursor.set(at)) instanceof TileEntityRefineryPort found)
                    || found.isRemoved() || !found.unbound()) continue;
            found.bind(controller);
            found.invalidateCapabilities();
        }
        looked = every;
    }

    /// Whether there is an output port.
    boolean hasOutput() {
        return outputIndex >= 0 && outputIndex < positions.length;
    }

    /// The output port's position, or `null` when there is none.
    @Nullable BlockPos output() {
        return outputIndex >= 0 && outputIndex < positions.length ? BlockPos.of(positions[outputIndex]) : null;
    }

    /// Binds every held port again.
    void refresh(ServerLevel level, long controller) {
        for (var port : positions) touch(level, port, controller, true);
    }

    /// Unbinds every held port and forgets them.
    void release(ServerLevel level, long controller) {
        var held = positions;
        positions = NONE;
        outputIndex = -1;
        for (var port : held) touch(level, port, controller, false);
    }

    private static void touch(ServerLevel level, long at, long controller, boolean bind) {
        var position = BlockPos.of(at);
        // Only ports in chunks that are already loaded are touched.
        var chunk = level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4);
        if (chunk == null || !(chunk.getBlockEntity(position) instanceof TileEntityRefineryPort port)) return;
        if (bind) port.bind(controller);
        else port.unbind(controller);
        // Neighbours must query again, since the port's handlers now serve a different controller
        // or none.
        port.invalidateCapabilities();
    }

    /// The controller other than the asker that claims the port, or 0 when there is none or its
    /// chunk is not loaded.
    long claimant(ServerLevel level, BlockPos position, BlockPos asker) {
        var chunk = level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4);
        return chunk != null && chunk.getBlockEntity(position) instanceof TileEntityRefineryPort found
                ? found.otherClaimant(asker.asLong())
                : 0L;
    }
}
