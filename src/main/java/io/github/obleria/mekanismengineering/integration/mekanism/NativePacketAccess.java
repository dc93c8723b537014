package io.github.obleria.mekanismengineering.integration.mekanism;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicPlantContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveQuantumNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryMenus;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.UUID;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side checks for Mekanism's native packets aimed at this mod's block entities: reach, security,
 * and an open menu that still belongs to the targeted block entity.
 */
public final class NativePacketAccess {
    private NativePacketAccess() {
    }

    private static final String OUT_OF_REACH = "out of reach";

    /** Whether the block entity's type is registered under this mod's namespace. */
    private static boolean isEngineering(@Nullable BlockEntity tile) {
        return tile != null && "mekanismengineering"
                .equals(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(tile.getType()).getNamespace());
    }

    /**
     * Whether the packet aimed at {@code tile} may be acted upon. Always true for block entities of other
     * mods; for ours a refusal is logged and shown to the player.
     */
    public static boolean allows(Player player, @Nullable BlockEntity tile) {
        // Block entities of other mods are passed through without checks, logging or a message.
        if (!isEngineering(tile)) {
            return true;
        }
        // Worked out once so the log line and the player's message give the same reason.
        String refusal = refusal(player, tile);
        if (refusal != null) {
            logRefusal(player, tile, refusal);
            tell(player, tile, refusal);
        }
        return refusal == null;
    }

    /**
     * Whether a packet may change a frequency of this {@code type} on this machine. A security frequency
     * may only be changed by the machine's owner. On the server the sending player, when online, must also
     * pass {@link #allows}.
     */
    public static boolean admitsFrequencyChange(TileEntityMekanism tile, FrequencyType<?> type, UUID player) {
        // The owner rule comes first and holds on both sides; a null sender never changes a
        // security frequency.
        if (type == FrequencyType.SECURITY && (player == null || !player.equals(tile.getOwnerUUID()))) {
            return false;
        }
        // Off a server level, including a tile with no level, only the owner rule above applies.
        if (!(tile.getLevel() instanceof ServerLevel level)) {
            return true;
        }
        // A sender who is not online is admitted without the reach, security and menu checks.
        ServerPlayer who = level.getServer().getPlayerList().getPlayer(player);
        return who == null || allows(who, tile);
    }

    /** Runs the change only when {@link FrequencyGuard#admitsRemoval} admits it. */
    public static void whenAdmitted(TileEntityMekanism tile, FrequencyType<?> type, UUID player, Runnable change) {
        if (FrequencyGuard.admitsRemoval(tile, type, player)) {
            change.run();
        }
    }

    /**
     * Runs the deletion only when {@link FrequencyGuard#admitsRemoval} admits it and the radioactive
     * quantum network does not refuse it.
     */
    public static void whenRemovable(TileEntityMekanism tile, FrequencyType<?> type,
            Frequency.FrequencyIdentity data, UUID player, Runnable remove) {
        if (FrequencyGuard.admitsRemoval(tile, type, player)
                && !RadioactiveQuantumNetwork.refusesDeletion(tile, type, data, player)) {
            remove.run();
        }
    }

    /**
     * Shows the refusal on the player's action bar.
     *
     * @param player  the player it is shown to
     * @param tile    the block the refusal is about
     */
    private static void tell(Player player, BlockEntity tile, String refusal) {
        // Only shown while the player has the menu of this very block entity open.
        if (player.containerMenu instanceof MekanismTileContainer<?> menu
                && menu.getTileEntity() == tile) {
            // The reach message is picked by comparing with OUT_OF_REACH, so refusal must return
            // that constant for it. The true argument sends the message to the action bar instead
            // of chat.
            player.displayClientMessage((refusal.equals(OUT_OF_REACH)
                    ? EngineeringLang.PACKET_REFUSED_REACH : EngineeringLang.PACKET_REFUSED).translate(), true);
        }
    }

