// Stand-in for the Mekanism mod: one piece of a transmitter network (pipe, cable, transporter) with its side connections.
package mekanism.common.content.network.transmitter;

import java.util.EnumMap;
import java.util.Map;
import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public abstract class Transmitter<ACCEPTOR, NETWORK, TRANSMITTER extends Transmitter<ACCEPTOR, NETWORK, TRANSMITTER>> {

    private final BlockEntity transmitterTile;
    private final Map<Direction, ConnectionType> connectionTypes = new EnumMap<>(Direction.class);
    private final AcceptorCache acceptorCache = new AcceptorCache();
    public byte currentTransmitterConnections;
    @Nullable
    private NETWORK transmitterNetwork;

    protected Transmitter(BlockEntity transmitterTile) {
        this.transmitterTile = transmitterTile;
    }

    public static boolean connectionMapContainsSide(byte connections, Direction side) {
        return (connections & (1 << side.ordinal())) != 0;
    }

    public static byte setConnectionBit(byte connections, boolean toSet, Direction side) {
        return (byte) ((connections & ~(1 << side.ordinal())) | ((toSet ? 1 : 0) << side.ordinal()));
    }

    public BlockEntity getTransmitterTile() {
        return transmitterTile;
    }

    public BlockPos getBlockPos() {
        return transmitterTile.getBlockPos();
    }

    public boolean isValid() {
        return !transmitterTile.isRemoved() && transmitterTile.getLevel() != null;
    }

    public boolean hasTransmitterNetwork() {
        return transmitterNetwork != null;
    }

    @Nullable
    public NETWORK getTransmitterNetwork() {
        return transmitterNetwork;
    }

    public void setTransmitterNetwork(@Nullable NETWORK network) {
        this.transmitterNetwork = network;
    }

    /**
     * The connection type map is never filled, so every side reads NORMAL in this stub, whereas
     * Mekanism lets a configurator change each side's type.
     */
    public ConnectionType getConnectionType(Direction side) {
        return connectionTypes.getOrDefault(side, ConnectionType.NORMAL);
    }

    public AcceptorCache getAcceptorCache() {
        return acceptorCache;
    }

    public static class AcceptorCache {

        public byte currentAcceptorConnections;
    }
}
