package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterList;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.common.pump.DryZones;
import io.github.obleria.mekanismengineering.common.pump.PumpFilterEdit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.material.Fluid;

import org.slf4j.Logger;

/**
 * The fluids a pump takes: a list of {@link FilterSpec}s, with the answer per
 * fluid cached for {@link #KEPT_TICKS} or until the list changes.
 */
public final class PumpFilters implements DryZones.Takes {

    /** How many filters a pump can hold. */
    public static final int MAX = 64;
    /** The NBT keys for the filters and for the inverse flag. */
    static final String TAG = "EngineeringDigitalPumpFilters";
    /**
     * Only written when true, so a missing key reads back as false.
     */
    static final String TAG_INVERSE = "EngineeringDigitalPumpFiltersInverse";

    private static final Logger LOGGER = LogUtils.getLogger();

    /** How long the cached answers are kept in {@link #allows}. A minute. */
    private static final long KEPT_TICKS = 20L * 60;

    /**
     * Never edited in place: every change builds a copy and swaps it in through replace.
     */
    private FilterList<FilterSpec> list = new FilterList<>(List.of(), MAX);
    /** The matcher's answers, per fluid asked about. */
    private final Map<Fluid, Boolean> answers = new IdentityHashMap<>();
    private long answeredAt;
    /** Bumped on every change to the list or the inverse flag. */
    private int changes;
    /** Pass the fluids that no filter holds rather than the ones one does. */
    private boolean inverse;

    /** The wire form of this set, cached against {@link #changes}. */
    private int wireAt = -1;
    /**
     * wireAt starts at -1 and changes at 0, so the first wire() call always builds the bytes.
     */
    private byte[] wire = new byte[0];

    public List<FilterSpec> specs() { return list.snapshot(); }

    public int changes() { return changes; }

    /** Whether only the fluids no filter holds are allowed. */
    public boolean inverse() { return inverse; }

    public void toggleInverse() { setInverse(!inverse); }

    /**
     * Clearing the answers and bumping changes only happens on a real flip, so reading a saved
     * false onto a false list leaves the caches alone.
     */
    public void setInverse(boolean value) {
        if (inverse == value) return;
        inverse = value;
        answers.clear();
        changes++;
    }

    @Override
    public boolean takes(Object fluid, long gameTime) {
        // The fluid must be a Fluid, or the cast throws.
        return DigitalPumpReader.allowed((Fluid) fluid, this, gameTime);
    }

    /**
     * Whether a fluid may pass. An empty filter rejects nothing.
     */
    public boolean allows(Fluid fluid, long gameTime) {
        if (list.size() == 0) return true;
        // Answers are dropped when older than KEPT_TICKS or when the clock went backwards. With
        // answeredAt 1000 they still serve at 2200 (gap 1200, not above) and are cleared at 2201.
        if (gameTime - answeredAt > KEPT_TICKS || gameTime < answeredAt) {
            answers.clear();
            answeredAt = gameTime;
        }
        // Keyed by identity, holding the raw match; inversion is applied only at the return.
        Boolean known = answers.get(fluid);
        if (known == null) {
            FilterSpec.Subject subject = FluidCatalog.subject(fluid);
            known = list.snapshot().stream().anyMatch(spec -> spec.matches(subject));
            answers.put(fluid, known);
        }
        // inverted, the fluids the filters do NOT hold pass; the empty filter stays
        // open whatever the switch says.
        return known != inverse;
    }

    /**
     * One spec onto the list. Only fluid and namespace kinds are taken, and the
     * added spec must name something {@link FluidCatalog} knows.
     */
    public FilterAdd.Result apply(int action, String id) {
        FilterSpec.Kind kind = FilterAdd.kindOf(action);
        // Other kinds are refused here, before any copy is made, so the accept-all check passed to
        // FilterAdd.apply sees only these kinds.
        if (kind == null || !(kind.fluid() || kind == FilterSpec.Kind.NAMESPACE)) return FilterAdd.Result.REFUSED;
        // edit a copy; the live list is only replaced once the new spec is accepted
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        FilterAdd.Result result = FilterAdd.apply(next, action, id, k -> true);
        if (result == FilterAdd.Result.ADDED) {
            // read the new spec back from where the action placed it in the copy
            List<FilterSpec> now = next.snapshot();
            // placeOf gives the index the action put the spec at, for the copy's new size.
            FilterSpec added = now.get(FilterAdd.placeOf(action, now.size()));
            // Refused after being added to the copy only: the live list, the answers and changes
            // stay as they were.
            if (!FluidCatalog.exists(added.kind(), added.id())) return FilterAdd.Result.REFUSED;
            replace(next);
        }
        return result;
    }

