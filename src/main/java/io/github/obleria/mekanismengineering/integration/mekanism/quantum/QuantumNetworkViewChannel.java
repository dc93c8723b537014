package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The view build behind one open quantum display.
 *
 * <p>A request marks the view wanted; the latest request wins, and it is built and sent to the
 * player at most once every {@link #MIN_BUILD_INTERVAL} ticks. On the client the channel keeps
 * the last view it received.
 */
public final class QuantumNetworkViewChannel {
    /** Fewest ticks between two builds. */
    public static final int MIN_BUILD_INTERVAL = 20;

    private static final Logger LOGGER = LogUtils.getLogger();

    private final int containerId;
    private CompoundTag view = new CompoundTag();
    /**
     * Half of MIN_VALUE lets the first build pass the interval check without the subtraction
     * overflowing. Using MIN_VALUE itself would wrap to a negative gap.
     */
    private long lastBuildTick = Long.MIN_VALUE / 2;
    //When the current request was first marked, for the wait logged with the build.
    private long pendingSince;
    @Nullable
    private QuantumNetworkRequestPayload pending;
    private int builds;

    public QuantumNetworkViewChannel(final int containerId) {
        this.containerId = containerId;
    }

    /** The last view this screen was given. Empty until the first build lands. */
    public CompoundTag view() {
        return view;
    }

    /** Whatever view arrived is accepted without checking which request produced it. */
    public void receive(final CompoundTag data) {
        // Keeps a copy, so later changes to the packet's tag do not reach the stored view.
        view = data.copy();
    }

    /**
     * Records a description of how to build the view. Building is rate limited, and the latest
     * description replaces any pending one.
     */
    public void request(final ServerPlayer player, final QuantumNetworkRequestPayload request) {
        // The start is kept while requests replace each other, so the logged wait counts from the
        // first one.
        if (pending == null) {
            pendingSince = player.server.getTickCount();
        }
        pending = request;
        // Tries to build at once. Inside the interval the request stays pending until the menu's
        // next sync.
        tick(player);
    }

    /** Builds and sends the pending request once enough ticks have passed since the last build. */
    public void tick(final ServerPlayer player) {
        if (pending == null) {
            return;
        }
        final long now = player.server.getTickCount();
        // Built at tick 100, the next build can happen at tick 120 at the earliest.
        if (now - lastBuildTick < MIN_BUILD_INTERVAL) {
            return;
        }
        final long sinceBuild = now - lastBuildTick;
        // State is cleared before building. If the snapshot throws, that request is lost and the
        // interval still applies.
        lastBuildTick = now;
        final QuantumNetworkRequestPayload request = pending;
        pending = null;
        builds++;
        final boolean timing = ServerConfig.get(ServerConfig.NETWORK_TIMING_LOGS);
        final QuantumBuildTimer timer = QuantumBuildTimer.start(timing);
        // The response carries the id this channel was created with.
        final var response = new QuantumNetworkResponsePayload(containerId, request.snapshot(player, timer));
        EngineeringNetwork.sendToPlayer(player, response);
        if (timing) {
            log(player, timer, response, now, now - pendingSince, sinceBuild);
        }
    }

    //One timing line per build, with the size of what was sent and a digest of the flow rows.
    private void log(final ServerPlayer player, final QuantumBuildTimer timer,
            final QuantumNetworkResponsePayload response, final long now, final long waited,
            final long sinceBuild) {
        final CompoundTag shown = response.view();
        timer.field("ms", System.currentTimeMillis());
        timer.field("tick", now);
        timer.field("menu", player.containerMenu.getClass().getSimpleName());
        timer.field("type", shown.getInt("FlowTypeIndex"));
        timer.field("freq_index", shown.getInt("FrequencyIndex"));
        timer.field("frequencies", shown.getInt("FrequencyTotal"));
        timer.field("waited_ticks", waited);
        // The first build measures its gap from the sentinel, so very large gaps are logged as -1.
        timer.field("since_build_ticks", sinceBuild > 1000000 ? -1 : sinceBuild);
        // Encodes the response a second time just to measure it. This only happens when timing
        // logs are on.
        timer.field("bytes", encodedSize(response));
        timer.field("flow_measuring", shown.getBoolean("FlowMeasuring") ? 1 : 0);
        timer.field("net_measuring", shown.getBoolean("NetMeasuring") ? 1 : 0);
        timer.field("flow_in", flowDigest(shown, "FlowInputs"));
        timer.field("flow_out", flowDigest(shown, "FlowOutputs"));
        LOGGER.info("{}", LogText.line(timer.line()));
    }

    /** Family and the printed rate of every row, so a log reader can see which number the panel showed. */
    public static String flowDigest(final CompoundTag view, final String side) {
        // A missing list reads as empty and is logged as "-".
        final ListTag cards = view.getList(side, Tag.TAG_COMPOUND);
        if (cards.isEmpty()) {
            return "-";
        }
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < cards.size(); i++) {
            final CompoundTag card = cards.getCompound(i);
            if (i > 0) {
                out.append(';');
            }
            out.append(card.getString("Family")).append(':')
                    .append(card.contains("Rate") ? String.format(Locale.ROOT, "%.4g", card.getDouble("Rate")) : "?");
        }
        return out.toString();
    }

    //Size of the encoded response in bytes.
    private static int encodedSize(final QuantumNetworkResponsePayload response) {
        final ByteBuf buffer = Unpooled.buffer();
        try {
            QuantumNetworkResponsePayload.STREAM_CODEC.encode(buffer, response);
            return buffer.readableBytes();
        } finally {
            // The buffer is released even if encoding throws.
            buffer.release();
        }
    }

    /**
     * Counts the builds this channel has sent.
     */
    public int builds() {
        return builds;
    }
}
