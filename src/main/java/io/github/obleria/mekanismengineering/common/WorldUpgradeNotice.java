package io.github.obleria.mekanismengineering.common;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.ModMismatchEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * Tells whoever loads a world what was done to it.
 *
 * <p>{@link WorldUpgradeLogic} decides which version change is backed up, and {@link WorldStamp}
 * keeps the two versions of that change with the world.
 */
public final class WorldUpgradeNotice {

    /**
     * Player tag marking the notice as shown; it is saved with the player, so each player sees it
     * once per world.
     */
    public static final String TAG = "mekanismengineering.upgrade_notice_1_4";

    /**
     * The versions seen by the mismatch check, waiting for the server to start.
     *
     * <p>Cleared when the server stops, so a failed start does not hand them to the next world.
     */
    private static volatile List<String> pending;

    private WorldUpgradeNotice() {
    }

    public static void onModMismatch(ModMismatchEvent event) {
        ArtifactVersion from = event.getPreviousVersion("mekanismengineering");
        ArtifactVersion to = event.getCurrentVersion("mekanismengineering");
        // Either version missing gives null, which also clears whatever an earlier mismatch left
        // pending.
        List<String> versions = from == null || to == null
            ? null : List.of(from.toString(), to.toString());
        // Set before the due check, so every mismatch replaces the earlier one's versions.
        pending = versions;
        if (versions == null
            || !WorldUpgradeLogic.due(versions.get(0), versions.get(1))) {
            return;
        }
        try {
            // Runs on the mismatch event, before onServerStarted records the stamp.
            int copied = WorldUpgradeLogic.backup(event.getLevelDirectory().path(),
                versions.get(0), versions.get(1));
            LogUtils.getLogger().info(
                "Copied {} files of this world to its mekanismengineering-backups folder before the update",
                copied);
        } catch (IOException | RuntimeException e) {
            // A failed copy is logged and loading goes on.
            LogUtils.getLogger().warn(
                "The copy of the mod's files before the update failed: {}", LogText.line(e));
        }
    }

    /** After the server has loaded a world, records the version change in it. */
    public static void onServerStarted(ServerStartedEvent event) {
        List<String> seen = pending;
        // Taken and cleared together, so one start records the change once.
        pending = null;
        // Checked again because pending is set for any version change, not only the due one.
        if (seen == null || !WorldUpgradeLogic.due(seen.get(0), seen.get(1))) {
            return;
        }
        // record marks the data dirty only when the versions differ from the stored ones.
        WorldStamp.get(event.getServer()).record(seen.get(0), seen.get(1));
        LogUtils.getLogger().info(
            "This world was last saved by Mekanism: Engineering {} and is now loaded by {}",
            LogText.line(seen.get(0)), LogText.line(seen.get(1)));
    }

    /** Drops the pending versions when the server stops. */
    public static void onServerStopped(ServerStoppedEvent event) {
        pending = null;
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players with a server go on.
        if (!(event.getEntity() instanceof ServerPlayer player)
            || player.getServer() == null) {
            return;
        }
        WorldStamp stamp = WorldStamp.get(player.getServer());
        // isStamped comes first so unstamped worlds never add the tag. addTag is false when the
        // tag is already held, so the notice shows once per player.
        if (!stamp.isStamped() || !player.addTag(TAG)) {
            return;
        }
        tell(player, "backup", stamp.from(), stamp.to());
        tell(player, "added");
        tell(player, "settings");
    }

    private static void tell(ServerPlayer player, String key, Object... args) {
        // Only the backup line takes the two versions and is gold; the others are gray.
        player.displayClientMessage(Component.translatable(
            "message.mekanismengineering.upgrade." + key, args)
            .withStyle(key.equals("backup") ? ChatFormatting.GOLD : ChatFormatting.GRAY), false);
    }
}
