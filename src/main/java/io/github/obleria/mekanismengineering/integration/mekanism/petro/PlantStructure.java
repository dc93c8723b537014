package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracks the plant's structure shape and sheds the blocks outside the default
 * footprint when shrinking back to it.
 */
final class PlantStructure {

    private final BlockPos origin;
    private final int defaultShape;
    private final BiConsumer<ServerLevel, BlockPos> shed;
    private final Runnable changed;
    private int shape;

    PlantStructure(BlockPos origin, int defaultShape, BiConsumer<ServerLevel, BlockPos> shed,
            Runnable changed) {
        this.origin = origin;
        this.defaultShape = defaultShape;
        this.shed = shed;
        this.changed = changed;
        shape = defaultShape;
    }

    int shape() {
        return shape;
    }

    /**
     * Restores a saved shape without shedding any blocks.
     */
    void shape(int saved) {
        shape = saved;
    }

    /**
     * Shed every loaded block outside the default footprint. The shape only
     * switches back to the default once no position was left unloaded.
     */
    void shrink(ServerLevel level) {
        // Already at the default shape: nothing is shed and changed does not run.
        if (shape == defaultShape) {
            return;
        }
        boolean complete = true;
        // The scan reaches one block past RADIUS on each side, covering 5 x 5 columns over layers
        // 0 to 3. That is 100 positions, of which 73 lie outside the 3 x 3 x 3 core and are shed.
        for (int x = -PlantReadings.RADIUS - 1; x <= PlantReadings.RADIUS + 1; x++) {
            // &= rather than &&, so every slice is still shed after one reports an unloaded
            // position.
            complete &= shedSlice(level, x);
        }
        if (complete) {
            shape = defaultShape;
            changed.run();
        }
    }

    private boolean shedSlice(ServerLevel level, int x) {
        boolean complete = true;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = 0; y <= PlantReadings.HEIGHT_BLOCKS; y++) {
            for (int z = -PlantReadings.RADIUS - 1; z <= PlantReadings.RADIUS + 1; z++) {
                if (!inNewShape(x, y, z)) {
                    pos.setWithOffset(origin, x, y, z);
                    // Unloaded positions are skipped, not loaded. The shape stays non-default
                    // until a later shrink finds them loaded.
                    if (level.isLoaded(pos)) {
                        shed.accept(level, pos);
                    } else {
                        complete = false;
                    }
                }
            }
        }
        return complete;
    }

    /**
     * Inside the shape the plant is shrinking to, the 3x3 column at the centre.
     */
    private static boolean inNewShape(int x, int y, int z) {
        // y < HEIGHT_BLOCKS keeps layers 0 to 2, so layer 3 above the column is always shed.
        return Math.abs(x) <= PlantReadings.RADIUS
                && Math.abs(z) <= PlantReadings.RADIUS
                && y < PlantReadings.HEIGHT_BLOCKS;
    }
}
