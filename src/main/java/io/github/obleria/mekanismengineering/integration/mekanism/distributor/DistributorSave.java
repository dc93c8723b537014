package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributionPlanner;

import java.util.Arrays;
import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Persistence of the distributor's routing state: config and runtime fields are saved so that a
 * save/load cycle preserves mode, weights, credits, counters and overflow.
 */
public abstract class DistributorSave extends DistributorRouter {

    /** Save-format version of this addon's routing data. */
    public static final int SCHEMA_VERSION = 4;

    static final String TAG_VERSION = "EngineeringVersion";
    private static final String TAG_MODE = "EngineeringMode";
    private static final String TAG_ATOMIC = "EngineeringAtomic";
    private static final String TAG_CREDITS = "EngineeringCredits";
    private static final String TAG_TYPE_CREDITS = "EngineeringTypeCredits";
    private static final String TAG_COMPONENTS = "ComponentsTag";
    /** Largest components blob whose per-type credits are saved; bigger ones are skipped. */
    private static final int MAX_SAVED_COMPONENTS_BYTES = 1024;
    private static final String TAG_WEIGHTS = "EngineeringWeights";
    private static final String TAG_DELIVERED = "EngineeringDelivered";
    static final String TAG_INBOUND = "EngineeringInbound";
    private static final String TAG_SOURCE_CURSOR = "EngineeringSourceCursor";
    private static final String TAG_DELAY = "EngineeringDelay";
    private static final String TAG_OVERFLOW = "EngineeringOverflow";
    private static final String TAG_REFERENCE_BATCH = "EngineeringReferenceBatch";
    /** Credit limit, in items. */
    private static final long CREDIT_LIMIT_ITEMS = 1024L;

    protected DistributorSave(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    protected void writeData(@NotNull CompoundTag nbt) {
        saveRoutingData(nbt);
    }

    /** Writes config, runtime state and the overflow buffer. */
    void saveRoutingData(CompoundTag nbt) {
        // Written first; loadRoutingData only warns when the saved version is newer and still
        // reads every field.
        nbt.putInt(TAG_VERSION, SCHEMA_VERSION);
        nbt.putInt(TAG_SOURCE_CURSOR, sourceCursor);
        int[] inbound = new int[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Inbound bits of empty slots are saved as 0.
            inbound[i] = bufferSlots.get(i).isEmpty() ? 0 : inboundMask(i); // stale bits never persist
        }
        nbt.putIntArray(TAG_INBOUND, inbound); // the selection rules survive a save/load
        // Saved by ordinal, so reordering DistributionMode changes what existing saves load as.
        nbt.putByte(TAG_MODE, (byte) mode.ordinal());
        nbt.putBoolean(TAG_ATOMIC, atomic);
        nbt.putLongArray(TAG_CREDITS, credits.fresh());
        nbt.put(TAG_TYPE_CREDITS, typeCreditsTag());
        nbt.putInt(TAG_DELAY, delay);
        // Cloned so later changes to the live array do not reach the written tag.
        nbt.putIntArray(TAG_WEIGHTS, weights.clone());
        nbt.putInt(TAG_REFERENCE_BATCH, referenceBatch);
        nbt.putLongArray(TAG_DELIVERED, delivered.clone());
        // No tag at all when overflow is empty; loading still ends with an empty list because it
        // clears the list first.
        if (!overflow.isEmpty()) {
            nbt.put(TAG_OVERFLOW, overflowTag());
        }
    }

    /**
     * Saved per-type credits as a list of entries {@code {Item, Components, Credits,
     * ComponentsTag?}}: {@code Components} holds the hash of the components blob, and the blob
     * itself is saved when it is not empty. Types whose blob is larger than
     * {@link #MAX_SAVED_COMPONENTS_BYTES} are not saved.
     */
    private ListTag typeCreditsTag() {
        ListTag types = new ListTag();
        credits.types().forEach((type, values) -> {
            if (type.components().sizeInBytes() > MAX_SAVED_COMPONENTS_BYTES) {
                return; // oversized component blobs are not saved
            }
            CompoundTag entry = new CompoundTag();
            entry.putString("Item", type.item());
            entry.putInt("Components", type.components().hashCode());
            if (!type.components().isEmpty()) {
                entry.put(TAG_COMPONENTS, type.components().copy());
            }
            entry.putLongArray("Credits", values);
            types.add(entry);
        });
        return types;
    }

    /** Reads config, runtime state and the overflow buffer. */
    void loadRoutingData(CompoundTag nbt) {
        // floorMod keeps the cursor in 0..SLOT_COUNT-1 for negative or oversized values; e.g. -1
        // becomes SLOT_COUNT-1.
        sourceCursor = Math.floorMod(nbt.getInt(TAG_SOURCE_CURSOR), SLOT_COUNT);
        int[] inbound = nbt.getIntArray(TAG_INBOUND);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Only the low six bits are kept, and slots beyond a shorter saved array start with no
            // inbound bits.
            setInboundMask(i, i < inbound.length ? inbound[i] & 0x3f : 0);
        }
        int version = nbt.getInt(TAG_VERSION);
        if (version > SCHEMA_VERSION) {
            LOGGER.warn("Distributor at {} was saved by a newer Mekanism: Engineering (schema {}); loading best effort.",
                  LogText.line(worldPosition), version);
        }
        mode = DistributionMode.BY_ID.apply(nbt.getByte(TAG_MODE));
        atomic = nbt.getBoolean(TAG_ATOMIC);
        // Clamped to 0..baseTicks(), so a value saved under a longer configured interval cannot
        // hold off the first cycle.
        delay = Math.max(0, Math.min(baseTicks(), nbt.getInt(TAG_DELAY)));
        loadWeights(nbt);
        referenceBatch = nbt.contains(TAG_REFERENCE_BATCH)
              ? Math.max(1, Math.min(MAX_REFERENCE_BATCH, nbt.getInt(TAG_REFERENCE_BATCH)))
              : DEFAULT_REFERENCE_BATCH; // missing from older saves
        // Counters start at zero, so faces missing from the saved array read 0; negative saved
        // values are raised to 0.
        Arrays.fill(delivered, 0L);
        long[] savedDelivered = nbt.getLongArray(TAG_DELIVERED);
        for (int i = 0; i < Math.min(savedDelivered.length, delivered.length); i++) {
            delivered[i] = Math.max(0L, savedDelivered[i]);
        }
        loadCredits(nbt);
        overflow.clear();
        if (nbt.contains(TAG_OVERFLOW, Tag.TAG_LIST)) {
            readOverflow(nbt.getList(TAG_OVERFLOW, Tag.TAG_COMPOUND));
        }
    }

