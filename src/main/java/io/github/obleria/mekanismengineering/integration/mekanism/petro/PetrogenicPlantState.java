/*
 * Adds the plant's saved state and its outward-facing behaviour on top of the tick internals.
 * Module items go into the water or lava bay, and recipe choices pass through the lines, marking
 * the tile changed only when a line accepts one. Redstone combines the tile's own signal with a
 * count of powered bounding blocks. Comparator output is given only at the output ports, rotated
 * to the facing. Lines, fluid carries, the powering count and the shape are written to NBT. Line
 * products travel on the item as a data component.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;
import io.github.obleria.mekanismengineering.item.PlantModuleItem;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.HashSet;
import java.util.Set;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The plant's saved state, the module bays, line selection, redstone and bounding-block
 * forwarding, the block-entity data components, and ticket chunks.
 */
public abstract class PetrogenicPlantState extends PetrogenicPlantCore {

    /**
     * How many bounding blocks currently report a signal above zero. It is never loaded below
     * zero.
     */
    private int numPowering;

    private static final String TAG_LINES = "EngineeringPlantLines";
    private static final String TAG_WATER_CARRY = "EngineeringPlantWaterCarry";
    private static final String TAG_LAVA_CARRY = "EngineeringPlantLavaCarry";
    private static final String TAG_SHAPE = "EngineeringPlantShape";

    protected PetrogenicPlantState(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The block neighbours are notified with when the comparator output changes. */
    protected abstract Block boundingBlock();

    /**
     * A module goes into its bay and the remainder comes back; anything else is not the
     * plant's and comes straight back.
     */
    public ItemStack insertModule(ItemStack stack) {
        if (PlantModuleItem.isHydroCondenser(stack)) {
            // The insert is executed as a manual one, and the bay returns whatever did not fit.
            return waterBay.insertItem(stack, Action.EXECUTE, AutomationType.MANUAL);
        }
        if (PlantModuleItem.isMagmaSynthesizer(stack)) {
            return lavaBay.insertItem(stack, Action.EXECUTE, AutomationType.MANUAL);
        }
        return stack;
    }

    public void selectRecipe(int line, int index) {
        // setChanged runs only when the lines report that the selection was taken.
        if (lines.select(level, line, index)) {
            setChanged();
        }
    }

    /** Give every line the same recipe. */
    public void selectRecipeForAll(int index) {
        // Each line goes through selectRecipe, so every line that accepts the recipe marks the
        // tile changed.
        for (int i = 0; i < LINE_COUNT; i++) {
            selectRecipe(i, index);
        }
    }

    @Nullable
    public ResourceLocation recipeId(int line) {
        // The line index must be within 0..LINE_COUNT - 1, since it indexes the lines array
        // directly.
        return lines.lines()[line].recipeId();
    }

    public boolean isPowered() {
        return redstone || numPowering > 0;
    }

    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only crossings to or from zero change the count: 0→5 adds one, 5→3 leaves it, and 3→0
        // removes one.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                numPowering--;
            }
        } else if (newLevel > 0) {
            numPowering++;
        }
    }

    public int getBoundingComparatorSignal(Vec3i offset) {
        // Every output port reports the same comparator level.
        for (StructureRotation.Port port : OUTPUT_PORTS) {
            // The offset is relative to the main block, so each port offset is rotated to the
            // current facing before it is compared.
            if (offset.equals(StructureRotation.rotate(port.offset(), getDirection()))) {
                return getCurrentRedstoneLevel();
            }
        }
        return 0;
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        // The comparator change is also marked for saving.
        markForSave();
        Block bounding = boundingBlock();
        for (StructureRotation.Port port : OUTPUT_PORTS) {
            // Neighbours of each rotated output port are notified, so comparators at any port see
            // the new level.
            level.updateNeighbourForOutputSignal(worldPosition.offset(
                    StructureRotation.rotate(port.offset(), getDirection())), bounding);
        }
    }

    public Set<ChunkPos> getChunkSet() {
        Set<ChunkPos> chunkSet = new HashSet<>();
        // Collects the chunks under the four diagonal positions one block away. A plant at x=8,z=8
        // yields one chunk, and one at x=16,z=16 yields four, because the set drops duplicates.
        for (int xOffset = -1; xOffset <= 1; xOffset += 2) {
            for (int zOffset = -1; zOffset <= 1; zOffset += 2) {
                chunkSet.add(new ChunkPos(worldPosition.offset(xOffset, 0, zOffset)));
            }
        }
        return chunkSet;
    }

    @Override
    protected void writeData(CompoundTag tag) {
        lines.save(tag, TAG_LINES);

        // Index 0 of each carry array holds the work loop's carried amount, saved as a double.
        tag.putDouble(TAG_WATER_CARRY, work.waterCarry[0]);
        tag.putDouble(TAG_LAVA_CARRY, work.lavaCarry[0]);
        tag.putInt("num_powering", numPowering);
        tag.putInt(TAG_SHAPE, structure.shape());
    }

    @Override
    protected void readData(CompoundTag tag) {
        lines.load(tag, TAG_LINES);

        // Loaded carries go through PetrogenicRates.carry before use rather than being stored raw.
        work.waterCarry[0] = PetrogenicRates.carry(tag.getDouble(TAG_WATER_CARRY));
        work.lavaCarry[0] = PetrogenicRates.carry(tag.getDouble(TAG_LAVA_CARRY));
        // A negative saved count is raised to zero.
        numPowering = Math.max(0, tag.getInt("num_powering"));
        // A tag without a shape loads shape 0.
        structure.shape(tag.contains(TAG_SHAPE) ? tag.getInt(TAG_SHAPE) : 0);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The products component is added only when one is returned, so a null result leaves it
        // off the item.
        CustomData products = SynthesisLine.products(lines.lines());
        if (products != null) {
            builder.set(EngineeringDataComponents.PETROGENIC_PRODUCTS.get(), products);
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Reads the component back onto the lines when the block entity takes its data from an
        // item.
        SynthesisLine.applyProducts(input.get(EngineeringDataComponents.PETROGENIC_PRODUCTS.get()), lines.lines());
    }

}