    /**
     * Adds the fluids held in the given tanks as fluid filters, keeping only those
     * {@link FluidCatalog} knows.
     */
    public FilterAdd.Result addContained(List<String> tanks, boolean first) {
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        FilterAdd.Result result = PumpFilterEdit.addContained(next, tanks, first,
                id -> FluidCatalog.exists(FilterSpec.Kind.FLUID, id));
        // On any result but ADDED the copy is dropped and nothing is bumped.
        if (result == FilterAdd.Result.ADDED) replace(next);
        return result;
    }

    public boolean removeAt(int index) {
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        if (!next.removeAt(index)) return false;
        replace(next);
        return true;
    }

    public boolean move(int index, int delta) {
        FilterList<FilterSpec> next = new FilterList<>(list.snapshot(), MAX);
        if (!next.moveAt(index, delta)) return false;
        replace(next);
        return true;
    }

    /** Drops every filter; false when there were none. */
    public boolean clear() {
        // An empty list is not replaced, so changes does not move and the wire cache stays valid.
        if (list.size() == 0) return false;
        replace(new FilterList<>(List.of(), MAX));
        return true;
    }

    /**
     * Every list change clears the answers and bumps changes, which also makes wire() rebuild.
     */
    private void replace(FilterList<FilterSpec> next) {
        list = next;
        answers.clear();
        changes++;
    }

    public void write(CompoundTag tag) {
        // An empty list writes no key; read then gets an empty ListTag and restores no filters.
        if (list.size() > 0) {
            ListTag texts = new ListTag();
            for (String text : FilterSpec.encodeAll(list.snapshot())) texts.add(StringTag.valueOf(text));
            tag.put(TAG, texts);
        }
        if (inverse) tag.putBoolean(TAG_INVERSE, true);
    }

    public void read(CompoundTag tag) {
        List<String> texts = new ArrayList<>();
        ListTag saved = tag.getList(TAG, Tag.TAG_STRING);
        for (int i = 0; i < saved.size(); i++) texts.add(saved.getString(i));
        // Read always replaces the list, so changes is bumped even when the texts are unchanged.
        readTexts(texts, true);
        setInverse(tag.getBoolean(TAG_INVERSE));
    }

    public List<String> texts() { return FilterSpec.encodeAll(list.snapshot()); }

    /**
     * The filters as one byte array: their texts joined by newlines in UTF-8,
     * cached against {@link #changes}.
     */
    public byte[] wire() {
        if (wireAt != changes) {
            // Two texts of 3 and 4 ASCII characters give 3 + 1 + 4 = 8 bytes.
            wire = String.join("\n", texts()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            wireAt = changes;
        }
        // A copy, so a caller writing into it cannot change the cached bytes.
        return wire.clone();
    }

    /** Reads what {@link #wire} wrote. */
    public void readWire(byte[] data) {
        // Empty data is special-cased because splitting "" gives one empty text rather than none.
        readTexts(data.length == 0 ? List.of()
                : List.of(new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")), false);
    }

    /**
     * Replaces the list with the readable specs among the texts. With {@code warn},
     * unreadable ones are reported once.
     */
    public void readTexts(List<String> texts, boolean warn) {
        FilterSpec.Decoded decoded = FilterSpec.decodeAll(texts, MAX);
        // Wire reads pass warn false, so only NBT loads can log the dropped count.
        if (warn && !decoded.rejected().isEmpty() && WarnOnce.first("digital pump filters unreadable")) LOGGER.warn(
            "A Quantum Digital Pump kept {} filter(s) and dropped {} it could not read (said once)",
                decoded.specs().size(),
                decoded.rejected().size()
        );
        replace(new FilterList<>(decoded.specs(), MAX));
    }

}
