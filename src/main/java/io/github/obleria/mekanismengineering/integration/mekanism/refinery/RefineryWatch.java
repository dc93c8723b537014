package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.FormationBurst;
import io.github.obleria.mekanismengineering.common.refinery.FormationClock;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.integration.mekanism.StructurePorts;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks whether a refinery controller's structure is formed, which ports it
 * holds, and the per-tick checks, ejection and module runs that depend on it.
 */
public final class RefineryWatch {

    /**
     * How the structure looks, as far as this controller cares.
     *
     * <ul>
     *   <li>{@link #BROKEN} — the structure does not stand.</li>
     *   <li>{@link #WAITING} — the check reported it is waiting on something.</li>
     *   <li>{@link #FORMED} — the structure matches.</li>
     * </ul>
     */
    public enum Formation { BROKEN, WAITING, FORMED }

    /** Paces the periodic structure check. */
    private final FormationClock clock;

    /** The ports this controller has claimed, and its output port. */
    private final RefineryPorts ports = new RefineryPorts();

    /** What the last check found. */
    private Formation formation = Formation.BROKEN;

    /** Whether the last formed check found the module. */
    private boolean module;

    /** Accelerator count from the last formed check; zero once broken. */
    private int accelerators;

    /** Why the last check failed; {@code null} otherwise. */
    @Nullable
    private RefineryCheck.Failure failure;

    /** What the last check is waiting on; {@code null} otherwise. */
    @Nullable
    private RefineryCheck.Waiting waiting;

    /** Whether a check has run since this object was created. */
    private boolean looked;

    /** Whether saved data carrying the format marker was read. */
    private boolean loaded;

    /**
     * How many times the structure went from broken to formed. The first check
     * after loading a save does not count, since it only re-forms what stood.
     */
    private int completions;

    RefineryWatch(long controller) {
        this.clock = new FormationClock(controller);
    }

    boolean due(long gameTime) {
        return clock.due(gameTime);
    }

    void request() {
        clock.request();
    }

    /**
     * Runs the structure check and updates the formation, the ports and the
     * counters from its result.
     */
    void look(ServerLevel level, BlockPos controller, Direction facing) {
        // The state before the check decides three things: whether the overlap test runs, whether
        // a completion counts, and the changed flag passed to the ports.
        Formation before = formation;

        RefineryCheck result = RefineryFormation.check(level, controller, facing,
                (port, asker) -> ports.claimant(level, port, asker));
        // Only a structure that was not already formed is tested for overlap, so a standing
        // refinery keeps its blocks even when a newer one is built over them.
        result = keepTheFormedOnesPieces(result, before, level, controller, facing);

        // Both are cleared on every check, so at most one of them is set afterwards and neither
        // survives a formed result.
        failure = null;
        waiting = null;
        long self = controller.asLong();

        if (result instanceof RefineryCheck.Formed formed) {
            // Count a new formation, but not the first check that merely
            // re-forms a structure loaded from a save.
            if (before == Formation.BROKEN && (looked || !loaded)) {
                // The first check after a save carrying the marker does not count. With no marker,
                // even the first check counts, since "looked || !loaded" is true.
                completions++;
            }
            formation = Formation.FORMED;
            module = formed.module();
            accelerators = formed.accelerators();
            // The last argument is true only on a change, such as BROKEN or WAITING becoming
            // FORMED.
            ports.update(level, self, formed.ports(), formed.outputIndex(),
                    before != formation);
        } else if (result instanceof RefineryCheck.Waiting found) {
            formation = Formation.WAITING;
            waiting = found;
            // Waiting leaves module and accelerators as the last formed check set them, and passes
            // null ports where a broken structure passes NONE.
            ports.update(level, self, null, -1, before != formation);
        } else if (result instanceof RefineryCheck.Failure failed) {
            formation = Formation.BROKEN;
            module = false;
            failure = failed;
            // A broken structure has no accelerators.
            accelerators = 0;
            ports.update(level, self, RefineryPorts.NONE, -1,
                    before != formation);
        }
        // This is set only after the result is handled, so the completion test above still sees
        // false on the first check.
        looked = true;
    }

    /**
     * Turns a newly matching structure into an overlap failure when it shares
     * blocks with another formed refinery. A structure that was already formed
     * is not checked again.
     */
    private static RefineryCheck keepTheFormedOnesPieces(RefineryCheck result, Formation before,
                                                         ServerLevel level, BlockPos controller, Direction facing) {
        if (result instanceof RefineryCheck.Formed && before != Formation.FORMED) {
            RefineryOverlap.Hit hit = RefineryOverlap.withAFormedOne(level, controller, facing);
            if (hit != null) {
                return new RefineryCheck.Failure(hit.cell(), RefineryCheck.Reason.OVERLAP,
                        hit.pos().getX(), hit.pos().getY(), hit.pos().getZ(), 0L);
            }
        }
        return result;
    }

