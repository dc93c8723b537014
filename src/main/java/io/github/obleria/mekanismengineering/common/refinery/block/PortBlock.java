/*
 * Adds a fixed PortRole and a block entity to a facing refinery piece. Other code reads the role
 * through role(), and each placed port gets its block entity from the supplied type.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import io.github.obleria.mekanismengineering.common.refinery.PortRole;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A refinery port: a facing piece with a block entity, playing one {@link PortRole}. */
public class PortBlock extends FacingBlock implements EntityBlock {
    private final PortRole role;
    /**
     * The supplier is resolved only in newBlockEntity, so the type need not be available while the
     * block is being constructed.
     */
    private final Supplier<BlockEntityType<?>> type;

    public PortBlock(Properties properties, PortRole role, Supplier<BlockEntityType<?>> type) {
        super(properties);
        this.role = role;
        this.type = type;
    }

    public PortRole role() {
        return role;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Runs once per placed port and passes the position and state straight to the type's
        // factory.
        return type.get().create(pos, state);
    }
}
