package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.SaveFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The server-wide gas frequency table. Stores identities, not linked blocks.
 */
public final class GasFrequencies {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Tag names of the saved entry list and of each entry's identity.
     */
    private static final String ENTRIES = "Entries";
    private static final String IDENTITY = "Identity";

    /**
     * The save-format version of the table as a whole.
     */
    private static final int FORMAT = 1;

    /**
     * How many frequencies one player may own, across all modes.
     */
    public static final int MAX_PER_OWNER = 64;

    /**
     * The longest accepted frequency name.
     */
    public static final int MAX_NAME = 16;

    /**
     * The outcome of a create request.
     */
    public enum Created {
        CREATED,
        INVALID_NAME,
        TAKEN,
        TOO_MANY
    }

    /**
     * Insertion-ordered so the view reads the same order every time.
     */
    private final Set<GasKey> identities = new LinkedHashSet<>();
    /**
     * Entries whose identity this version cannot read, kept as they are across saves.
     */
    private final List<CompoundTag> unreadable = new ArrayList<>();
    /**
     * Run after every change to the table.
     */
    private final Runnable changed;
    /**
     * Starts at 0. The feed starts at -1, so its first server read always rebuilds.
     */
    private int version;

    public GasFrequencies() {
        // With no listener, changes notify nothing.
        this(() -> {});
    }

    GasFrequencies(Runnable changed) {
        this.changed = changed;
    }

    /**
     * The frequency table saved with the given server.
     */
    public static GasFrequencies get(MinecraftServer server) {
        return GasSavedData.of(server).rules();
    }

    void read(CompoundTag root, GasNbt nbt) {
        SaveFormat.read(root, FORMAT, "The gas frequencies");
        // The list is read as compounds, so every element casts to CompoundTag.
        for (Tag raw : root.getList(ENTRIES, Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) raw;
            GasKey key = nbt.getKey(entry, IDENTITY);
            if (key != null) {
                // A duplicate saved identity collapses into one entry in the set.
                identities.add(key);
            } else {
                LOGGER.warn("A gas frequency entry could not be read and was kept as it is: {}", LogText.line(entry));
                // A copy is kept so that later edits to the loaded tag cannot alter the preserved
                // entry.
                unreadable.add(entry.copy());
            }
        }
    }

    void write(CompoundTag root, GasNbt nbt) {
        ListTag entries = new ListTag();
        for (GasKey key : identities) {
            CompoundTag entry = new CompoundTag();
            // An identity that putKey refuses is left out of the save.
            if (nbt.putKey(entry, IDENTITY, key)) {
                entries.add(entry);
            }
        }
        // Preserved entries are written after the readable ones, copied on every save.
        unreadable.forEach(entry -> entries.add(entry.copy()));
        root.put(ENTRIES, entries);
        SaveFormat.write(root, FORMAT);
    }

    public boolean exists(GasKey key) {
        return identities.contains(key);
    }

    public int size() {
        return identities.size();
    }

    /**
     * The revision of the table; advances whenever create or delete changes it, so a menu compares two ints instead of serializing the table.
     */
    public int version() {
        return version;
    }

    /**
     * Create the frequency a player asked for; the failures leave the table untouched.
     */
    public Created create(String name, GasMode mode, @Nullable UUID owner) {
        // Names with leading or trailing whitespace are rejected, so " a" is invalid. At most 16
        // characters are allowed.
        if (name.isEmpty() || name.length() > MAX_NAME || !name.equals(name.strip())) {
            return Created.INVALID_NAME;
        }
        // Counts across all modes. A null owner counts all ownerless identities together.
        long owned = identities.stream().filter(key -> Objects.equals(owner, key.owner())).count();
        // The cap is checked before the name, so an owner at 64 gets TOO_MANY even for a taken
        // name.
        if (owned >= MAX_PER_OWNER) {
            return Created.TOO_MANY;
        }
        /* public names are shared by everyone; the other modes are per owner */
        boolean taken = mode == GasMode.PUBLIC ? identities.stream().anyMatch(key -> key.mode() == GasMode.PUBLIC && name.equals(key.name()))
              : identities.contains(GasKey.of(name, mode, owner));
        if (taken) {
            return Created.TAKEN;
        }
        identities.add(GasKey.of(name, mode, owner));
        // Only a real change advances the version and runs the listener.
        version++;
        changed.run();
        return Created.CREATED;
    }

