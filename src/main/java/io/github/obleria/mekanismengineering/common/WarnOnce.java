package io.github.obleria.mekanismengineering.common;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Remembers how often each cause has been warned about, so a warning is logged at most a set
 * number of times per server.
 */
public final class WarnOnce {

    /**
     * How many causes are remembered at once; past this, new causes are not warned for, so the
     * map cannot keep growing.
     */
    static final int MAX_CAUSES = 128;

    /**
     * Entries stay until forget, clear or a server stop.
     */
    private static final ConcurrentHashMap<String, AtomicInteger> SAID =
        new ConcurrentHashMap<>();

    /**
     * One instance reused for every new entry.
     */
    private static final Function<String, AtomicInteger> NEW = cause -> new AtomicInteger();

    private WarnOnce() {
    }

    /** Whether {@code cause} is new, and claims it. */
    public static boolean first(String cause) {
        return allow(cause, 1);
    }

    /**
     * Whether the {@code cause} has warned fewer than {@code limit} times, and then claims one
     * of them.
     *
     * <p>The counter is only raised while below the limit, so repeated asks cannot march it
     * toward overflow. A new cause once {@link #MAX_CAUSES} are remembered is not warned for.
     */
    public static boolean allow(String cause, int limit) {
        AtomicInteger count = SAID.get(cause);
        if (count == null) {
            // The size check and the insert are separate steps, so threads racing here can leave a
            // few causes beyond MAX_CAUSES.
            if (SAID.size() >= MAX_CAUSES) {
                return false;
            }
            // computeIfAbsent makes two threads asking about the same new cause share one counter.
            count = SAID.computeIfAbsent(cause, NEW);
        }
        // At the limit the get check stops further increments. With limit 1, two racing threads
        // may both see 0; one gets 1 and true, the other 2 and false. A limit of 0 or less never
        // allows.
        return count.get() < limit && count.incrementAndGet() <= limit;
    }

    /** Whether {@code cause} warned already. */
    public static boolean said(String cause) {
        AtomicInteger count = SAID.get(cause);
        // A cause entered with a limit of 0 or less stays at 0 and reads as not said.
        return count != null && count.get() > 0;
    }

    /** Takes {@code cause} off the list, so the next warning for it is the first again. */
    public static void forget(String cause) {
        SAID.remove(cause);
    }

    /**
     * Takes everything off the list, so a new server is not silenced by an old one's warnings.
     */
    public static void clear() {
        SAID.clear();
    }

    /** How many causes are being remembered. */
    public static int size() {
        return SAID.size();
    }

    /** Forgets every cause when the server stops. */
    public static void onServerStopped(ServerStoppedEvent event) {
        clear();
    }
}
