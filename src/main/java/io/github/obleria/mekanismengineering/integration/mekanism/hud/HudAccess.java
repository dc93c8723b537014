package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.integration.mekanism.frequency.FrequencyKey;

import java.util.UUID;
import java.util.function.BiPredicate;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.api.security.SecurityMode;
import mekanism.common.config.MekanismConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The viewer's right to see a machine's HUD rows.
 *
 * <p>Blocks answer to Mekanism's block security. Frequency-bound links answer to the frequency's
 * {@link SecurityMode} instead: open to everyone when public or when protection is off, otherwise only
 * to the owner, or to a trusted player when the frequency is set to trusted.
 */
public final class HudAccess {

    private HudAccess() {
    }

    /** Whether {@code viewer} may read a block's contents — Mekanism's own rule. */
    public static boolean block(BlockEntity tile, Player viewer) {
        return IBlockSecurityUtils.INSTANCE.canAccess(viewer, tile.getLevel(), tile.getBlockPos(),
                tile.getBlockState(), tile);
    }

    /**
     * Whether {@code viewer} may read through a token frequency: owners always, trusted players when
     * the frequency is so configured, everyone when it is public or no protection is in force.
     */
    public static boolean frequency(@Nullable FrequencyKey key, UUID viewer) {
        // A null key means nothing is linked, so there is no frequency security to apply and the
        // rows are shown.
        if (key == null) {
            return true;
        }
        return frequency(key.securityMode(), key.owner(), viewer, MekanismConfig.general.allowProtection.get(),
                FrequencyKey::trusts);
    }

    /** The shared rule, stated once. */
    public static boolean frequency(SecurityMode mode, @Nullable UUID owner, UUID viewer, boolean protectionOn,
            BiPredicate<UUID, UUID> trusts) {
        // Any one of these opens the rows: protection switched off, a public frequency, no
        // recorded owner, or the viewer being the owner.
        if (!protectionOn || mode == SecurityMode.PUBLIC || owner == null || owner.equals(viewer)) {
            return true;
        }
        // Only TRUSTED consults the trust test; every other mode shuts out everyone but the owner.
        return mode == SecurityMode.TRUSTED && trusts.test(owner, viewer);
    }
}