    /**
     * Delete an exact identity; an ownerless identity may be deleted by any player who may use it, which is logged.
     */
    public boolean delete(GasKey key, UUID player) {
        boolean ownerless = key.owner() == null;
        // Removal is attempted only with permission. A missing or forbidden identity returns false
        // and leaves the version as it is.
        if ((ownerless ? mayUse(key, player) : player.equals(key.owner())) && identities.remove(key)) {
            if (ownerless) {
                LOGGER.info("The gas frequency {} ({}) has no owner and was deleted by {}", LogText.line(key.name()), key.mode(), player);
            }
            version++;
            changed.run();
            return true;
        }
        return false;
    }

    /**
     * Resolve a selected identity without guessing: PUBLIC resolves among public names, TRUSTED keeps another owner's trusted record the player may use, else the player's own record for the same name, and PRIVATE resolves only the player's own.
     * <p>
     * Other players' private frequencies never resolve here.
     */
    @Nullable
    public GasKey find(GasKey wanted, UUID player) {
        String name = wanted.name();
        return switch (wanted.mode()) {
            // The first public match in insertion order wins.
            case PUBLIC -> identities.stream().filter(key -> key.mode() == GasMode.PUBLIC && name.equals(key.name())).findFirst().orElse(null);
            case TRUSTED -> {
                GasKey theirs = GasKey.of(name, GasMode.TRUSTED, wanted.owner());
                // When the wanted owner is the player or absent, this goes straight to the
                // player's own trusted record.
                yield wanted.owner() != null && !player.equals(wanted.owner()) && identities.contains(theirs) && mayUse(theirs, player) ? theirs
                      : own(name, GasMode.TRUSTED, player);
            }
            case PRIVATE -> own(name, GasMode.PRIVATE, player);
        };
    }

    @Nullable
    private GasKey own(String name, GasMode mode, UUID player) {
        GasKey mine = GasKey.of(name, mode, player);
        return identities.contains(mine) ? mine : null;
    }

    /**
     * Access by mode, null being a visitor: public opens to everyone, trusted to the owner and its trusted players, private to the owner alone. The rule behind linking, listing and deletion.
     */
    public static boolean mayUse(GasKey key, @Nullable UUID player) {
        return switch (key.mode()) {
            case PUBLIC -> true;
            // A null player, a visitor, never passes trusted or private.
            case TRUSTED -> player != null && (player.equals(key.owner()) || key.trusts(player));
            case PRIVATE -> player != null && player.equals(key.owner());
        };
    }

    /**
     * Whether a block of the level may adopt a selected identity, on the server against the table of the level: a stale selection and one its issuer may no longer use both read as not allowed.
     */
    static boolean canLink(@Nullable Level level, GasKey key, @Nullable UUID player) {
        // Always false on the client or without a level.
        return level != null && !level.isClientSide && get(level.getServer()).exists(key) && mayUse(key, player);
    }

    /**
     * Whether a block with the given owner may adopt the identity for the linker: trusted serves either of them, private only the block's owner, or the linker when the block has none.
     */
    public static boolean holds(GasKey key, @Nullable UUID blockOwner, @Nullable UUID linker) {
        UUID owner = key.owner();
        return switch (key.mode()) {
            case PUBLIC -> true;
            case TRUSTED -> entitled(key, blockOwner) || entitled(key, linker);
            // A set block owner takes precedence over the linker. A private key with no owner
            // never holds.
            case PRIVATE -> owner != null && owner.equals(blockOwner != null ? blockOwner : linker);
        };
    }

    private static boolean entitled(GasKey key, @Nullable UUID who) {
        return who != null && (who.equals(key.owner()) || key.trusts(who));
    }

    /**
     * The identities the given player may use, public ones first, as the menu lists them.
     */
    public List<GasKey> visibleTo(@Nullable UUID player) {
        List<GasKey> visible = new ArrayList<>();
        for (GasKey key : identities) {
            if (mayUse(key, player)) {
                visible.add(key);
            }
        }
        // List.sort is stable and false sorts first, so public keys lead and the rest keep table
        // order.
        visible.sort(Comparator.comparing(key -> key.mode() != GasMode.PUBLIC));
        return visible;
    }
}
