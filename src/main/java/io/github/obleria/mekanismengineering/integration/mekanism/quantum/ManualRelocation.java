package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.ManualPlacement;
import io.github.obleria.mekanismengineering.common.quantum.MinedZone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Moving a quantum digital miner's zone by hand to a place in front of the player.
 * {@link ManualPlacement} solves only the coordinates; the checks of the destination are made here.
 */
public final class ManualRelocation {

    private ManualRelocation() {}

    /**
     * @param problem the reason it can not go there, or {@code null}
     * @param zone    the destination zone
     * @param facing  the side the miner faces at the destination, taken from {@link #HORIZONTAL}
     */
    public record Target(@Nullable String problem, MinedZone zone, int platformY, Direction facing) {}

    /**
     * What the screen shows while the coordinates are still being set, computed from the same
     * {@link Target} as {@link #target}.
     *
     * @param problem        the reason it can not go there, or {@code null}
     * @param distance       horizontal distance from the miner to the new machine position, rounded
     * @param overlapZone    number of the finished zone the new one overlaps most, {@code 0} = none
     * @param overlapPercent the largest overlap with a finished zone, in percent
     */
    public record Preview(@Nullable String problem, BlockPos machinePos, Direction facing,
                          int distance, int overlapZone, int overlapPercent, boolean playerInZone) {}

    /** The horizontal directions, indexed the way {@link ManualPlacement} numbers them. */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /**
     * The place the miner would be put, given the player's position and viewing direction.
     */
    public static Target target(ServerPlayer player, TileEntityQuantumDigitalMiner miner, int margin, int quarterTurns) {
        // The numbers follow the order of HORIZONTAL, 0 north to 3 west, so that target.facing()
        // can index that array below; changing one order without the other turns the miner the
        // wrong way.
        int facing = switch (player.getDirection()) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0; // NORTH
        };
        var feet = player.blockPosition();
        var target = ManualPlacement.inFront(feet.getX(), feet.getY(), feet.getZ(), facing, quarterTurns, margin);
        MinedZone zone = miner.currentZone().movedTo(target.centerX(), target.centerZ());
        // Valid only while ManualPlacement returns a facing from 0 to 3.
        Direction front = HORIZONTAL[target.facing()];

        // A different dimension is reported separately from a zone outside the world border.
        String problem = null;
        // The levels are compared by identity, and the dimension check comes first, so a zone in
        // another dimension is never tested against this world's border.
        if (player.level() != miner.getLevel()) {
            problem = "other_dimension";
        } else if (!QuantumRelocation.bounds(miner.getLevel().getWorldBorder()).contains(zone)) {
            problem = "outside";
        }
        return new Target(problem, zone, target.platformY(), front);
    }

    /**
     * Facts for the screen, without anything having been decided: whether the site can be used,
     * which finished zone the new one overlaps the most, and how far it is from the miner.
     */
    public static Preview preview(ServerPlayer player, TileEntityQuantumDigitalMiner miner, int margin, int quarterTurns) {
        Target target = target(player, miner, margin, quarterTurns);
        MinedZone zone = target.zone();
        // The machine stands one block above the platform, on the zone's centre column.
        BlockPos machinePos = new BlockPos(zone.centerX(), target.platformY() + 1, zone.centerZ());

        String problem = target.problem();
        // The site is inspected only when no problem has been found yet and the miner's level is a
        // server level; otherwise the problem from target() stands.
        if (problem == null && miner.getLevel() instanceof ServerLevel level) {
            problem = RelocationSite.preview(level, zone.centerX(), target.platformY(), zone.centerZ());
        }

        int overlapZone = 0;
        int overlapPercent = 0;
        // A copy, so adding the completed current zone never changes the miner's own history.
        List<MinedZone> finished = new ArrayList<>(miner.getHistory());
        // A current zone that has been completed counts as finished too.
        if (miner.isZoneCompleted() && !finished.contains(miner.currentZone())) {
            finished.add(miner.currentZone());
        }
        for (int i = 0; i < finished.size(); i++) {
            int percent = ManualPlacement.overlapPercent(zone, finished.get(i));
            // Strictly greater, so on a tie the earlier zone wins, and with no overlap above 0
            // percent overlapZone stays 0. Zone numbers are 1-based, which keeps 0 free for
            // "none".
            if (percent > overlapPercent) {
                overlapPercent = percent;
                overlapZone = i + 1;
            }
        }

        var from = miner.getBlockPos();
        // Only X and Z count; for example, 3 blocks east and 4 south gives 5.
        int distance = (int) Math.round(Math.sqrt(Math.pow(machinePos.getX() - from.getX(), 2)
              + Math.pow(machinePos.getZ() - from.getZ(), 2)));

        var feet = player.blockPosition();
        // Coordinates from another dimension mean nothing here, so the level has to match before
        // the containment test.
        boolean inZone = player.level() == miner.getLevel()
              && ManualPlacement.contains(zone, feet.getX(), feet.getY(), feet.getZ());
        return new Preview(problem, machinePos, target.facing(), distance, overlapZone, overlapPercent, inZone);
    }
}
