package io.github.obleria.mekanismengineering.common;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Decides whether a version change is the one to back up a world for, and copies the mod's
 * files of the world into a folder named by the two versions.
 *
 * <p>It copies only level.dat, the mod's saved data and its server config, and never over a
 * backup already made for the same change.
 */
public final class WorldUpgradeLogic {

    private static final String MOD_ID = "mekanismengineering";
    /**
     * The trailing dot makes "1.4.0" and "1.4.12" match but not "1.40.0" or a bare "1.4".
     */
    private static final String TARGET = "1.4.";

    private WorldUpgradeLogic() {
    }

    /**
     * Whether the change from {@code from} to {@code to} is the one to make a copy for: into the
     * mod's 1.4 from any other version.
     */
    public static boolean due(String from, String to) {
        // False if either is null, and for 1.4.x to 1.4.y, so only entering 1.4 is backed up.
        return from != null && to != null && to.startsWith(TARGET)
            && !from.startsWith(TARGET);
    }

    /**
     * Copies the files into the world's backup folder for this change and returns how many were
     * copied, or 0 if that folder already exists.
     */
    public static int backup(Path world, String from, String to) throws IOException {
        Path target = world.resolve("mekanismengineering-backups")
            .resolve(safe(from) + "-to-" + safe(to));
        // Any existing folder counts as done. If nothing was copied the folder is never made, so
        // the next load tries again.
        if (Files.exists(target)) {
            return 0;
        }
        int copied = copy(world.resolve("level.dat"), target);
        Path data = world.resolve("data");
        if (Files.isDirectory(data)) {
            // Matches names like mekanismengineering_world_stamp.dat. The stream is closed by try.
            try (DirectoryStream<Path> files = Files.newDirectoryStream(data, MOD_ID + "_*.dat")) {
                for (Path file : files) {
                    copied += copy(file, target.resolve("data"));
                }
            }
        }
        return copied + copy(world.resolve("serverconfig")
            .resolve(MOD_ID + "-server.toml"), target.resolve("serverconfig"));
    }

    private static int copy(Path file, Path folder) throws IOException {
        // A missing file is skipped and counts 0, and its folder is not created.
        if (!Files.isRegularFile(file)) {
            return 0;
        }
        Path name = file.getFileName();
        // Only a root path has no file name.
        if (name == null) {
            return 0;
        }
        Files.createDirectories(folder);
        // No REPLACE_EXISTING: an existing target file throws instead of being overwritten.
        Files.copy(file, folder.resolve(name.toString()), StandardCopyOption.COPY_ATTRIBUTES);
        return 1;
    }

    static String safe(String version) {
        // Keeps the version to one folder name: "1.4.0+mc/x" gives "1.4.0_mc_x".
        return version.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
