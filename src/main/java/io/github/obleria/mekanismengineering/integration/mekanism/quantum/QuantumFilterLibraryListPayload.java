package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.quantum.RevisionMemo;
import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Filter library entries sent to an open quantum miner config menu.
 */
public record QuantumFilterLibraryListPayload(
        int containerId, boolean locked, boolean world, List<Entry> entries, int hintId) implements CustomPacketPayload {

    /** Preview icons per entry. */
    public static final int MAX_PREVIEW = 6;
    /** Longest icon id that may be sent. */
    private static final int MAX_ID = 64;

    /**
     * Ids too long for the wire are sent as empty instead of truncated.
     */
    public static String icon(String id) {
        // An empty id is sent instead of a cut one, because the ICONS codec rejects strings over
        // MAX_ID.
        return id.length() > MAX_ID ? "" : id;
    }

    private static final StreamCodec<ByteBuf, String> NAME = ByteBufCodecs.stringUtf8(FilterConfigNames.MAX_WIRE_CHARS);
    /**
     * More than MAX_PREVIEW icons, or one longer than MAX_ID, fails in the codec.
     */
    private static final StreamCodec<ByteBuf, List<String>> ICONS =
            ByteBufCodecs.stringUtf8(MAX_ID).apply(ByteBufCodecs.list(MAX_PREVIEW));
    /** Groups the last two entry fields so the entry codec fits composite's arity. */
    private record Tail(int add, List<String> previews) {}

    /**
     * Tail is written after state, so add and then previews end each entry on the wire.
     */
    private static final StreamCodec<ByteBuf, Tail> TAIL = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Tail::add, ICONS, Tail::previews, Tail::new);

    /**
     * Field order here is the wire order of one entry.
     */
    private static final StreamCodec<ByteBuf, Entry> ENTRY = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Entry::id,
            ByteBufCodecs.VAR_INT, Entry::revision,
            NAME, Entry::name,
            ByteBufCodecs.VAR_INT, Entry::count,
            ByteBufCodecs.VAR_INT, Entry::state,
            TAIL, entry -> new Tail(entry.add(), entry.previews()),
            QuantumFilterLibraryListPayload::entryFrom
    );

    public static final Type<QuantumFilterLibraryListPayload> PAYLOAD_TYPE = new Type<>(MekanismEngineering.rl("quantum_filter_library_list"));

    /**
     * The entry list is capped at MAX_CONFIGS; of() stops at that count so encoding stays within
     * it.
     */
    public static final StreamCodec<ByteBuf, QuantumFilterLibraryListPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryListPayload::containerId,
            ByteBufCodecs.BOOL, QuantumFilterLibraryListPayload::locked,
            ByteBufCodecs.BOOL, QuantumFilterLibraryListPayload::world,
            ENTRY.apply(ByteBufCodecs.list(QuantumFilterLibrary.MAX_CONFIGS)),
            QuantumFilterLibraryListPayload::entries,
            ByteBufCodecs.VAR_INT, QuantumFilterLibraryListPayload::hintId,
            QuantumFilterLibraryListPayload::new
    );

    public QuantumFilterLibraryListPayload {
        // The copy is unmodifiable, and List.copyOf rejects null entries.
        entries = List.copyOf(entries);
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(MekanismEngineering.protocolVersion())
                .playToClient(PAYLOAD_TYPE, STREAM_CODEC, QuantumFilterLibraryListPayload::handle);
    }

    @NotNull
    @Override
    public Type<QuantumFilterLibraryListPayload> type() {
        return PAYLOAD_TYPE;
    }

    private static void handle(QuantumFilterLibraryListPayload payload, IPayloadContext context) {
        // A list for a menu that has since closed or been replaced is dropped.
        if (!(context.player().containerMenu instanceof QuantumMinerConfigContainer menu)
                || menu.containerId != payload.containerId) {
            return;
        }
        menu.setLibrary(payload);
    }

    /** One saved config as shown in the list. */
    public record Entry(
            int id, int revision, String name, int count, int state, int add,
            List<String> previews) {
        public static final int OK = 0;
        public static final int UNREADABLE = 1;
        /** Some filter refers to content that is not available. */
        public static final int UNAVAILABLE = 2;

        /**
         * ADD_OK is also the default for rows that got no hint.
         */
        public static final int ADD_OK = 0;
        public static final int ADD_NOTHING = 1;
        public static final int ADD_CONFLICT = 2;
        public static final int ADD_FULL = 3;

        public Entry {
            previews = List.copyOf(previews);
        }
    }

    private static Entry entryFrom(
            int id, int revision, String name, int count, int state, Tail tail) {
        return new Entry(id, revision, name, count, state, tail.add(), tail.previews());
    }

    /**
     * Builds the list for a menu. Rows are memoized by id and revision; the chosen row
     * also gets an add hint against the current filters.
     */
    static QuantumFilterLibraryListPayload of(
            int containerId, QuantumFilterLibrary library, UUID player, HolderLookup.Provider lookup, boolean world,
            Collection<MinerFilter<?>> current, int chosenId, RevisionMemo<Entry> memo) {
        List<Entry> entries = new ArrayList<>();
        for (QuantumFilterLibrary.Config summary : library.summaries(player)) {
            // Rows past MAX_CONFIGS are left out of the list.
            if (entries.size() >= QuantumFilterLibrary.MAX_CONFIGS) {
                break;
            }
            // Rows are keyed by id and revision, so a config whose revision changes builds a new
            // row.
            Entry shown = memo.get(summary.id(), summary.revision(), () -> entryOf(whole(library, player, summary), lookup));
            // The hint depends on the live filters, so it is not memoized.
            boolean noted = summary.id() == chosenId && shown.state() == Entry.OK;
            entries.add(noted ? withHint(shown, whole(library, player, summary), lookup, current) : shown);
        }
        // endPass runs once, even when the cap cut the loop short.
        memo.endPass();
        // chosenId is echoed as hintId so the client knows which row holds the hint.
        return new QuantumFilterLibraryListPayload(containerId, library.locked(), world, entries, chosenId);
    }

    /** Full config for a summary, or the summary itself when it cannot be found. */
    private static QuantumFilterLibrary.Config whole(
            QuantumFilterLibrary library, UUID player, QuantumFilterLibrary.Config summary) {
        QuantumFilterLibrary.Config found = library.find(player, summary.id());
        // A missing config falls back to its summary, which then shows as it stands.
        return found == null ? summary : found;
    }

    /**
     * Builds the row for a config: unreadable if it cannot be decoded, unavailable if any
     * of its filters is.
     */
    private static Entry entryOf(QuantumFilterLibrary.Config summary, HolderLookup.Provider lookup) {
        if (!summary.readable()) {
            // Unreadable configs send an empty name and no previews.
            return new Entry(summary.id(), summary.revision(), "", summary.count(), Entry.UNREADABLE, Entry.ADD_OK, List.of());
        }
        List<MinerFilter<?>> filters = QuantumFilterConfigs.decode(summary, lookup);
        if (filters == null) {
            // A config that fails to decode keeps its name but is marked unreadable.
            return new Entry(summary.id(), summary.revision(), summary.name(), summary.count(), Entry.UNREADABLE, Entry.ADD_OK, List.of());
        }
        boolean anyUnavailable = filters.stream().anyMatch(QuantumFilterConfigs::unavailable);
        // Previews are sent whether or not some filter is unavailable.
        return new Entry(summary.id(), summary.revision(), summary.name(), summary.count(),
                anyUnavailable ? Entry.UNAVAILABLE : Entry.OK, Entry.ADD_OK, QuantumFilterLibraryActionPayload.previews(filters));
    }

    /** Simulates merging the filters into the current ones and maps the plan to a hint. */
    private static int addHint(
            List<MinerFilter<?>> filters, Collection<MinerFilter<?>> current) {
        // Any other plan outcome counts as ADD_OK.
        return switch (QuantumFilterConfigs.plan(filters, current).outcome()) {
            case NOTHING_TO_ADD -> Entry.ADD_NOTHING;
            case CONFLICT -> Entry.ADD_CONFLICT;
            case FULL -> Entry.ADD_FULL;
            default -> Entry.ADD_OK;
        };
    }

    /** Copies the chosen row with its add hint; unchanged if the config does not decode. */
    private static Entry withHint(
            Entry shown, QuantumFilterLibrary.Config entry, HolderLookup.Provider lookup,
            Collection<MinerFilter<?>> current) {
        List<MinerFilter<?>> filters = QuantumFilterConfigs.decode(entry, lookup);
        // If decoding fails now, the row is sent unchanged, without a hint.
        return filters == null ? shown : new Entry(shown.id(), shown.revision(), shown.name(),
                shown.count(), shown.state(), addHint(filters, current), shown.previews());
    }
}
