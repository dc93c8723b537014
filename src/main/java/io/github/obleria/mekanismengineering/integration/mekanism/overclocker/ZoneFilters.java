/*
 * Holds a Time Overclocker zone's block filter list, answers whether a block passes it under a
 * whitelist or blacklist rule, and converts it to and from NBT and a newline-joined UTF-8 byte
 * form. Every edit works on a copy and, only on success, swaps it in through replace, which clears
 * cached per-block answers and bumps the change counter. That counter also decides when the cached
 * byte form is rebuilt. The read paths decode the texts and replace the whole list at once.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterList;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.common.filter.ListRule;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;

/**
 * The block filter list of a Quantum Digital Time Overclocker, with its saved and network forms.
 */
final class ZoneFilters {

    /**
     * Limit given to every FilterList built here and to decoding.
     */
    public static final int MAX = 64;
    static final String TAG = "EngineeringQuantumOverclockerFilters";
    private static final Logger LOGGER = LogUtils.getLogger();
    /** How long cached answers are kept before they are worked out again. */
    private static final long KEPT_TICKS = 1200;

    private FilterList<FilterSpec> list = new FilterList<>(List.of(), MAX);
    /** Cached answer per block, cleared on every change of the list. */
    private final Map<Block, Boolean> answers = new IdentityHashMap<>();
    private long answeredAt;

    /** Bumped on every change of the list. */
    private int changes;

    /** The encoded list, cached until the next change. */
    private int wireAt = -1;
    private byte[] wire = new byte[0];

    List<FilterSpec> specs() {
        return list.snapshot();
    }

    int changes() {
        return changes;
    }

    boolean allows(boolean whitelist, Block block, long gameTime) {
        // With no filters the cache is skipped and the block counts as unlisted.
        if (list.size() == 0) {
            return ListRule.allows(whitelist, false);
        }
        // Example: answers cached at tick 1000 are dropped at tick 2201, since 1201 > 1200. A game
        // time earlier than answeredAt also restarts the cache.
        if (gameTime - answeredAt > KEPT_TICKS || gameTime < answeredAt) {
            answers.clear();
            answeredAt = gameTime;
        }
        // Worked out once per block per cache period: listed when any filter matches the block's
        // subject.
        boolean listed = answers.computeIfAbsent(block, b -> {
            FilterSpec.Subject subject = BlockCatalog.subject(b);
            return list.snapshot().stream().anyMatch(spec -> spec.matches(subject));
        });
        return ListRule.allows(whitelist, listed);
    }

    /**
     * Applies the action on a copy and keeps the copy only when an add named a block that exists.
     * Fluid filters are refused.
     */
    FilterAdd.Result apply(int action, String id) {
        FilterSpec.Kind kind = FilterAdd.kindOf(action);
        if (kind == null || kind.fluid()) {
            return FilterAdd.Result.REFUSED;
        }
        // A copy, so a refused action leaves the live list, its cache and the change count
        // untouched.
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        // Every kind is accepted here because fluid kinds were already refused above.
        FilterAdd.Result result = FilterAdd.apply(next, action, id, k -> true);
        if (result == FilterAdd.Result.ADDED) {
            List<FilterSpec> now = next.snapshot();
            // Where the new filter landed depends on the action, so its slot is found from the new
            // size.
            FilterSpec added = now.get(FilterAdd.placeOf(action, now.size()));
            if (!BlockCatalog.exists(added.kind(), added.id())) {
                return FilterAdd.Result.REFUSED;
            }
            replace(next);
        }
        // For any result other than ADDED the copy is dropped, and the live list stays as it was.
        return result;
    }

    boolean removeAt(int index) {
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        if (!next.removeAt(index)) {
            return false;
        }
        replace(next);
        return true;
    }

    boolean move(int index, int delta) {
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        if (!next.moveAt(index, delta)) {
            return false;
        }
        replace(next);
        return true;
    }

    private void replace(FilterList<FilterSpec> next) {
        list = next;
        answers.clear();
        ++changes;
    }

    void write(CompoundTag tag) {
        // An empty list writes no key; read then gets an empty ListTag and clears the list.
        if (list.size() > 0) {
            ListTag texts = new ListTag();
            for (String text : FilterSpec.encodeAll(list.snapshot())) {
                texts.add(StringTag.valueOf(text));
            }
            tag.put(TAG, texts);
        }
    }

    void read(CompoundTag tag) {
        List<String> texts = new ArrayList<>();
        ListTag saved = tag.getList(TAG, Tag.TAG_STRING);
        for (int i = 0; i < saved.size(); i++) {
            texts.add(saved.getString(i));
        }
        // Saved data logs dropped filters, while network data from readWire does not.
        readTexts(texts, true);
    }

    List<String> texts() {
        return FilterSpec.encodeAll(list.snapshot());
    }

    byte[] wire() {
        if (wireAt != changes) {
            // Rebuilt only when changes has moved since the last encoding; the clone keeps callers
            // from altering the cached bytes.
            wire = String.join("\n", texts()).getBytes(StandardCharsets.UTF_8);
            wireAt = changes;
        }
        return wire.clone();
    }

    void readWire(byte[] data) {
        // An empty array must mean no filters, since splitting an empty string would yield one
        // empty text.
        readTexts(data.length == 0
                        ? List.of()
                        : List.of(new String(data, StandardCharsets.UTF_8).split("\n")),
                false);
    }

    void readTexts(List<String> texts, boolean warn) {
        FilterSpec.Decoded decoded = FilterSpec.decodeAll(texts, MAX);
        // Unreadable filters are dropped; the warning is logged only once.
        if (warn && !decoded.rejected().isEmpty() && WarnOnce.first("quantum overclocker filters unreadable")) {
            LOGGER.warn(
                    "A Quantum Digital Time Overclocker kept {} filter(s) and dropped {} it could not read (said once)",
                    decoded.specs().size(),
                    decoded.rejected().size());
        }
        // Reading also goes through replace, so cached answers and wire bytes are worked out
        // again.
        replace(new FilterList<>(decoded.specs(), MAX));
    }
}
