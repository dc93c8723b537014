package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The pump's three ports: where each sits, which block it touches, and the role
 * its side is configured to.
 */
public abstract class PumpPorts extends PumpState {

    /** The ports, by relative side: offset from the controller and the side they face. */
    public static final Map<RelativeSide, StructureRotation.Port> PORTS = new EnumMap<>(Map.of(
          RelativeSide.LEFT, new StructureRotation.Port(new Vec3i(1, 0, 1), Direction.EAST),
          RelativeSide.RIGHT, new StructureRotation.Port(new Vec3i(-1, 0, 1), Direction.WEST),
          RelativeSide.BACK, new StructureRotation.Port(new Vec3i(0, 1, 1), Direction.SOUTH)
    ));

    /**
     * Both arrays come from the one EnumMap, so index i names the same port in each and in
     * portTargets.
     */
    static final RelativeSide[] PORT_SIDES = PORTS.keySet().toArray(new RelativeSide[0]);
    static final StructureRotation.Port[] PORT_LIST = PORTS.values().toArray(new StructureRotation.Port[0]);

    /** The ports' world targets, cached for {@link #portTargetsFacing}. */
    private final BlockPos[] portTargets = new BlockPos[PORT_LIST.length];
    @Nullable
    private Direction portTargetsFacing;

    protected PumpPorts(BlockPos pos, BlockState state) { super(pos, state); }

    /** Whether the block at the given position takes fluid through the given side. */
    abstract boolean sendsInto(BlockPos neighbour, Direction side);

    /** A side's configured fluid role. */
    final int fluidRole(RelativeSide side) { return PumpWorld.fluidRole(configComponent, side); }

    final int energyRole(RelativeSide side) { return PumpWorld.energyRole(configComponent, side); }

    /** The world targets of the ports set as output. */
    public List<BlockPos> outputTargets() { return targets(PumpWorld.OUT); }

    private List<BlockPos> targets(int role) {
        Direction facing = getDirection();
        List<BlockPos> targets = new ArrayList<>(PORT_SIDES.length);
        // Targets follow the RelativeSide order of PORT_SIDES.
        for (int i = 0; i < PORT_SIDES.length; i++) if (fluidRole(PORT_SIDES[i]) == role) targets.add(portTarget(i, facing));
        return targets;
    }

    /** The cached world target of one of {@link #PORT_LIST}'s ports. */
    private BlockPos portTarget(int index, Direction facing) {
        // The cache is keyed on facing alone; worldPosition is not part of the key.
        if (portTargetsFacing != facing) {
            for (int i = 0; i < PORT_LIST.length; i++) portTargets[i] = PORT_LIST[i].target(worldPosition, facing);
            portTargetsFacing = facing;
        }
        return portTargets[index];
    }

    /** A port's offset from the controller, turned with the block. */
    static Vec3i portOffset(StructureRotation.Port port, Direction facing) {
        return StructureRotation.rotate(port.offset(), facing);
    }

    /** The world position of a port. */
    final BlockPos portPos(StructureRotation.Port port, Direction facing) {
        return worldPosition.offset(portOffset(port, facing));
    }

    /**
     * The ports with the given role, as bits by {@link RelativeSide} ordinal.
     */
    final int portMask(int role) {
        int mask = 0;
        // A side with ordinal 3 sets bit 8.
        for (RelativeSide side : PORT_SIDES) if (fluidRole(side) == role) mask |= 1 << side.ordinal();
        return mask;
    }

    /**
     * The port at the given side and structure offset, or null when there is none.
     */
    @Nullable
    final RelativeSide portAt(Direction side, Vec3i offset) {
        Direction facing = getDirection();
        for (Map.Entry<RelativeSide, StructureRotation.Port> entry : PORTS.entrySet()) {
            // With several matches, the first in RelativeSide order wins.
            if (entry.getValue().is(side, offset, facing)) return entry.getKey();
        }
        return null;
    }

    //region Registration.
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Invalidated both on removal and on restore, so neighbours re-ask in either case.
        invalidateCapabilitiesFull();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        invalidateCapabilitiesFull();
    }

    /**
     * Invalidates the capabilities at every port position, server side only.
     */
    final void invalidatePorts() {
        if (level == null || level.isClientSide) return;
        Direction facing = getDirection();
        // Every port is invalidated, whatever its configured role.
        for (StructureRotation.Port port : PORTS.values()) level.invalidateCapabilities(portPos(port, facing));
    }
    //endregion

    /**
     * The target of the first intake port whose neighbour sends into it, or null.
     */
    @Nullable
    final BlockPos pluggedIntake() {
        if (level == null) return null;
        Direction facing = getDirection();
        for (int i = 0; i < PORT_SIDES.length; i++) {
            if (fluidRole(PORT_SIDES[i]) != PumpWorld.IN) continue;
            // the neighbour is asked through its side facing back at the port
            BlockPos plugged = portTarget(i, facing);
            // Asked through the opposite of the port's facing side, the face of the neighbour that
            // touches the port.
            if (sendsInto(plugged, PORT_LIST[i].side(facing).getOpposite())) return plugged;
        }
        return null;
    }

    /**
     * The intake the structure pipe reaches for: the plugged port when there is one,
     * the first intake port's target otherwise. {@code null} when no port is set as intake.
     */
    @Nullable
    public BlockPos intakePipePos() {
        List<BlockPos> intakeTargets = targets(PumpWorld.IN);
        if (intakeTargets.isEmpty()) return null;
        BlockPos plugged = pluggedIntake();
        // Without a plugged neighbour, the first intake target in RelativeSide order.
        return plugged != null ? plugged : intakeTargets.get(0);
    }

}
