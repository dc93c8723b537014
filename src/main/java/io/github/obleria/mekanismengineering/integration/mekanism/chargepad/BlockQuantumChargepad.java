/*
 * Defines the charge pad block, a Mekanism tile block with a metal map colour. Its collision shape
 * is a thin floor slab for everything except projectiles, which get the full shape the parent
 * block reports.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.registry.EngineeringBlockTypes;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class BlockQuantumChargepad extends BlockTile.BlockTileModel<TileEntityQuantumChargepad, BlockTypeTile<TileEntityQuantumChargepad>> {
    /**
     * A slab covering the whole block face and one sixteenth high (box takes pixel units from 0 to
     * 16). Feet resting on it sit at 0.0625, inside the 0.4-high area that PadCharger scans.
     */
    private static final VoxelShape BASE = box(0, 0, 0, 16, 1, 16);

    public BlockQuantumChargepad() {
        super(EngineeringBlockTypes.QUANTUM_CHARGEPAD, properties -> properties.mapColor(MapColor.METAL));
    }

    @NotNull
    @Override
    protected VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                           @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // Only a projectile's entity context takes the parent shape. Every other entity, and any
        // context not tied to an entity, collides with the slab.
        if (context instanceof EntityCollisionContext entityContext
                && entityContext.getEntity() instanceof Projectile) {
            return super.getCollisionShape(state, level, pos, context);
        }
        return BASE;
    }
}
