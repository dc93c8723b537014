// Stand-in for NeoForge: ModMismatchEvent, fired on the mod bus when a world was last saved with other mod versions.
package net.neoforged.neoforge.event;

import java.util.Map;

import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * Unlike NeoForge, listeners cannot mark a mod's mismatch as resolved here; only the stored
 * versions can be read.
 */
public class ModMismatchEvent extends Event implements IModBusEvent {
    private final LevelStorageSource.LevelDirectory levelDirectory;
    private final Map<String, ArtifactVersion> previousVersions;
    private final Map<String, ArtifactVersion> currentVersions;

    public ModMismatchEvent(LevelStorageSource.LevelDirectory levelDirectory, Map<String, ArtifactVersion> previousVersions,
            Map<String, ArtifactVersion> currentVersions) {
        this.levelDirectory = levelDirectory;
        this.previousVersions = Map.copyOf(previousVersions);
        this.currentVersions = Map.copyOf(currentVersions);
    }

    public LevelStorageSource.LevelDirectory getLevelDirectory() {
        return levelDirectory;
    }

    public ArtifactVersion getPreviousVersion(String modId) {
        return previousVersions.get(modId);
    }

    public ArtifactVersion getCurrentVersion(String modId) {
        return currentVersions.get(modId);
    }
}
