// Stand-in for the Mekanism mod: who may use something owned, from its security mode and the owner's trusted list.
package mekanism.common.lib.security;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.config.MekanismConfig;
import mekanism.common.lib.frequency.FrequencyType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class SecurityUtils {

    private static final SecurityUtils INSTANCE = new SecurityUtils();

    public static SecurityUtils get() {
        return INSTANCE;
    }

    protected SecurityUtils() {
    }

    @Nullable
    public SecurityFrequency getFrequency(@Nullable UUID owner) {
        return owner == null ? null : FrequencyType.SECURITY.getManagerWrapper().getPublicManager().getFrequency(owner);
    }

    public boolean isTrusted(SecurityMode mode, @Nullable UUID owner, UUID player) {
        if (owner == null || owner.equals(player)) {
            return true;
        }
        return switch (mode) {
            case PUBLIC -> true;
            case PRIVATE -> false;
            case TRUSTED -> {
                SecurityFrequency frequency = getFrequency(owner);
                yield frequency != null && frequency.isTrusted(player);
            }
        };
    }

    public boolean canAccess(SecurityMode mode, @Nullable UUID owner, UUID player) {
        return !MekanismConfig.general.allowProtection.get() || isTrusted(mode, owner, player);
    }

    /** Tells the player, on their action bar, that they have no access. */
    public void displayNoAccess(Player player) {
        player.displayClientMessage(Component.translatable("gui.mekanism.noAccess"), true);
    }

    public SecurityMode getEffectiveMode(SecurityMode mode, @Nullable UUID owner) {
        SecurityFrequency frequency = getFrequency(owner);
        return frequency == null || frequency.getSecurityMode() == SecurityMode.PUBLIC ? mode : frequency.getSecurityMode();
    }
}
