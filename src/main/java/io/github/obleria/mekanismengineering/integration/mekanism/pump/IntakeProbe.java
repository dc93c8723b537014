package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import mekanism.common.content.network.FluidNetwork;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.content.network.transmitter.Transmitter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Finds where a pump pipe line draws from: it walks the line breadth-first from the column's pipe, a
 * share of it every tick, and picks the best intake among the pipes that expose a source. Found intakes
 * are ordered by the preferred fluid, then by pipe ends first, then by distance from the column, then
 * by position.
 */
final class IntakeProbe {

    /**
     * The verdict of the last check or walk. Only FOUND makes intake() return a value, and only
     * FOUND lets liveNetwork hand back the line.
     */
    enum Result {
        /** No intake on the line, or no pipe at the column. */
        NONE,
        /** The walk over the line has not finished. */
        SEARCHING,
        /** A watchable intake was found. */
        FOUND,
        /** No intake was found and the line reaches into an unloaded chunk. */
        UNLOADED,
        /** The line is one of the pump's output networks. */
        SHARED_WITH_OUTPUT,
        /** The line has more pipes than the pump is willing to walk. */
        TOO_LARGE
    }

    /**
     * A source the pump may watch.
     *
     * @param pipe   the transmitter position that made the intake reachable.
     * @param source the source fluid block position; the same as {@code pipe} when the pipe is fluidlogged.
     * @param fluid  the liquid in {@code source}.
     * @param pipes  how many transmitters must be crossed from the column to reach {@code pipe}.
     * @param end    the shape of {@code pipe}: one connection or less means the line ends there.
     */
    record Intake(BlockPos pipe, BlockPos source, Fluid fluid, int pipes, boolean end) {

        /**
         * The intake holding the preferred fluid first, then one at a {@linkplain #end pipe end}, then the
         * nearest pipe, then the lowest position value.
         */
        @Nullable
        static Intake best(List<Intake> candidates, @Nullable Fluid preferred) {

            // A reader yields at most one intake per pipe, and every pipe is visited once, so the
            // final position tie-break makes the order total. For example, a preferred-fluid
            // intake at a pipe end 5 pipes away beats a preferred-fluid mid-line pipe 2 pipes
            // away. An empty list gives null.
            return candidates.stream()
                .min(
                    Comparator
                        .<Intake>comparingInt(intake -> preferred != null && intake.fluid().isSame(preferred) ? 0 : 1)
                        .thenComparingInt(intake -> intake.end() ? 0 : 1)
                        .thenComparingInt(Intake::pipes)
                        .thenComparingLong(intake -> intake.pipe().asLong())
                )
                .orElse(null);
        }
    }

    private final IntakeReader reader = new IntakeReader();
    private Result result = Result.NONE;
    @Nullable
    private Intake intake;
    private final RememberedIntake remembered = new RememberedIntake();
    /** Whether the mode of the last step consumes the source; only then is a remembered intake followed. */
    private boolean consuming;
    /** Reachable intakes found by the last walk, for the status GUI. Not persisted. */
    private int candidates;
    /**
     * The line and its transmitter count when the last verdict was settled. unchanged() compares
     * both before it lets a verdict stand without a new walk.
     */
    @Nullable
    private FluidNetwork network;
    private int networkSize;
    /**
     * Ticks left before the next check; 0 means this tick checks. It only counts down while no
     * walk is running.
     */
    private int recheck;
    // ── The spread: a breadth-first walk along the whole line, a share of it every tick.
    @Nullable
    private FluidNetwork scanning;
    /** Pipes waiting to be visited, in breadth-first order. */
    private final ArrayDeque<MechanicalPipe> frontier = new ArrayDeque<>();
    /** Every pipe met so far, mapped to how far it is from the column. */
    private final Long2IntOpenHashMap hops = new Long2IntOpenHashMap();
    /** The intakes met while walking, settled in order once the walk finishes. */
    private final List<Intake> found = new ArrayList<>();
    /** The walk met a pipe in an unloaded chunk, so reachable intakes may be unseen. */
    private boolean unloadedEdge;
    /** Checks skipped in a row while nothing was found; every QUIET_WALKS-th check walks the line again. */
    private int quietChecks;
    /**
     * With a recheck interval of r ticks, a check runs every r + 1 ticks. The fifth check after a
     * walk that found nothing walks again, so with r = 19 a quiet line is re-walked about every
     * 100 ticks.
     */
    private static final int QUIET_WALKS = 5;