    /** Marks that this controller was read from saved data. */
    void loadedFrom(CompoundTag tag) {
        // Only the marker key marks a load. A tag without it leaves the first formation counted as
        // a completion.
        if (tag.contains("QorFormat")) {
            loaded = true;
        }
    }

    /** The last completion count seen in synced data, so each new one sparks once. */
    private final FormationBurst seen = new FormationBurst();

    /** Client-side effect run on a new completion; a no-op until the client sets one. */
    private static Consumer<TileEntityRefineryController> clientSpark
            = controller -> { };

    /** Sets the client-side completion effect. */
    public static void setClientSpark(Consumer<TileEntityRefineryController> spark) {
        // This is static, so one effect serves every controller.
        clientSpark = spark;
    }

    /**
     * Runs the client effect when the tag carries a completion count that
     * advances past the last one seen.
     */
    void sparkWhenCompleted(CompoundTag tag, String key, TileEntityRefineryController controller) {
        // A tag without the key leaves the last seen count unchanged, so a later advance still
        // sparks.
        if (tag.contains(key) && seen.advance(tag.getInt(key))) {
            clientSpark.accept(controller);
        }
    }

    /** @return how many times the structure went from broken to formed. */
    int completions() {
        return completions;
    }

    /** Refreshes the claimed ports while the structure is not broken. */
    void resync(ServerLevel level, BlockPos controller) {
        if (formation != Formation.BROKEN) {
            ports.refresh(level, controller.asLong());
        }
    }

    /**
     * Per-tick work: re-checks after a resume, runs the structure check when
     * due, ejects, and runs the module on eject turns while formed.
     */
    void tick(TileEntityRefineryController controller, ServerLevel level, long[] lastTick) {
        BlockPos at = controller.getBlockPos();
        // After a resume the check is requested and the ports refreshed before the due test, so
        // the same tick can re-check.
        if (StructurePorts.resumed(controller, lastTick)) {
            request();
            resync(level, at);
        }
        long now = level.getGameTime();
        // The check runs before ejecting, so ejection and the module use this tick's formation.
        if (due(now)) {
            look(level, at, controller.getDirection());
        }
        eject(controller, level, now);
        // The module runs on eject turns even when there is no output port to eject to.
        if (formation == Formation.FORMED && isEjectTurn(controller, now)) {
            RefineryModule.run(controller);
        }
    }

    /**
     * Every 10 game ticks, offset by the controller's position. Derived from
     * the game time, so the phase survives a chunk unload.
     */
    private static boolean isEjectTurn(TileEntityRefineryController controller, long gameTime) {
        // floorMod keeps the result in 0..9 for negative position longs. For example, time 103
        // with a position long of -3 gives 100, which is a turn. Time 100 gives 7, which is not.
        return Math.floorMod(gameTime + controller.getBlockPos().asLong(), 10) == 0;
    }

    /** Ejects to the output port on eject turns, only while formed. */
    void eject(TileEntityRefineryController controller, ServerLevel level, long gameTime) {
        // When not formed, or when there is no output port, output is null and nothing is ejected.
        BlockPos output = formation == Formation.FORMED ? ports.output() : null;
        if (output != null && isEjectTurn(controller, gameTime)) {
            RefineryEjector.eject(controller, level, output);
        }
    }

    /** Drops the formation and releases the claimed ports. */
    void release(ServerLevel level, BlockPos controller) {
        // A second release, or a release while broken, does nothing, so the ports are released
        // once per formation.
        if (formation != Formation.BROKEN) {
            formation = Formation.BROKEN;
            module = false;
            accelerators = 0;
            ports.release(level, controller.asLong());
        }
    }

    /**
     * Unlike serves, this also counts ports held while WAITING.
     */
    boolean holds(BlockPos port) {
        return formation != Formation.BROKEN && ports.has(port.asLong());
    }

    /** Whether the port is claimed by a formed structure. */
    boolean serves(BlockPos port) {
        return formation == Formation.FORMED && ports.has(port.asLong());
    }

    boolean hasOutputPort() {
        return formation == Formation.FORMED && ports.hasOutput();
    }

    /** Whether the structure is formed and the last check found the module. */
    boolean moduleFormed() {
        return formation == Formation.FORMED && module;
    }

    /**
     * This keeps its value while WAITING and is zero once broken.
     */
    int accelerators() {
        return accelerators;
    }

    Formation formation() {
        return formation;
    }

    /**
     * @return why the last check failed; {@code null} after a passing one.
     */
    @Nullable
    RefineryCheck.Failure failure() {
        return failure;
    }

    /**
     * What the last check is waiting on; {@code null} unless it reported waiting.
     */
    @Nullable
    RefineryCheck.Waiting waiting() {
        return waiting;
    }
}
