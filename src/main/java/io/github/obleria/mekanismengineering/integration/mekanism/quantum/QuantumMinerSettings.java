package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.SearchProgress;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The root of the tile hierarchy: the config fields, the public config-getter API, and the
 * {@code isRunning} / progress accessors. {@link #cycle} is the search state.
 */
public abstract class QuantumMinerSettings extends EngineeringTile {

    public static final int DEFAULT_HEIGHT_RANGE = 60;
    /** Default mining radius. */
    public static final int DEFAULT_RADIUS = 10;

    /** The zone's cuboid: radius, min-Y and max-Y. */
    QuantumRegion region;
    /**
     * The working modes: inverse mining, its replace rule, silk touch, and the
     * auto pull/eject flags.
     */
    QuantumModes modes;
    /** The search cycle state. */
    QuantumSearchCycle cycle;
    /** Client mirror of {@link #getToMine()}. */
    int clientToMine;

    protected QuantumMinerSettings(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.QUANTUM_DIGITAL_MINER, pos, state);
    }

    QuantumSearchCycle cycle() {
        return cycle;
    }

    /**
     * Throws ClassCastException on a client level, and returns null while no level is set.
     */
    ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    Level world() {
        // Throws NullPointerException while the level is not set.
        return Objects.requireNonNull(level);
    }

    public static int maxRadius() {
        // Read from the server config on every call, so a config change applies right away.
        return ServerConfig.get(ServerConfig.QUANTUM_MAX_RADIUS);
    }

    // Public config-getter API

    public int getRadius() {
        return region.radius();
    }

    public int getMinY() {
        return region.minY();
    }

    public int getMaxY() {
        return region.maxY();
    }

    public boolean getInverse() {
        return modes.inverse();
    }

    /** Whether inverse mining requires a replacement block. */
    public boolean getInverseRequiresReplacement() {
        return modes.inverseRequiresReplacement();
    }

    /** The item used as a replacement block in inverse mode. */
    public Item getInverseReplaceTarget() {
        return modes.inverseReplaceTarget();
    }

    public boolean getSilkTouch() {
        return modes.silkTouch();
    }

    /** Whether ejecting is enabled. */
    public boolean getDoEject() {
        return modes.doEject();
    }

    /** Whether pulling is enabled. */
    public boolean getDoPull() {
        return modes.doPull();
    }

    public void toggleSilkTouch() {
        modes.toggleSilkTouch();
    }

    public void toggleInverse() {
        modes.toggleInverse();
    }

    /** Toggles whether inverse mining requires a replacement block. */
    public void toggleInverseRequiresReplacement() {
        modes.toggleInverseRequiresReplacement();
    }

    /** Sets the inverse-mining replacement item. */
    public void setInverseReplaceTarget(Item target) {
        modes.setInverseReplaceTarget(target);
    }

    public void toggleAutoEject() {
        modes.toggleAutoEject();
    }

    public void toggleAutoPull() {
        modes.toggleAutoPull();
    }

    public void setRadiusFromPacket(int newRadius) {
        region.setRadiusFromPacket(newRadius);
    }

    public void setMinYFromPacket(int newMinY) {
        // A Y change needs the level. Without one the request is dropped.
        if (level != null) {
            region.setMinYFromPacket(newMinY, level);
        }
    }

    public void setMaxYFromPacket(int newMaxY) {
        if (level != null) {
            region.setMaxYFromPacket(newMaxY, level);
        }
    }

    public int getDiameter() {
        // For example, radius 10 gives a diameter of 21.
        return getRadius() * 2 + 1;
    }

    /** Whether the search cycle is running. */
    public boolean isRunning() {
        return cycle.running();
    }

    /** The remaining-target count; the client reads its synced mirror. */
    public int getToMine() {
        // The server counts from the cycle; the client relies on the synced mirror.
        return isRemote() ? clientToMine : cycle.toMine();
    }

    /** The current zone search's progress, or {@code null} on the client or at rest. */
    @Nullable
    public SearchProgress searchProgress() {
        return isRemote() ? null : cycle.progress();
    }

    /** The zone search's progress total; 0 on the client. */
    int searchTotal() {
        return isRemote() ? 0 : cycle.progressTotal();
    }

    /** Whether the search cycle reports its search as complete. */
    public boolean isSearchComplete() {
        return cycle.complete();
    }

    /** The last finished search's stats, or {@code null} if there are none. */
    @Nullable
    public QuantumSearchStats lastSearchStats() {
        return cycle.stats();
    }

    /** Whether range/Y/filter config may be edited: only while the cycle is idle and not running. */
    public boolean canConfigure() {
        // Both must hold. An idle cycle that is still marked running stays locked.
        return cycle.idle() && !cycle.running();
    }

    /** The 3x2x3 block positions the machine occupies. */
    public List<BlockPos> machinePositions() {
        // 3 × 2 × 3 = 18 positions. x and z run from -1 to 1 around worldPosition and y from 0 to
        // 1, so the main block is the bottom centre.
        List<BlockPos> positions = new ArrayList<>(18);
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    positions.add(worldPosition.offset(x, y, z));
                }
            }
        }
        return positions;
    }
}
