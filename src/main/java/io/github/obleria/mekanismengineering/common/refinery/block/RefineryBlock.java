package io.github.obleria.mekanismengineering.common.refinery.block;

import io.github.obleria.mekanismengineering.common.refinery.shape.RefineryShapeTable;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of the Ore Refinery frame. Its shape per state comes from {@link RefineryShapeTable};
 * an item used on it goes to the item hook (the wrench and the like), an empty hand to the
 * opener, which opens the refinery the piece belongs to.
 */
public class RefineryBlock extends Block {

    /** Opens the refinery a piece belongs to. */
    @FunctionalInterface
    public interface Opener {
        InteractionResult open(ServerLevel level, BlockPos pos, Player player);
    }

    /** Acts on an item used on a piece. */
    @FunctionalInterface
    public interface ItemUse {
        ItemInteractionResult use(BlockState state, Level level, BlockPos pos, Player player, ItemStack stack);
    }

    private static Opener opener = (level, pos, player) -> InteractionResult.PASS;
    private static ItemUse itemUse = (state, level, pos, player, stack) -> ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

    /** The shapes built so far, per state. */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    public RefineryBlock(Properties properties) {
        super(properties);
    }

    public static void setOpener(Opener hook) {
        opener = hook;
    }

    public static void setItemUse(ItemUse hook) {
        itemUse = hook;
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level,
            @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        return itemUse.use(state, level, pos, player, stack);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hit) {
        return level instanceof ServerLevel server ? opener.open(server, pos, player) : InteractionResult.SUCCESS;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        return shapes.computeIfAbsent(state, this::shapeOf);
    }

    /** The union of the table's boxes for the state; a full block when the table has none. */
    private VoxelShape shapeOf(BlockState state) {
        int[][] boxes = RefineryShapeTable.boxes(BuiltInRegistries.BLOCK.getKey(this).getPath(), stateKey(state));
        if (boxes == null) {
            return Shapes.block();
        }
        VoxelShape shape = Shapes.empty();
        for (int[] box : boxes) {
            shape = Shapes.or(shape, Block.box(box[0], box[1], box[2], box[3], box[4], box[5]));
        }
        return shape.optimize();
    }

    /** The table key of a state: its properties by name, as {@code name=value} joined by commas. */
    static String stateKey(BlockState state) {
        return state.getProperties().stream()
                .sorted(Comparator.comparing(Property::getName))
                .map(property -> property.getName() + "=" + valueName(state, property))
                .collect(Collectors.joining(","));
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