    /** Loads the per-face distribution weights, clamped to the valid range. */
    private void loadWeights(CompoundTag nbt) {
        // Faces missing from the saved array default to weight 1; saved values are clamped to the
        // planner's range.
        Arrays.fill(weights, 1);
        int[] savedWeights = nbt.getIntArray(TAG_WEIGHTS);
        for (int i = 0; i < Math.min(savedWeights.length, weights.length); i++) {
            weights[i] = Math.max(DistributionPlanner.MIN_WEIGHT, Math.min(DistributionPlanner.MAX_WEIGHT, savedWeights[i]));
        }
    }

    /** Loads the face credits and the per-type entries — exact components or bare item id. */
    private void loadCredits(CompoundTag nbt) {
        LinkedHashMap<DistributorItemType, long[]> savedTypes = new LinkedHashMap<>();
        ListTag types = nbt.getList(TAG_TYPE_CREDITS, Tag.TAG_COMPOUND);
        for (int i = 0; i < types.size(); i++) {
            CompoundTag entry = types.getCompound(i);
            // An entry with a saved blob is restored with exactly those components.
            boolean exact = entry.contains(TAG_COMPONENTS, Tag.TAG_COMPOUND);
            // An entry saved without a blob is restored as the bare item only when its Components
            // value is 0; any other entry is discarded.
            if (exact || entry.getInt("Components") == 0) {
                savedTypes.put(new DistributorItemType(entry.getString("Item"),
                      exact ? entry.getCompound(TAG_COMPONENTS).copy() : new CompoundTag()),
                      entry.getLongArray("Credits"));
            }
        }
        // The credit limit scales with creditScale(), like the item credit set during routing.
        credits.load(nbt.getLongArray(TAG_CREDITS), savedTypes, 1099511627776L * creditScale());
    }
}
