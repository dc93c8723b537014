package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;

/// The last steps of a relocation: retried IO and the removal of the undo
/// record.
public final class RelocationTail {
    /**
     * Three attempts in all, so at most two 100 ms waits between them.
     */
    public static final int TAIL_ATTEMPTS = 3;

    private static final long TAIL_WAIT_MILLIS = 100;
    static final String COMPLETED_KEY = "Completed";

    private RelocationTail() {}

    /// Runs a step, trying up to [#TAIL_ATTEMPTS] in all with a short wait
    /// between attempts; the last failure is thrown.
    public static void retrying(IoStep step) throws IOException {
        // No bound here: the loop ends by returning on success or by throwing on the last attempt.
        for (int attempt = 1; ; attempt++) {
            try {
                step.run();
                return;
            } catch (IOException error) {
                // The last failure is thrown at once, with no wait; earlier ones are only logged.
                if (attempt == TAIL_ATTEMPTS) throw error;
                LogUtils.getLogger().warn("Relocation step failed (attempt {} of {}), trying again", attempt, TAIL_ATTEMPTS, error);
                try {
                    Thread.sleep(TAIL_WAIT_MILLIS);
                } catch (InterruptedException interrupted) {
                    // Keeps the interrupt flag set and stops retrying; the interruption travels
                    // with the IO error.
                    Thread.currentThread().interrupt();
                    error.addSuppressed(interrupted);
                    throw error;
                }
            }
        }
    }

    /// Deletes the undo record; when that fails, overwrites it with a record
    /// marked completed, and logs either way.
    public static void clearRecord(Path file, IoStep delete) {
        try {
            retrying(delete);
        } catch (IOException denied) {
            try {
                // A minimal record marked completed, which leftoverCompleted deletes at the next
                // start.
                CompoundTag done = new CompoundTag();
                done.putInt("Version", 1);
                done.putBoolean(RelocationTail.COMPLETED_KEY, true);
                DurableNbt.write(file, done);
                LogUtils.getLogger().warn(
                        "Relocation undo record {} could not be deleted; marked completed, removed at the next start. The move is kept",
                        file, denied);
            } catch (IOException | RuntimeException marker) {
                denied.addSuppressed(marker);
                LogUtils.getLogger().warn(
                        "Relocation undo record {} could not be deleted nor marked; removal postponed to a restart. The move is saved",
                        file, denied);
            }
        }
    }

    /// Deletes an undo record that is marked completed; returns whether it did.
    /// Any failure to read or delete leaves the file and answers false.
    public static boolean leftoverCompleted(Path file) {
        try {
            // An unmarked record is left in place; a failed read or delete lands in the catch and
            // also answers false.
            if (!RelocationRecord.read(file).getBoolean(RelocationTail.COMPLETED_KEY)) return false;
            Files.delete(file);
            return true;
        } catch (IOException | RuntimeException error) {
            return false;
        }
    }

    /// A step that declares it can throw, so the attempt loop above has
    /// something to catch.
    @FunctionalInterface
    public interface IoStep {
        void run() throws IOException;
    }
}
