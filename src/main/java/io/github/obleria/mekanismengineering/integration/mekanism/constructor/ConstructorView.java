/*
 * Holds the constructor GUI's snapshot as plain ints and fixed-size int arrays. refresh copies
 * plan size, options, run progress, status and stock counts from a ConstructorCore. track
 * registers every field with the Mekanism container so the client receives them. The getters then
 * clamp indices and turn ordinals and registry ids back into enums and items. At most ROLES roles
 * and REMOVE waiting items per list are mirrored; anything past those limits is not shown.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorRun;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.PlanOptions;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * MekanismEngineering: everything the GUI shows of a constructor, mirrored into synced fields by
 * {@link #refresh} (server) and read through the getters (client). Items travel as numeric registry ids.
 */
public final class ConstructorView {

    /**
     * Role-indexed arrays are this long, so plan roles past the 32nd are not mirrored and their
     * getters read 0.
     */
    public static final int ROLES = 32;
    /**
     * Number of strip slots in each of the remove and retire lists.
     */
    public static final int REMOVE = 6;

    private final int[] held = new int[ROLES];
    private final int[] taken = new int[ROLES];
    /**
     * Item slots hold numeric registry ids, with -1 marking an empty slot that the getters turn
     * into null.
     */
    private final int[] removeItem = new int[REMOVE];
    private final int[] removeCount = new int[REMOVE];
    private final int[] retireItem = new int[REMOVE];
    private final int[] retireCount = new int[REMOVE];

    private int kind;
    private int width;
    private int height;
    private int depth;
    /**
     * Starts at 1 until the first sync, and gap() clamps it in any case.
     */
    private int gap = 1;
    private int ports;
    private int modes;
    private int modules;
    private int inside;
    /**
     * Cached object returned by options(), rebuilt whenever the four synced option fields no
     * longer match it.
     */
    private PlanOptions options = new PlanOptions(0, 0, 0);
    private int status;
    private int cursor;
    private int placed;
    private int found;
    private int conflicts;
    /**
     * -1 means no role is missing; otherwise it is a role index.
     */
    private int missing = -1;
    private int budget;
    private long energyUsed;

    /**
     * Item slots start at -1 so the client shows empty strips before the first sync arrives.
     */
    ConstructorView() {
        Arrays.fill(removeItem, -1);
        Arrays.fill(retireItem, -1);
    }

    /**
     * The energy budget and usage come in as arguments rather than from the core.
     */
    void refresh(ConstructorCore core, int budgetNow, long used) {
        StructurePlan plan = core.plan();
        ConstructorRun run = core.run();
        kind = plan.kind().ordinal();
        width = plan.width();
        height = plan.height();
        depth = plan.depth();
        gap = plan.gap();
        ports = plan.options().ports();
        modes = plan.options().modes();
        modules = plan.options().modules();
        inside = plan.options().inside();
        // When removal protection is on, PROTECTED replaces whatever status the run reports.
        status = (core.removalProtected() ? ConstructorStatus.PROTECTED : run.status()).ordinal();
        cursor = run.cursor();
        placed = run.placed();
        found = run.found();
        conflicts = run.conflictTotal();
        budget = budgetNow;
        energyUsed = used;
        // Arrays are cleared first so counts from a previous plan with more roles don't stay in
        // the tail.
        Arrays.fill(held, 0);
        Arrays.fill(taken, 0);
        missing = -1;
        List<PlanRole> roles = plan.roles();
        // Indices follow the plan's role order, and the loop stops at ROLES even when the plan has
        // more roles.
        for (int i = 0; i < roles.size() && i < ROLES; i++) {
            String id = roles.get(i).id();
            held[i] = core.stock().held(id);
            taken[i] = core.stock().taken(id);
            // missing becomes the index of the role named by the run, and stays -1 if that role
            // lies past index 31.
            if (id.equals(run.missingRole())) {
                missing = i;
            }
        }
        refreshItems(core.stock().toRemove(), removeItem, removeCount);
        refreshItems(core.stock().toRetire(), retireItem, retireCount);
    }

