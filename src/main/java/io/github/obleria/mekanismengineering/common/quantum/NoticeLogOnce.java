/*
 * Reports each position-and-cause pair as first only once, and holds at most LIMIT pairs at a
 * time.
 */
package io.github.obleria.mekanismengineering.common.quantum;

import java.util.HashSet;
import java.util.Set;

public final class NoticeLogOnce {
    public static final int LIMIT = 256;

    public enum Cause { NO_OWNER, SWITCHED_OFF, OWNER_OFFLINE, NOTHING_MINED, SETTING_OFF }

    private record Key(long pos, Cause cause) {}
    private final Set<Key> seen = new HashSet<>();

    public boolean first(long pos, Cause cause) {
        Key key = new Key(pos, cause);
        if (seen.contains(key)) return false;
        // At the limit the whole set is emptied, so pairs seen before may be reported as first
        // again.
        if (seen.size() >= LIMIT) seen.clear();
        seen.add(key);
        return true;
    }

    public void clear() { seen.clear(); }
}