    /** The reason the packet is refused, or {@code null} when there is none. */
    @Nullable
    private static String refusal(Player player, BlockEntity tile) {
        // The first failing check decides the reason, so this order decides which reason is logged
        // and whether the reach message is shown.
        if (!player.isAlive() || player.isSpectator()) {
            return "player dead or spectator";
        }
        if (tile.isRemoved()) {
            return "block entity removed";
        }
        // Compared by identity, so a player in another dimension is refused even at the same
        // coordinates.
        if (player.level() != tile.getLevel()) {
            return "other level";
        }
        if (!player.level().hasChunkAt(tile.getBlockPos())) {
            return "chunk not loaded";
        }
        // The refinery and plant checks must come before the vanilla fallback, since those tiles
        // would match it as well.
        if (!withinReach(player, tile)) {
            return OUT_OF_REACH;
        }
        if (!IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), tile.getBlockPos(), tile)) {
            return "security refuses";
        }
        return menuRefusal(player, tile);
    }

    /**
     * Whether the player is within reach of {@code tile}: the Refinery Controller and the Petrogenic Plant
     * use their own menu checks, everything else the vanilla block entity check.
     */
    private static boolean withinReach(Player player, BlockEntity tile) {
        if (tile instanceof TileEntityRefineryController refinery) {
            return RefineryMenus.withinReach(refinery, player);
        }
        if (tile instanceof TileEntityPetrogenicPlant plant) {
            return PetrogenicPlantContainer.withinReach(plant, player);
        }
        return Container.stillValidBlockEntity(tile, player);
    }

    /**
     * The refusal that comes from the open menu: it must be a tile menu of this very block entity and
     * still be valid.
     */
    @Nullable
    private static String menuRefusal(Player player, BlockEntity tile) {
        if (player.containerMenu instanceof MekanismTileContainer<?> menu) {
            // Compared by identity: a new block entity at the same position counts as another
            // instance.
            if (menu.getTileEntity() != tile) {
                return "open menu belongs to another block entity instance (menu at "
                        + menu.getTileEntity().getBlockPos().toShortString() + ")";
            }
            if (!menu.stillValid(player)) {
                return "menu no longer valid";
            }
            return null;
        }
        // Any other menu refuses, including the player's own inventory menu when nothing else is
        // open.
        return "open menu is not a tile menu: " + player.containerMenu.getClass().getSimpleName();
    }

    /**
     * Logs a refused packet, at most once every five seconds.
     *
     * @param player  the player who sent it
     * @param tile    the block the packet was aimed at
     * @param refusal the reason it was refused
     */
    private static void logRefusal(Player player, BlockEntity tile, String refusal) {
        long now = System.currentTimeMillis();
        // One timestamp for all players and blocks. Refusals inside the window are left out of the
        // log but are still shown to the player. The field starts at 0, so the first refusal is
        // always logged.
        if (now - lastRefusalLog < 5_000L) {
            return;
        }
        lastRefusalLog = now;
        LogUtils.getLogger().warn("Native Mekanism packet from {} dropped for {} at {}: {}",
                LogText.line(player.getGameProfile().getName()),
                LogText.line(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(tile.getType())),
                LogText.line(tile.getBlockPos().toShortString()), LogText.line(refusal));
    }

    /**
     * Whether {@code tracker} is the tile tracker that belongs to the window {@code key}.
     *
     * @param tracker the tracker to check, or {@code null} when there is none
     */
    public static boolean admitsTracking(TileEntityMekanism tile, Object key,
            @Nullable MekanismContainer.ISpecificContainerTracker tracker) {
        // windowOf yields Integer values, so only an Integer key of 0, 1 or 2 can match. An
        // unknown tracker gives null, which never equals key.
        return tracker != null && key.equals(windowOf(tile, tracker));
    }

    /** The window a tile tracker belongs to, or null. */
    @Nullable
    private static Integer windowOf(TileEntityMekanism tile, MekanismContainer.ISpecificContainerTracker tracker) {
        // 0 is the ejector and 1 the side configuration of a machine that has them.
        if (tile instanceof ISideConfiguration sides) {
            // Trackers are matched by identity against the machine's own ejector, config and
            // component.
            if (tracker == sides.getEjector()) {
                return 0;
            }
            if (tracker == sides.getConfig()) {
                return 1;
            }
        }
        // 2 is the tile's own component.
        return tracker == tile.getComponent() ? 2 : null;
    }

    // Time of the last refusal written to the log, limiting those lines to one every five seconds.
    private static long lastRefusalLog;
}