    Result result() {
        return result;
    }

    /** The watchable intake, present only when {@link #result()} is {@link Result#FOUND}. */
    @Nullable
    Intake intake() {
        // begin() keeps the old intake in the field while a new walk runs. This guard hides it
        // until the walk settles on FOUND again.
        return result == Result.FOUND ? intake : null;
    }

    /** How many reachable intakes the last walk found. */
    int candidates() {
        return candidates;
    }

    /**
     * The {@linkplain FluidNetwork network} of the watched intake's line while the column's pipe still
     * belongs to it, or {@code null} when the line has changed or no intake is watched.
     */
    @Nullable
    FluidNetwork liveNetwork(Level level, BlockPos start) {
        if (result != Result.FOUND)
            return null;
        MechanicalPipe pipe = PumpWorld.pipeAt(level, start);

        // Compared by identity: when the line's network is replaced by another object, this gives
        // null even at the same place.
        return pipe != null && pipe.hasTransmitterNetwork() && pipe.getTransmitterNetwork() == this.network ? this.network : null;
    }

    @Nullable
    BlockPos rememberedPipe() {
        return this.remembered.pipe();
    }

    @Nullable
    Fluid rememberedFluid() {
        return this.remembered.fluid();
    }

    /** Sets the remembered intake; the selected intake is re-established by the next network check. */
    void remember(@Nullable BlockPos pipe, @Nullable Fluid fluid) {
        // The result is untouched here; the stored pipe and fluid only count when the next walk
        // finishes.
        this.remembered.set(pipe, fluid);
    }

    /** Where the scan may look. */
    void rules(boolean fluidlogged, boolean otherFluids) {

        this.reader.rules(fluidlogged, otherFluids);
    }

    /** Drops everything known about the line: the next {@link #tick} scans it again. */
    void invalidate() {
        this.result = Result.NONE;
        this.intake = null;
        this.network = null;
        this.scanning = null;
        this.recheck = 0;
        this.forgetWalk();
    }

    /** Drops the walk's state and frees the hop map. */
    private void forgetWalk() {
        this.frontier.clear();
        this.hops.clear();
        // Trimming frees the backing array after a large walk, which can hold up to maxPipes + 1
        // entries.
        this.hops.trim();
        this.found.clear();
    }

    /**
     * One server tick on the column's pipe: re-checks the line at most every {@code recheckTicks},
     * otherwise advances the walk already in progress. {@code pipesPerTick} caps the pipes visited in a
     * tick and {@code maxPipes} caps the pipes a walk may meet before the line counts as too large.
     * {@code outputNetworks} gives the pump's output networks. {@code keepSource} tells whether the mode
     * in force keeps the source block: a found intake then stays only while its source is still there,
     * and a remembered intake is followed only when the source is not kept.
     */
    void tick(Level level, BlockPos start, @Nullable Fluid preferred, boolean keepSource, Supplier<Set<FluidNetwork>> outputNetworks, int recheckTicks, int pipesPerTick, int maxPipes) {

        // Set before the early returns, so the walk that finishes this tick uses the mode now in
        // force.
        this.consuming = !keepSource;
        // A running walk always advances first; the recheck countdown only resumes once it
        // settles.
        if (this.scanning != null) {
            this.walk(level, pipesPerTick, maxPipes, preferred, outputNetworks);
            return;
        }
        if (this.recheck > 0) {
            this.recheck--;
            return;
        }
        // Set before walking, so the countdown to the next check starts from the full interval
        // once a walk settles.
        this.recheck = recheckTicks;
        MechanicalPipe first = PumpWorld.pipeAt(level, start);

        if (first != null && first.hasTransmitterNetwork()) {
            FluidNetwork current = first.getTransmitterNetwork();

            if (this.unchanged(level, current, keepSource))
                return; // nothing observable changed: keep the last verdict
            // Any walk starts the quiet count afresh.
            this.quietChecks = 0;
            this.begin(first, current);
            this.walk(level, pipesPerTick, maxPipes, preferred, outputNetworks);
            return;
        }
        if (first == null)
            this.result = Result.NONE;
        else if (level.shouldTickBlocksAt(start))
            this.result = Result.SEARCHING; // the pipe has no network yet; keep looking
        else
            this.result = Result.UNLOADED;
        this.intake = null;
        if (first != null)
            this.recheck = 1; // look again on the next tick
    }

