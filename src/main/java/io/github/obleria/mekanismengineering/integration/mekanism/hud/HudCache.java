package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudRow;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The rendered annotation, remembered.
 *
 * <p>The caller passes an {@code Object} whose {@code equals} <em>is</em> the dependency of the rows —
 * the inventory frequency for a quantum entangloporter, say, the {@code GasKey} for a cell — and the
 * cached rows are reused only while it still agrees, while the same {@code machine} is given, and for
 * fewer than {@link #TTL} game ticks after they were computed.
 *
 * <p>Entries are keyed on {@code (player, pos)} within a table per level. Levels are weak, so a vanished
 * world is a vanished cache. Each table keeps at most {@link #MAX} entries, dropping the least recently
 * used first.
 */
public final class HudCache {

    /** Game ticks a row set may be reused before it is computed again. */
    public static final int TTL = 5;

    /** Entries kept per level. */
    public static final int MAX = 256;

    /**
     * Every read and write of TABLES and its inner maps holds this lock. Neither map type is
     * thread-safe, and a get on an access-ordered map reorders it.
     */
    private static final Object LOCK = new Object();

    /**
     * The weak keys let a table go once its level is no longer reachable elsewhere.
     */
    private static final Map<Level, Map<Key, Entry>> TABLES = new WeakHashMap<>();

    private HudCache() {
    }

    private record Key(UUID player, long pos) {
    }

    private record Entry(long tick, Object token, WeakReference<Object> machine, List<HudRow> rows) {
    }

    /** The rows for {@code pos} as seen by {@code player}, recomputed when stale or when the token changed. */
    public static List<HudRow> get(Level level, UUID player, BlockPos pos, Object token,
            Supplier<List<HudRow>> compute) {
        // With a null machine, a hit needs the stored reference to read null, which it does for an
        // entry stored with a null machine.
        return get(level, player, pos, token, null, compute);
    }

    public static List<HudRow> get(Level level, UUID player, BlockPos pos, Object token, Object machine,
            Supplier<List<HudRow>> compute) {
        long now = level.getGameTime();
        Key key = new Key(player, pos.asLong());
        synchronized (LOCK) {
            // Bounded, and evicting the least recently seen entry rather than the first one stored.
            Map<Key, Entry> table = TABLES.computeIfAbsent(level,
                    ignored -> new LinkedHashMap<Key, HudCache.Entry>(16, 0.75f, true) {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry<Key, HudCache.Entry> eldest) {
                            // Access order (the constructor's third argument) makes the eldest
                            // entry the least recently read or written, so putting entry 257 drops
                            // it.
                            return size() > MAX;
                        }
                    });
            Entry kept = table.get(key);
            // The non-negative check rejects entries stamped later than now, which happens if game
            // time goes backwards. With TTL 5, rows computed at tick 100 serve ticks 100 to 104
            // and are recomputed at 105. The machine is compared by identity, and a collected
            // machine reads null and misses.
            if (kept != null && now - kept.tick() >= 0 && now - kept.tick() < TTL
                    && Objects.equals(kept.token(), token) && kept.machine().get() == machine) {
                return kept.rows();
            }
            // The supplier runs while the lock is held, so other callers wait until it returns.
            List<HudRow> rows = compute.get();
            table.put(key, new Entry(now, token, new WeakReference<>(machine), rows));
            return rows;
        }
    }

    /** Forget everything. */
    public static void clear() {
        synchronized (LOCK) {
            TABLES.clear();
        }
    }

    /** How many entries a level keeps. */
    public static int size(Level level) {
        synchronized (LOCK) {
            Map<Key, Entry> table = TABLES.get(level);
            return table == null ? 0 : table.size();
        }
    }
}
