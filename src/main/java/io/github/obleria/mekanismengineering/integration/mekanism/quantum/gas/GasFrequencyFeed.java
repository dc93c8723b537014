package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The frequency view one player's menu shows: rebuilt when the table or the link changes and at least once a second, and cached in between.
 */
public final class GasFrequencyFeed {

    /**
     * The longest time, in ticks, a cached view is kept.
     */
    private static final int REFRESH = 20;

    /**
     * An empty array reads back as the empty view.
     */
    private static final byte[] NOTHING = new byte[0];

    private final GasPortHost host;
    private final UUID player;
    private byte[] bytes = NOTHING;
    private int version = -1;
    private long checked = Long.MIN_VALUE;
    @Nullable
    private GasKey link;

    public GasFrequencyFeed(GasPortHost host, UUID player) {
        this.host = host;
        this.player = player;
    }

    /**
     * The cached view, rebuilt first when it is out of date; off the server, the last bytes as they are.
     */
    public byte[] read() {
        if (!(host.getLevel() instanceof ServerLevel)) {
            // Before the first server read, this is the empty array.
            return bytes;
        }
        GasFrequencies frequencies = GasFrequencies.get(host.getLevel().getServer());
        GasKey now = host.gasLink();
        long time = host.getLevel().getGameTime();
        /* a game time that went back must not leave the cache stale until it catches up */
        if (frequencies.version() != version || !Objects.equals(now, link) || time - checked >= REFRESH || time < checked) {
            version = frequencies.version();
            link = now;
            checked = time;
            // The version, link and time markers reset together with the bytes.
            bytes = GasFrequencyView.write(frequencies, player, now);
        }
        return bytes;
    }
}
