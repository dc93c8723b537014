package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.SaveFormat;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Save/load of the miner's custom data, its registry identity, and the redstone and
 * comparator handling of its bounding blocks.
 */
public abstract class QuantumMinerSave extends QuantumMinerSearch {

    /** Version of this block's saved NBT, checked through {@link SaveFormat}. */
    public static final int SCHEMA_VERSION = 1;

    /** NBT keys of the custom data. */
    static final String TAG_COMPLETE = "EngineeringSearchComplete";
    /**
     * These keys are stored in saved data. Renaming one loses that value in existing saves.
     */
    static final String TAG_ZONES = "EngineeringZones";
    static final String TAG_MINED = "EngineeringMinedThisCycle";
    static final String TAG_MINER_ID = "EngineeringMinerId";
    private static final String TAG_VERSION = "EngineeringQuantumVersion";

    /** How many redstone power sources are powering the miner's bounding blocks. */
    int numPowering;

    protected QuantumMinerSave(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Stamps this miner with its registry identity, {@linkplain #minerId}, and records it
     * in the {@link QuantumMinerIndex}. Server-side only; safe to call repeatedly.
     *
     * <p>A miner that already has an id keeps it, unless the index records that id at
     * another position that still holds a miner with the same id (see
     * {@link #recordedElsewhere}); then a fresh id is minted.
     */
    final void claimIdentity() {
        // A client-side level fails the cast: the client has no index to write.
        if (!(level instanceof ServerLevel serverLevel)) return;

        QuantumMinerIndex index = QuantumMinerIndex.get(serverLevel.getServer());
        GlobalPos here = GlobalPos.of(level.dimension(), worldPosition);
        UUID claimedId = minerId;
        if (claimedId != null) {
            GlobalPos known = index.find(claimedId);
            // The id is kept when the index has no entry for it, when the entry is this position,
            // or when the other record is stale. It is also kept when the dimension is missing, or
            // when the miner there is this one, removed, or holds another id. Only a live second
            // miner with the same id forces a new id.
            if (known != null && !known.equals(here) && recordedElsewhere(serverLevel, known, claimedId)
                    && claimedId.equals(minerId)) {
                minerId = null;
            }
        }
        if (minerId == null) {
            // A minted id must be saved, or a reload would mint another.
            minerId = UUID.randomUUID();
            markForSave();
        }
        // Always written, so the index points here even when the id did not change.
        index.put(minerId, here);
    }

    /**
     * Whether the record at {@code known} belongs to another miner with this id. A missing
     * dimension counts as no; an unloaded chunk counts as yes, since it is not loaded to
     * check.
     */
    private boolean recordedElsewhere(ServerLevel serverLevel, GlobalPos known, UUID claimedId) {
        ServerLevel target = serverLevel.getServer().getLevel(known.dimension());
        if (target == null) return false;
        // The chunk is not loaded just to check. The record counts as taken, so this miner gets a
        // fresh id.
        if (!target.hasChunkAt(known.pos())) return true;
        return target.getBlockEntity(known.pos()) instanceof TileEntityQuantumDigitalMiner miner
              && miner != this
              && !miner.isRemoved()
              && claimedId.equals(miner.minerId);
    }

    /** Reads back the custom data: cycle, redstone count, id, zones and mined count. */
    @Override
    protected void readData(@NotNull CompoundTag nbt) {
        cycle.load(nbt, initCalc);
        numPowering = nbt.getInt("num_powering");
        SaveFormat.read(nbt, TAG_VERSION, SCHEMA_VERSION, "A Quantum Digital Miner");
        // A tag without an id leaves the current minerId as it is. This mirrors writeData, which
        // omits the key when the id is null.
        if (nbt.hasUUID(TAG_MINER_ID)) {
            minerId = nbt.getUUID(TAG_MINER_ID);
        }
        zones.read(nbt);
        mining.minedCount().load(nbt);
        // Recomputed only after all settings are loaded.
        energyContainer.updateMinerEnergyPerTick();
    }

    /** Writes the custom data read by {@link #readData}, plus the buffer. */
    @Override
    protected void writeData(@NotNull CompoundTag nbtTags) {
        SaveFormat.write(nbtTags, TAG_VERSION, SCHEMA_VERSION);
        nbtTags.putInt("num_powering", numPowering);
        cycle.save(nbtTags);
        mining.minedCount().save(nbtTags);
        if (minerId != null) nbtTags.putUUID(TAG_MINER_ID, minerId);
        ListTag zoneList = zones.write();
        // No zones tag is written when there is nothing to write.
        if (zoneList != null) nbtTags.put(TAG_ZONES, zoneList);
        buffer.save(registries(), nbtTags, getBlockPos());
    }

    @Deprecated
    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        tag.remove("num_powering");
        tag.remove("state");
        tag.remove(TAG_MINED);
    }

    /** The player to send notices to: the owner. */
    @Nullable
    public UUID noticeRecipient() {
        return getOwnerUUID();
    }

    @Override
    public void setLevel(@NotNull Level world) {
        super.setLevel(world);
        // Energy use is recomputed once a level is set, as it is after readData.
        energyContainer.updateMinerEnergyPerTick();
    }

    /** Called when new config data is applied: resets a live cycle and restarts a running one. */
    @Override
    public void configurationDataSet() {
        super.configurationDataSet();
        // Captured before reset(), because reset() clears the cycle and isRunning() would then
        // read false.
        boolean wasRunning = isRunning();
        if (!cycle.idle()) {
            reset();
        }
        if (wasRunning) {
            start();
        }
    }

    /** @return whether the miner is powered, either directly or via a bounding block. */
    public boolean isPowered() {
        return redstone || numPowering > 0;
    }

    /** Counts the bounding blocks receiving redstone power, for {@link #isPowered()}. */
    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only crossings of zero change the count: 0 to a positive level adds one, and positive to
        // 0 removes one. A change between two positive levels does nothing.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                numPowering--;
            }
        } else if (newLevel > 0) {
            numPowering++;
        }
    }

    /**
     * Reports a comparator signal only for the upper back bounding block and the left and
     * right bounding blocks on the lower layer; every other offset gives 0.
     */
    public int getBoundingComparatorSignal(Vec3i offset) {
        // Offsets are relative to the main block. For example, facing north gives a back of south
        // (0, 0, 1), so the upper back block is at (0, 1, 1).
        Direction facing = getDirection();
        Direction back = facing.getOpposite();
        if (offset.equals(new Vec3i(back.getStepX(), 1, back.getStepZ()))) {
            return getCurrentRedstoneLevel();
        }
        Direction left = getLeftSide();
        if (offset.equals(new Vec3i(left.getStepX(), 0, left.getStepZ()))) {
            return getCurrentRedstoneLevel();
        }
        Direction right = left.getOpposite();
        if (offset.equals(new Vec3i(right.getStepX(), 0, right.getStepZ()))) {
            return getCurrentRedstoneLevel();
        }
        return 0;
    }
}
