// Stand-in for the Mekanism mod: Mekanism's block security checks (owner, mode, trusted players).
package mekanism.api.security;

import java.util.UUID;
import mekanism.common.lib.security.SecurityUtils;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentSecurity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface IBlockSecurityUtils {
    IBlockSecurityUtils INSTANCE = new IBlockSecurityUtils() {
    };

    @Nullable
    default ISecurityObject securityCapability(Level level, BlockPos pos, @Nullable BlockEntity tile) {
        if (!(tile instanceof TileEntityMekanism mekanism) || mekanism.getSecurity() == null) {
            return null;
        }
        TileComponentSecurity security = mekanism.getSecurity();
        return new ISecurityObject() {
            @Override
            public SecurityMode getSecurityMode() {
                return security.getMode();
            }

            @Override
            public void setSecurityMode(SecurityMode mode) {
                security.setMode(mode);
            }

            @Override
            @Nullable
            public UUID getOwnerUUID() {
                return security.getOwnerUUID();
            }

            @Override
            public void setOwnerUUID(@Nullable UUID owner) {
                security.setOwnerUUID(owner, security.getOwnerName());
            }
        };
    }

    default SecurityMode getSecurityMode(Level level, BlockPos pos, @Nullable BlockEntity tile) {
        ISecurityObject security = securityCapability(level, pos, tile);
        return security == null ? SecurityMode.PUBLIC : SecurityUtils.get().getEffectiveMode(security.getSecurityMode(), security.getOwnerUUID());
    }

    default boolean canAccess(UUID player, Level level, BlockPos pos, @Nullable BlockEntity tile) {
        ISecurityObject security = securityCapability(level, pos, tile);
        return security == null || SecurityUtils.get().canAccess(security.getSecurityMode(), security.getOwnerUUID(), player);
    }

    default boolean canAccess(Player player, @Nullable Level level, BlockPos pos, @Nullable BlockEntity tile) {
        return level == null || canAccess(player.getUUID(), level, pos, tile);
    }

    /**
     * The state is ignored in this stub, and security is read only from a Mekanism block entity;
     * Mekanism uses the state when it looks the block's security up.
     */
    default boolean canAccess(Player player, @Nullable Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity tile) {
        return canAccess(player, level, pos, tile);
    }

    default boolean canAccessOrDisplayError(Player player, @Nullable Level level, BlockPos pos, @Nullable BlockEntity tile) {
        if (canAccess(player, level, pos, tile)) {
            return true;
        }
        SecurityUtils.get().displayNoAccess(player);
        return false;
    }
}
