package io.github.obleria.mekanismengineering.common.pump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which blocks a Fluid Pump owns, so nothing else can refill the hole behind it.
 *
 * <p>Pure on purpose: the tile feeds it positions and opaque level and fluid keys.
 *
 * <p>Held zones are capped at {@value #MAX_HELD} so a broken setup cannot grow without bound, and
 * a zone nobody re-asserts ages out after {@value #KEPT_TICKS} ticks.
 */
public final class DryZones {
    /** Hard ceiling on held zones. */
    public static final int MAX_HELD = 1024;

    /** How long a zone nobody re-asserted survives. */
    public static final long KEPT_TICKS = 40;

    /** Whether a zone claims a given fluid at a given time. */
    @FunctionalInterface
    public interface Takes {
        boolean takes(Object fluid, long now);
    }

    private static final class Box {
        private final long owner;
        private Takes takes;
        private int minX;
        private int minY;
        private int minZ;
        private int maxX;
        private int maxY;
        private int maxZ;
        private long seenAt;
        private boolean indexed;

        private Box(long owner) {
            this.owner = owner;
        }

        private boolean holds(int x, int y, int z) {
            return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
        }
    }

    /** Zones of one level: by owner for exact release, and by column for fast vetoes. */
    private static final class Zones {
        private final Map<Long, Box> byOwner = new HashMap<>();
        private final Map<Long, List<Box>> columns = new HashMap<>();
    }

    private final Map<Object, Zones> byLevel = new IdentityHashMap<>();
    private int held;

    /** Same as the full form, with a zone that claims every fluid. */
    public boolean hold(Object level, long owner, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            long now) {
        return hold(level, owner, minX, minY, minZ, maxX, maxY, maxZ, now, null);
    }

    /**
     * A zone covering {@code minX..maxX} x {@code minY..maxY} x {@code minZ..maxZ}, widened by one
     * block on each horizontal side, created or moved to follow the pump. Returns false when the
     * cap is reached even after sweeping stale zones.
     */
    public boolean hold(Object level, long owner, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            long now, Takes takes) {
        Zones zones = byLevel.get(level);
        Box box = zones == null ? null : zones.byOwner.get(owner);
        if (box == null) {
            if (held >= MAX_HELD) {
                sweep(now);
            }
            if (held >= MAX_HELD) {
                return false;
            }
            zones = byLevel.computeIfAbsent(level, key -> new Zones());
            box = new Box(owner);
            zones.byOwner.put(owner, box);
            held++;
        }
        boolean same = box.indexed
                && box.minX == minX - 1
                && box.minY == minY
                && box.minZ == minZ - 1
                && box.maxX == maxX + 1
                && box.maxY == maxY
                && box.maxZ == maxZ + 1;
        if (!same) {
            unindex(zones, box);
            box.minX = minX - 1;
            box.minY = minY;
            box.minZ = minZ - 1;
            box.maxX = maxX + 1;
            box.maxY = maxY;
            box.maxZ = maxZ + 1;
            index(zones, box);
        }
        box.takes = takes;
        box.seenAt = now;
        return true;
    }

    /** Drops the zone at once, instead of waiting for it to age out. */
    public void release(Object level, long owner) {
        Zones zones = byLevel.get(level);
        Box box = zones == null ? null : zones.byOwner.get(owner);
        if (box != null) {
            remove(level, zones, box);
        }
    }

    /** Whether {@code x,y,z} lies inside a live zone, for any fluid. */
    public boolean vetoes(Object level, int x, int y, int z, long now) {
        return vetoes(level, x, y, z, null, now);
    }

    /**
     * Whether {@code x,y,z} lies inside a live zone that claims {@code fluid}; a null fluid or a
     * zone without a filter always counts. Stale zones met on the way are dropped.
     */
    public boolean vetoes(Object level, int x, int y, int z, Object fluid, long now) {
        Zones zones = byLevel.get(level);
        List<Box> column = zones == null ? null : zones.columns.get(key(x >> 4, z >> 4));
        if (column == null) {
            return false;
        }
        boolean inside = false;
        for (int i = column.size() - 1; i >= 0; i--) {
            Box box = column.get(i);
            if (now - box.seenAt > KEPT_TICKS) {
                remove(level, zones, box);
            } else if (box.holds(x, y, z) && (fluid == null || box.takes == null || box.takes.takes(fluid, now))) {
                inside = true;
            }
        }
        return inside;
    }

    /** Forgets every zone. */
    public void clear() {
        byLevel.clear();
        held = 0;
    }

    /** Held zones across all levels. */
    public int held() {
        return held;
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFF_FFFFL);
    }

    private static void index(Zones zones, Box box) {
        for (int cx = box.minX >> 4; cx <= box.maxX >> 4; cx++) {
            for (int cz = box.minZ >> 4; cz <= box.maxZ >> 4; cz++) {
                zones.columns.computeIfAbsent(key(cx, cz), k -> new ArrayList<>(2)).add(box);
            }
        }
        box.indexed = true;
    }

    private static void unindex(Zones zones, Box box) {
        if (!box.indexed) {
            return;
        }
        for (int cx = box.minX >> 4; cx <= box.maxX >> 4; cx++) {
            for (int cz = box.minZ >> 4; cz <= box.maxZ >> 4; cz++) {
                long key = key(cx, cz);
                List<Box> column = zones.columns.get(key);
                if (column != null) {
                    column.remove(box);
                    if (column.isEmpty()) {
                        zones.columns.remove(key);
                    }
                }
            }
        }
        box.indexed = false;
    }

    private void remove(Object level, Zones zones, Box box) {
        zones.byOwner.remove(box.owner);
        unindex(zones, box);
        held--;
        if (zones.byOwner.isEmpty()) {
            byLevel.remove(level);
        }
    }

    private void sweep(long now) {
        for (Map.Entry<Object, Zones> entry : new ArrayList<>(byLevel.entrySet())) {
            for (Box box : new ArrayList<>(entry.getValue().byOwner.values())) {
                if (now - box.seenAt > KEPT_TICKS) {
                    remove(entry.getKey(), entry.getValue(), box);
                }
            }
        }
    }
}
