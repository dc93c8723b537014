package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.common.block.BlockBounding;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.registries.MekanismBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Retargets a click on one of this mod's structure machines to the block of the structure that actually
 * holds the clicked point.
 */
public final class StructureClicks {
    /**
     * How far, on each axis, a hit point may lie from the centre of a block and still count as a hit on
     * that block.
     */
    public static final double REACH_FROM_CENTRE = 0.5 + 1.0E-4;

    private StructureClicks() {
    }

    /**
     * The hit to deliver in its place, or {@code null} to deliver the original.
     *
     * <p>Only a hit whose point lies away from its block, on a structure of this mod, is retargeted: to the
     * block just inside the hit face at the hit point, provided that block belongs to the same structure
     * and accepts the point.
     */
    @Nullable
    public static BlockHitResult retarget(BlockGetter level, BlockHitResult hit) {
        if (hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos named = hit.getBlockPos();
        Vec3 point = hit.getLocation();
        // A hit already inside its named block is delivered unchanged.
        if (accepted(point, named)) {
            return null;
        }
        // Only structures of this mod are retargeted.
        BlockPos main = mainOf(level, named);
        // A block that is neither a bounding block nor a main block with bounding blocks has no
        // main position and is left alone.
        if (main == null || !ours(level.getBlockState(main))) {
            return null;
        }
        // The block just behind the hit point, nudged against the hit face's normal.
        Vec3i normal = hit.getDirection().getNormal();
        // Example: a hit at x = 5.0 on an east face (normal +x) gives 5.0 - 1.0E-4 = 4.9999, so
        // block x = 4. A point exactly on a block boundary would otherwise fall into either block.
        BlockPos holder = BlockPos.containing(
                point.x - normal.getX() * 1.0E-4,
                point.y - normal.getY() * 1.0E-4,
                point.z - normal.getZ() * 1.0E-4);
        // It has to belong to the same structure and accept the point.
        if (!main.equals(mainOf(level, holder)) || !accepted(point, holder)) {
            return null;
        }
        return new BlockHitResult(point, hit.getDirection(), holder, hit.isInside());
    }

    /** Whether the point lies within {@link #REACH_FROM_CENTRE} of the block's centre on every axis. */
    public static boolean accepted(Vec3 point, BlockPos pos) {
        Vec3 offset = point.subtract(Vec3.atCenterOf(pos));
        // The check is strict, and the 1.0E-4 above 0.5 lets points lying exactly on a face count.
        return Math.abs(offset.x) < REACH_FROM_CENTRE
                && Math.abs(offset.y) < REACH_FROM_CENTRE
                && Math.abs(offset.z) < REACH_FROM_CENTRE;
    }

    /** The main block position this block belongs to: its own or its bounding block's main, else null. */
    @Nullable
    private static BlockPos mainOf(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(MekanismBlocks.BOUNDING_BLOCK.get())) {
            return BlockBounding.getMainBlockPos(level, pos);
        }
        return Attribute.has(state, AttributeHasBounding.class) ? pos : null;
    }

    /** Whether the block is registered under this mod's namespace. */
    private static boolean ours(BlockState state) {
        // Checks the block's registry name, not the block entity type as NativePacketAccess does.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace()
                .equals("mekanismengineering");
    }
}
