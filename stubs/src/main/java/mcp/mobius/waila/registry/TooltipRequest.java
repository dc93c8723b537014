// Stand-in for the WTHIT mod: one look at a block: the data providers registered for its block entity write the raw
// data, then the body providers registered for its block add lines and the event listeners tidy the tooltip.
package mcp.mobius.waila.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IDataProvider;
import mcp.mobius.waila.api.IDataReader;
import mcp.mobius.waila.api.IDataWriter;
import mcp.mobius.waila.api.IEventListener;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IServerAccessor;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.ITooltipComponent;
import mcp.mobius.waila.api.ITooltipLine;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class TooltipRequest {
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private TooltipRequest() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Tooltip request(CommonRegistrar common, ClientRegistrar client, Level level, BlockPos pos, ServerPlayer player) {
        Block block = level.getBlockState(pos).getBlock();
        BlockEntity tile = level.getBlockEntity(pos);
        CompoundTag raw = new CompoundTag();
        if (tile != null) {
            IDataWriter writer = () -> raw;
            IServerAccessor<Object> server = new IServerAccessor<>() {
                @Override
                public Object getTarget() {
                    return tile;
                }

                @Override
                public ServerPlayer getPlayer() {
                    return player;
                }
            };
            common.blockData.stream().filter(entry -> entry.getKey().isInstance(tile)).map(Map.Entry::getValue).distinct()
                    .forEach(provider -> ((IDataProvider) provider).appendData(writer, server, CONFIG));
        }
        // The body providers read a copy of what the data providers wrote, made in the same
        // process, whereas WTHIT writes that data on the server and sends it to the client.
        CompoundTag received = raw.copy();
        IDataReader reader = () -> received;
        IBlockAccessor accessor = new IBlockAccessor() {
            @Override
            public IDataReader getData() {
                return reader;
            }

            @Override
            public Player getPlayer() {
                return player;
            }
        };
        Tooltip tooltip = new Tooltip();
        // Only body providers are asked for lines; the head and tail providers that WTHIT also
        // calls are never run here.
        client.body.stream().filter(entry -> entry.getKey().isInstance(block)).map(Map.Entry::getValue).distinct()
                .forEach(provider -> provider.appendBody(tooltip, accessor, CONFIG));
        // Listeners get only this one handle-tooltip call, after all body lines are in, and none
        // of the other tooltip events WTHIT fires.
        for (IEventListener listener : client.eventListeners) {
            listener.onHandleTooltip(tooltip, accessor, CONFIG);
        }
        return tooltip;
    }

    /** The tooltip's lines; a tagged line can be looked up, replaced or emptied. */
    public static final class Tooltip implements ITooltip {
        public final List<Line> lines = new ArrayList<>();

        @Override
        public ITooltipLine addLine() {
            Line line = new Line(null);
            lines.add(line);
            return line;
        }

        @Override
        public ITooltipLine addLine(Component component) {
            return addLine().with(component);
        }

        @Override
        public ITooltipLine addLine(ITooltipComponent component) {
            return addLine().with(component);
        }

        @Override
        public ITooltipLine setLine(ResourceLocation tag) {
            Line line = new Line(tag);
            for (int i = 0; i < lines.size(); i++) {
                if (Objects.equals(lines.get(i).tag, tag)) {
                    lines.set(i, line);
                    return line;
                }
            }
            lines.add(line);
            return line;
        }

        @Override
        public ITooltipLine getLine(ResourceLocation tag) {
            return lines.stream().filter(line -> Objects.equals(line.tag, tag)).findFirst().orElse(null);
        }

        /** Each non-empty line's text parts joined by spaces (drawn parts carry no text). */
        public List<String> text() {
            List<String> text = new ArrayList<>();
            for (Line line : lines) {
                if (!line.parts.isEmpty()) {
                    text.add(String.join(" ", line.parts.stream().filter(Component.class::isInstance)
                            .map(part -> ((Component) part).getString()).toList()));
                }
            }
            return text;
        }
    }

    public static final class Line implements ITooltipLine {
        public final ResourceLocation tag;
        public final List<Object> parts = new ArrayList<>();

        Line(ResourceLocation tag) {
            this.tag = tag;
        }

        @Override
        public ITooltipLine with(Component component) {
            parts.add(component);
            return this;
        }

        @Override
        public ITooltipLine with(ITooltipComponent component) {
            parts.add(component);
            return this;
        }
    }
}
