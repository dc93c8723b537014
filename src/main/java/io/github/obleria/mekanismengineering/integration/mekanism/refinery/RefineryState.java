/*
 * Saves and loads the refinery controller's settings and in-progress job under Qor-prefixed keys
 * of a CompoundTag, and wraps the same tag as item CustomData. Writing leaves out the level cap
 * when it is 5, the best tier when it is 0, the multiplier when it is the default, and the whole
 * module tag when the destination is QUANTUM and the module is enabled. Each reader returns the
 * same default when its key is absent or has the wrong type, so a sparse tag reads back as the
 * values that were written. A job tag that lacks its core numbers reads as null, and
 * warnIfUnreadable then logs it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** NBT read/write for the refinery's saved state. */
final class RefineryState {
    private static final Logger LOGGER = LogUtils.getLogger();

    private RefineryState() {
    }

    static void write(
            CompoundTag tag,
            @Nullable RefineryJob job,
            boolean alwaysRun,
            int levelCap,
            ModuleDestination destination,
            boolean moduleEnabled,
            int bestTier
    ) {
        // The format number is always written, unlike the other values, which are skipped at their
        // defaults.
        tag.putInt("QorFormat", RefineryFormat.FORMAT);
        tag.putBoolean("QorAlwaysRun", alwaysRun);
        if (levelCap != 5) {
            tag.putInt("QorLevelCap", levelCap);
        }
        if (bestTier > 0) {
            tag.putInt("QorBestTier", bestTier);
        }
        if (job != null) {
            tag.put("QorJob", savedJob(job));
        }
        // The module sub-tag is written only when the destination or the enabled flag differs from
        // its default. When the sub-tag is absent, destination and moduleEnabled fall back to
        // QUANTUM and true.
        if (destination != ModuleDestination.QUANTUM || !moduleEnabled) {
            tag.put("QorModule", savedModule(destination, moduleEnabled));
        }
    }

    private static CompoundTag savedJob(RefineryJob job) {
        final var saved = new CompoundTag();
        saved.putInt("Slot", job.slot());
        saved.putInt("Progress", job.progress());
        saved.putLong("EnergyPaid", job.energyPaid());
        if (job.multiplier() != RefineryFormat.DEFAULT_MULTIPLIER) {
            saved.putInt("Multiplier", job.multiplier());
        }
        // A legacy job stores only slot, progress, energy paid and the multiplier. When job reads
        // it back, its three speed values come out as 0.
        if (!job.legacy()) {
            saved.putInt("Items", job.items());
            saved.putInt("Ticks", job.ticks());
            saved.putLong("EnergyTotal", job.energyTotal());
        }
        return saved;
    }

    private static CompoundTag savedModule(ModuleDestination destination, boolean moduleEnabled) {
        final var module = new CompoundTag();
        if (destination != ModuleDestination.QUANTUM) {
            module.putString("Destination", destination.name());
        }
        if (!moduleEnabled) {
            module.putBoolean("Enabled", false);
        }
        return module;
    }

    static ModuleDestination destination(CompoundTag tag) {
        if (!tag.contains("QorModule", Tag.TAG_COMPOUND)) {
            return ModuleDestination.QUANTUM;
        }
        final var module = tag.getCompound("QorModule");
        return module.contains("Destination", Tag.TAG_STRING)
                ? ModuleDestination.byName(module.getString("Destination"))
                : ModuleDestination.QUANTUM;
    }

    static boolean moduleEnabled(CompoundTag tag) {
        if (!tag.contains("QorModule", Tag.TAG_COMPOUND)) {
            return true;
        }
        final var module = tag.getCompound("QorModule");
        // A missing Enabled key means the module is enabled. Only a stored numeric false disables
        // it.
        return !module.contains("Enabled", Tag.TAG_ANY_NUMERIC) || module.getBoolean("Enabled");
    }

    static int bestTier(CompoundTag tag) {
        // Clamps into 0 to 5, so a stored 9 reads as 5 and a stored -3 reads as 0.
        return tag.contains("QorBestTier", Tag.TAG_ANY_NUMERIC)
                ? Math.max(0, Math.min(5, tag.getInt("QorBestTier")))
                : 0;
    }

    static boolean alwaysRun(CompoundTag tag) {
        return tag.contains("QorAlwaysRun", Tag.TAG_ANY_NUMERIC) && tag.getBoolean("QorAlwaysRun");
    }

    static int levelCap(CompoundTag tag) {
        // A stored cap passes through MultiplierChoice.validCap, while a missing key gives 5, the
        // same value write leaves out.
        return tag.contains("QorLevelCap", Tag.TAG_ANY_NUMERIC)
                ? MultiplierChoice.validCap(tag.getInt("QorLevelCap"))
                : 5;
    }

    static boolean hasJob(CompoundTag tag) {
        return tag.contains("QorJob", Tag.TAG_COMPOUND);
    }

    static @Nullable RefineryJob job(CompoundTag tag) {
        if (!hasJob(tag)) {
            return null;
        }
        final var saved = tag.getCompound("QorJob");
        // Slot, progress and energy paid must all be numeric tags. If any one is missing, the
        // whole job is dropped as unreadable.
        if (!isNumber(saved, "Slot")
                || !isNumber(saved, "Progress")
                || !isNumber(saved, "EnergyPaid")) {
            return null;
        }
        // a job saved without a multiplier used the default of 2
        final long multiplier = isNumber(saved, "Multiplier") ? saved.getLong("Multiplier") : RefineryFormat.DEFAULT_MULTIPLIER;
        // The speed values count only as a set. If any of Items, Ticks or EnergyTotal is missing,
        // all three are passed as 0, which matches how savedJob leaves them out together.
        final boolean speedRules = isNumber(saved, "Items")
                && isNumber(saved, "Ticks") && isNumber(saved, "EnergyTotal");
        // Values are read as longs, and checking their ranges is left to RefineryJob.checked.
        return RefineryJob.checked(
                saved.getLong("Slot"),
                saved.getLong("Progress"),
                saved.getLong("EnergyPaid"),
                multiplier,
                speedRules ? saved.getLong("Items") : 0L,
                speedRules ? saved.getLong("Ticks") : 0L,
                speedRules ? saved.getLong("EnergyTotal") : 0L
        );
    }

    static void warnIfUnreadable(CompoundTag tag, @Nullable RefineryJob read, BlockPos at) {
        // Warns only when a job tag exists but could not be read, so a controller with no job at
        // all logs nothing.
        if (read == null && hasJob(tag)) {
            LOGGER.warn("Ignoring the unreadable ore job of the Quantum Ore Refinery at {}", LogText.line(at));
        }
    }

    private static boolean isNumber(CompoundTag tag, String key) {
        return tag.contains(key, Tag.TAG_ANY_NUMERIC);
    }

    /**
     * Returns a copy of the item's tag, so edits to the result do not reach the component.
     */
    static @Nullable CompoundTag item(@Nullable CustomData state) {
        return state == null ? null : state.copyTag();
    }

    static CustomData component(
            @Nullable RefineryJob job,
            boolean alwaysRun,
            int levelCap,
            ModuleDestination destination,
            boolean moduleEnabled,
            int bestTier
    ) {
        final var state = new CompoundTag();
        // Reuses write, so the item component carries the same keys and the same left-out defaults
        // as the block's saved tag.
        write(state, job, alwaysRun, levelCap, destination, moduleEnabled, bestTier);
        return CustomData.of(state);
    }
}