    /**
     * Whether the last verdict still holds: the network must be the same one with the same number of
     * transmitters, and the verdict itself decides the rest.
     */
    private boolean unchanged(Level level, FluidNetwork current, boolean keepSource) {

        // Identity catches a merged or split line. The size catches a pipe added to or removed
        // from the same network object.
        if (current != this.network || current.transmittersSize() != this.networkSize)
            return false;
        return switch (this.result) {

            // A walk in progress is never kept.
            case SEARCHING -> false;
            // Nothing was found: walk the line again every QUIET_WALKS-th check in case a source appeared.
            case NONE, UNLOADED -> ++this.quietChecks < QUIET_WALKS;
            // A found intake stays only while its pipe is on the line and, when the source is
            // kept, the source block still holds that fluid.
            case FOUND -> this.stillThere(level, current, keepSource);
            case TOO_LARGE, SHARED_WITH_OUTPUT ->
                // The verdict depends on the line alone, which the size check already covers.
                true;
        };
    }

    /**
     * Whether the chosen intake's pipe is still on the line and, when the source is kept, its source is
     * still there.
     */
    private boolean stillThere(Level level, FluidNetwork current, boolean keepSource) {

        return this.intake != null && current.getTransmitter(this.intake.pipe()) != null
            && (!keepSource || PumpWorld.isSourceOf(level, this.intake.source(), this.intake.fluid()));
    }

    private void begin(MechanicalPipe start, FluidNetwork current) {

        this.scanning = current;
        this.frontier.clear();
        this.hops.clear();
        this.found.clear();
        this.unloadedEdge = false;
        this.frontier.add(start);
        // hops doubles as the visited set: the start pipe is marked at distance 0 before it is
        // queued.
        this.hops.put(start.getBlockPos().asLong(), 0);
        this.result = Result.SEARCHING;
    }

    /**
     * Walks up to {@code budget} pipes of the scan in progress, breadth-first through the pipes'
     * connections. Stops with {@link Result#TOO_LARGE} once more than {@code maxPipes} pipes were met,
     * and drops the walk when the network is gone.
     */
    private void walk(Level level, int budget, int maxPipes, @Nullable Fluid preferred, Supplier<Set<FluidNetwork>> outputNetworks) {

        FluidNetwork current = this.scanning;

        // An empty network counts as gone. The result stays SEARCHING, and the cleared countdown
        // makes the next tick check again.
        if (current == null || current.transmittersSize() == 0) {
            this.scanning = null;
            this.recheck = 0; // the line vanished this very tick: the next may already see it
            this.forgetWalk();
            return;
        }
        // Each pipe polled spends one unit of the budget, even when it is skipped. A budget of
        // zero or less never advances the walk.
        for (int n = 0; n < budget; n++) {
            MechanicalPipe pipe = this.frontier.poll();

            if (pipe == null) {
                this.finish(current, preferred, outputNetworks);
                return;
            }
            // hops also counts pipes queued but not yet visited. With maxPipes 100, the verdict is
            // TOO_LARGE as soon as 101 pipes are known. Network and size are recorded so
            // unchanged() keeps that verdict until the line changes.
            if (this.visit(level, current, pipe) && this.hops.size() > maxPipes) {
                this.scanning = null;
                this.network = current;
                this.networkSize = current.transmittersSize();
                this.intake = null;
                this.candidates = 0;
                this.result = Result.TOO_LARGE;
                this.forgetWalk();
                return;
            }
        }
    }