    /**
     * Packs waiting items into the slots in the map's iteration order. Ids that fail to parse or
     * are not registered are skipped without using a slot, so entries [bad, a, b] fill slots 0 and
     * 1, and entries past the sixth valid one are dropped.
     */
    private static void refreshItems(Map<String, Integer> waiting, int[] items, int[] counts) {
        Arrays.fill(items, -1);
        Arrays.fill(counts, 0);
        int slot = 0;
        for (Map.Entry<String, Integer> entry : waiting.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item != null && slot < REMOVE) {
                // The numeric registry id is what travels as an int; the client turns it back into
                // an Item with byId.
                items[slot] = BuiltInRegistries.ITEM.getId(item);
                counts[slot] = entry.getValue();
                slot++;
            }
        }
    }

    // Registration order is the protocol: every synced field is read and written on both ends.
    void track(MekanismContainer container) {
        container.track(SyncableInt.create(() -> kind, value -> kind = value));
        container.track(SyncableInt.create(() -> width, value -> width = value));
        container.track(SyncableInt.create(() -> height, value -> height = value));
        container.track(SyncableInt.create(() -> depth, value -> depth = value));
        container.track(SyncableInt.create(() -> gap, value -> gap = value));
        container.track(SyncableInt.create(() -> ports, value -> ports = value));
        container.track(SyncableInt.create(() -> modes, value -> modes = value));
        container.track(SyncableInt.create(() -> modules, value -> modules = value));
        container.track(SyncableInt.create(() -> inside, value -> inside = value));
        container.track(SyncableInt.create(() -> status, value -> status = value));
        container.track(SyncableInt.create(() -> cursor, value -> cursor = value));
        container.track(SyncableInt.create(() -> placed, value -> placed = value));
        container.track(SyncableInt.create(() -> found, value -> found = value));
        container.track(SyncableInt.create(() -> conflicts, value -> conflicts = value));
        container.track(SyncableInt.create(() -> missing, value -> missing = value));
        container.track(SyncableInt.create(() -> budget, value -> budget = value));
        // energyUsed is a long, so it uses the long syncable rather than the int one.
        container.track(SyncableLong.create(() -> energyUsed, value -> energyUsed = value));
        container.trackArray(held);
        container.trackArray(taken);
        container.trackArray(removeItem);
        container.trackArray(removeCount);
        container.trackArray(retireItem);
        container.trackArray(retireCount);
    }

    // Getters: role-indexed (same indices as the plan's role order) and strip-indexed.

    public StructureKind kind() {
        StructureKind[] kinds = StructureKind.values();
        // An out-of-range ordinal, such as one from before the first sync, falls back to the first
        // kind.
        return kind >= 0 && kind < kinds.length ? kinds[kind] : kinds[0];
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int depth() {
        return depth;
    }

    public int gap() {
        // The raw synced value is clamped so the GUI always gets a gap the plan accepts.
        return StructurePlan.clampGap(gap);
    }

    // Rebuilt only when a synced option field changed.
    public PlanOptions options() {
        // A new PlanOptions is allocated only when a synced field changed, not on every call.
        if (options.ports() != ports || options.modes() != modes
                || options.modules() != modules || options.inside() != inside) {
            options = new PlanOptions(ports, modes, modules, inside);
        }
        return options;
    }

    public ConstructorStatus status() {
        ConstructorStatus[] all = ConstructorStatus.values();
        // Out-of-range ordinals read as IDLE.
        return status >= 0 && status < all.length ? all[status] : ConstructorStatus.IDLE;
    }

    public boolean canEdit() {
        ConstructorStatus now = status();
        // Editing is allowed only in these four states; every other status, PROTECTED included,
        // locks the plan.
        return now == ConstructorStatus.IDLE || now == ConstructorStatus.DONE
                || now == ConstructorStatus.PLAYER_PAUSED || now == ConstructorStatus.CONFLICT;
    }

    public int cursor() {
        return cursor;
    }

    public int placed() {
        return placed;
    }

    public int found() {
        return found;
    }

    public int conflicts() {
        return conflicts;
    }

    public int missing() {
        return missing;
    }

    public int budget() {
        return budget;
    }

    public long energyUsed() {
        return energyUsed;
    }

    public int held(int role) {
        // Indices outside 0 to 31 read as 0 instead of throwing.
        return role >= 0 && role < ROLES ? held[role] : 0;
    }

    public int taken(int role) {
        return role >= 0 && role < ROLES ? taken[role] : 0;
    }

    public Item removeItem(int slot) {
        // An out-of-range slot or a -1 id gives null, meaning the slot is empty.
        return slot >= 0 && slot < REMOVE && removeItem[slot] >= 0
                ? BuiltInRegistries.ITEM.byId(removeItem[slot]) : null;
    }

    public int removeCount(int slot) {
        return slot >= 0 && slot < REMOVE ? removeCount[slot] : 0;
    }

    public Item retireItem(int slot) {
        return slot >= 0 && slot < REMOVE && retireItem[slot] >= 0
                ? BuiltInRegistries.ITEM.byId(retireItem[slot]) : null;
    }

    public int retireCount(int slot) {
        return slot >= 0 && slot < REMOVE ? retireCount[slot] : 0;
    }
}
