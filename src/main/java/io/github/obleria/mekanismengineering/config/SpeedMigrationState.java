package io.github.obleria.mekanismengineering.config;

import io.github.obleria.mekanismengineering.common.SaveFormat;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Whether the one-time speed migration has been done in this world, kept in
 * the overworld's saved data.
 */
public final class SpeedMigrationState extends SavedData {

    static final String NAME = "mekanismengineering_speed_migration";

    private static final String MIGRATED = "Migrated";

    /**
     * The payload format of this saved datum. Stamped on save and checked on
     * load. See {@link SaveFormat}.
     */
    private static final int FORMAT = 1;

    private boolean done;

    private static final Factory<SpeedMigrationState> FACTORY =
            new Factory<>(SpeedMigrationState::new, SpeedMigrationState::load, null);

    /** The state of the server's world, kept in the overworld's data storage. */
    public static SpeedMigrationState get(MinecraftServer server) {
        // The overworld holds the only copy, so every dimension shares one flag per world. A world
        // without saved data gets a new state, not migrated.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /** Has this world been migrated? */
    public boolean isMigrated() {
        return done;
    }

    /** Sets whether this world has been migrated; marks the data dirty on a change. */
    public void setMigrated(boolean migrated) {
        // An unchanged value leaves the data clean, so nothing extra is written on save.
        if (done != migrated) {
            done = migrated;
            setDirty();
        }
    }

    /**
     * Reads the payload back, after checking its format.
     */
    public static SpeedMigrationState fromTag(CompoundTag tag) {
        // The format is checked before the flag is read.
        SaveFormat.read(tag, FORMAT, "The speed migration flag");
        var result = new SpeedMigrationState();
        // CompoundTag.getBoolean gives false for a missing key, so a tag without it reads as not
        // migrated.
        result.done = tag.getBoolean(MIGRATED);
        return result;
    }

    /** Writes the payload at the current format. */
    public CompoundTag toTag(CompoundTag tag) {
        SaveFormat.write(tag, FORMAT);
        tag.putBoolean(MIGRATED, done);
        return tag;
    }

    /**
     * Used by FACTORY when the data is read from disk; the provider is not needed.
     */
    public static SpeedMigrationState load(CompoundTag tag, HolderLookup.Provider provider) {
        return fromTag(tag);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        return toTag(tag);
    }
}