    /**
     * Reads one pipe and queues the pipes it connects to. @return {@code false} when the pipe is no
     * longer valid or its chunk is not loaded: the pipe is skipped and the walk remembers that the line
     * continues somewhere unseen.
     */
    private boolean visit(Level level, FluidNetwork current, MechanicalPipe pipe) {
        BlockPos pos = pipe.getBlockPos();

        if (!pipe.isValid() || !level.isLoaded(pos)) {
            this.unloadedEdge = true;
            return false;
        }
        // Always present: link() puts every pipe into hops before queueing it.
        int distance = this.hops.get(pos.asLong());
        byte links = pipe.currentTransmitterConnections;
        byte acceptors = pipe.getAcceptorCache().currentAcceptorConnections;
        // The byte is sign-extended when widened, so without the mask 0x80 would read as -128 and
        // count 25 bits. One connection or none marks a line end.
        boolean end = Integer.bitCount(links & 0xFF) <= 1;
        Intake here = this.reader.at(level, pos, distance, links, end);

        if (here != null)
            this.found.add(here);
        this.link(level, current, pos, links, acceptors, distance);
        return true;
    }

    /** Queues every pipe connected to {@code pos}, and remembers which sides lead outside a loaded chunk. */
    private void link(Level level, FluidNetwork current, BlockPos pos, byte links, byte acceptors, int distance) {

        for (Direction side : IntakeReader.ORDER) {

            if (!Transmitter.connectionMapContainsSide(links, side)) {
                // A side with neither a pipe nor an acceptor may lead into an unloaded chunk.
                if (!Transmitter.connectionMapContainsSide(acceptors, side) && !level.isLoaded(pos.relative(side)))
                    this.unloadedEdge = true;
                continue;
            }
            BlockPos next = pos.relative(side);
            // Lookup in the scanned network only, so the walk never crosses onto another line.
            MechanicalPipe neighbour = current.getTransmitter(next);

            // Marking before queueing keeps each pipe in the frontier at most once.
            if (neighbour != null && !this.hops.containsKey(next.asLong())) {
                this.hops.put(next.asLong(), distance + 1);
                this.frontier.add(neighbour);
            }
        }
    }

    /** Chooses the intake of the finished walk and publishes the verdict. */
    private void finish(FluidNetwork current, @Nullable Fluid preferred, Supplier<Set<FluidNetwork>> outputNetworks) {

        this.scanning = null;
        this.network = current;
        this.networkSize = current.transmittersSize();
        this.candidates = this.found.size();
        // candidates is recorded even for a line shared with an output, though no intake is
        // chosen.
        if (outputNetworks.get().contains(current)) {
            this.intake = null;
            this.result = Result.SHARED_WITH_OUTPUT;
            return; // the line already carries the pump's own output
        }
        this.intake = Intake.best(this.found, preferred);
        // This may fill a null intake with the remembered one, so it must run before the verdict
        // below.
        this.keepRememberedIntake();
        if (this.intake != null)
            this.result = Result.FOUND;
        else if (this.unloadedEdge)
            this.result = Result.UNLOADED;
        else
            this.result = Result.NONE;
    }

    /**
     * Forgets a remembered intake whose fluid is no longer allowed, follows it when nothing was found and
     * the source is consumed, remembers the chosen intake, and forgets the remembered one once the walk
     * no longer reaches it.
     */
    private void keepRememberedIntake() {

        // A fluid that the current switches or blacklist refuse is dropped before it can be
        // followed.
        if (this.remembered.refused(this.reader::allowed))
            this.remembered.forget();
        // The remembered intake is only consulted when the walk found nothing and the mode
        // consumes the source.
        Intake followed = this.intake == null && this.consuming ? this.remembered.followedIn(this.hops) : null;

        if (followed != null) {
            this.intake = followed;
            // The status GUI then shows at least one candidate while a remembered intake is
            // followed.
            this.candidates = Math.max(this.candidates, 1);
        }
        if (this.intake != null)
            this.remembered.set(this.intake.pipe(), this.intake.fluid());
        else if (!this.remembered.reachedBy(this.hops))
            this.remembered.forget();
    }

    /** The {@linkplain FluidNetwork networks} of the pipes at {@code targets}. */
    static Set<FluidNetwork> networksAt(Level level, List<BlockPos> targets) {
        // Several targets may sit on one line; the set keeps each network once.
        Set<FluidNetwork> networks = new HashSet<>();

        for (BlockPos target : targets) {
            MechanicalPipe pipe = PumpWorld.pipeAt(level, target);

            if (pipe != null && pipe.hasTransmitterNetwork())
                networks.add(pipe.getTransmitterNetwork());
        }
        return networks;
    }
}
