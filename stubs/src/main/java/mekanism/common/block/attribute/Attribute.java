// Stand-in for the Mekanism mod: a trait of a Mekanism block type (facing, active state, energy, GUI, bounding blocks, ...), looked up by class.
package mekanism.common.block.attribute;

import java.util.Collection;
import java.util.List;
import mekanism.common.content.blocktype.BlockType;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface Attribute {

    static boolean has(BlockState state, Class<? extends Attribute> type) {
        return has(state.getBlock(), type);
    }

    static boolean has(Block block, Class<? extends Attribute> type) {
        BlockType blockType = BlockType.get(block);
        return blockType != null && blockType.has(type);
    }

    static boolean has(Holder<Block> block, Class<? extends Attribute> type) {
        return has(block.value(), type);
    }

    @Nullable
    static <T extends Attribute> T get(BlockState state, Class<T> type) {
        return get(state.getBlock(), type);
    }

    @Nullable
    static <T extends Attribute> T get(Block block, Class<T> type) {
        BlockType blockType = BlockType.get(block);
        return blockType == null ? null : blockType.get(type);
    }

    @Nullable
    static <T extends Attribute> T get(Holder<Block> block, Class<T> type) {
        return get(block.value(), type);
    }

    static <T extends Attribute> T getOrThrow(Holder<Block> block, Class<T> type) {
        T attribute = get(block, type);
        if (attribute == null) {
            throw new IllegalStateException("Expected block " + block.value() + " to have attribute " + type.getSimpleName());
        }
        return attribute;
    }

    static Collection<Attribute> getAll(Block block) {
        BlockType blockType = BlockType.get(block);
        return blockType == null ? List.of() : blockType.getAll();
    }

    static boolean isActive(BlockState state) {
        AttributeStateActive active = get(state, AttributeStateActive.class);
        return active != null && active.isActive(state);
    }

    static BlockState setActive(BlockState state, boolean active) {
        AttributeStateActive attribute = get(state, AttributeStateActive.class);
        return attribute == null ? state : attribute.setActive(state, active);
    }

    @Nullable
    static Direction getFacing(BlockState state) {
        AttributeStateFacing attribute = get(state, AttributeStateFacing.class);
        return attribute == null ? null : attribute.getDirection(state);
    }

    static BlockState setFacing(BlockState state, Direction facing) {
        AttributeStateFacing attribute = get(state, AttributeStateFacing.class);
        return attribute == null ? state : attribute.setDirection(state, facing);
    }
}
