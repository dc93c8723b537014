/*
 * Routes a Mekanism machine block's harvest so that, on the server and for a real player, each
 * drop is offered to the player's inventory before any remainder is spawned in the world. One
 * guard chooses between this custom path and the superclass behaviour, which is used unchanged
 * otherwise.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import java.util.function.UnaryOperator;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Breaking the controller on the server by a real, non-creative player puts the
 * drops straight into the player's inventory; whatever does not fit is dropped
 * at the block. All other cases use the default harvest behaviour.
 */
public final class BlockUpgradeController
        extends BlockTile.BlockTileModel<TileEntityUpgradeController, Machine<TileEntityUpgradeController>> {

    /**
     * Passes the machine type and the properties operator unchanged to the Mekanism prefab.
     */
    public BlockUpgradeController(Machine<TileEntityUpgradeController> type,
                                  UnaryOperator<BlockBehaviour.Properties> properties) {
        super(type, properties);
    }

    @Override
    public void m_6240_(@NotNull Level world, @NotNull Player player, @NotNull BlockPos pos,
                        @NotNull BlockState state, @Nullable BlockEntity te, @NotNull ItemStack stack) {
        // All four checks must pass: a server level (bound as level for the calls below), a
        // non-null block entity, a player that is not a FakePlayer, and a false ability flag.
        if (world instanceof ServerLevel level && te != null && !(player instanceof FakePlayer) && !player.m_150110_().f_35937_) {
            player.m_36246_(Stats.f_12949_.m_12902_(this));
            player.m_36399_(0.005F);
            for (ItemStack drop : m_49874_(state, level, pos, te, player, stack)) {
                // The same stack object is tested right after this call, so only what the
                // inventory call leaves in it is spawned at pos.
                player.m_150109_().m_36054_(drop);
                if (!drop.m_41619_()) {
                    m_49840_(world, pos, drop);
                }
            }
            // Runs only after every drop has been handed out, passing the tool stack and true.
            state.m_222967_(level, pos, stack, true);
        } else {
            // If any check fails (a client level, a missing block entity, a fake player or the
            // flag set), the superclass handles the harvest.
            super.m_6240_(world, player, pos, state, te, stack);
        }
    }
}
