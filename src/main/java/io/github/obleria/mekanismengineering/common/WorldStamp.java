package io.github.obleria.mekanismengineering.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The two versions of the mod a world was last upgraded between, kept as saved data of the
 * overworld.
 */
public final class WorldStamp extends SavedData {

    /**
     * Stored as mekanismengineering_world_stamp.dat, which matches the data files
     * WorldUpgradeLogic.backup copies.
     */
    static final String NAME = "mekanismengineering_world_stamp";

    private static final String FROM = "From";
    private static final String TO = "To";

    /** This saved data's own format. */
    private static final int FORMAT = 1;

    /**
     * Empty, never null, so record compares and toTag writes without a null check.
     */
    private String from = "";
    private String to = "";

    /**
     * No data fixer type, so saved stamps are loaded as written.
     */
    private static final Factory<WorldStamp> FACTORY =
        new Factory<>(WorldStamp::new, WorldStamp::load, null);

    public static WorldStamp get(MinecraftServer server) {
        // Always the overworld's storage, so every dimension sees one stamp. Loads it, or makes an
        // empty one.
        return server.overworld().getDataStorage()
            .computeIfAbsent(FACTORY, NAME);
    }

    /** The version the world was upgraded from, empty if no upgrade was recorded. */
    public String from() {
        return from;
    }

    /** The version the world was upgraded to. */
    public String to() {
        return to;
    }

    /** Whether an upgrade has been recorded for this world. */
    public boolean isStamped() {
        return !from.isEmpty();
    }

    /** Records the two versions, marking the data dirty only when they change. */
    public void record(String fromVersion, String toVersion) {
        if (!from.equals(fromVersion) || !to.equals(toVersion)) {
            from = fromVersion;
            to = toVersion;
            setDirty();
        }
    }

    public static WorldStamp fromTag(CompoundTag root) {
        // Read only for the newer-format warning; the number is not used.
        SaveFormat.read(root, FORMAT, "The world stamp");
        WorldStamp stamp = new WorldStamp();
        // A missing key reads as empty, so an old or empty tag gives an unstamped world.
        stamp.from = root.getString(FROM);
        stamp.to = root.getString(TO);
        return stamp;
    }

    public CompoundTag toTag(CompoundTag root) {
        SaveFormat.write(root, FORMAT);
        root.putString(FROM, from);
        root.putString(TO, to);
        return root;
    }

    public static WorldStamp load(CompoundTag root, HolderLookup.Provider provider) {
        return fromTag(root);
    }

    @Override
    public CompoundTag save(CompoundTag root, HolderLookup.Provider provider) {
        return toTag(root);
    }
}
