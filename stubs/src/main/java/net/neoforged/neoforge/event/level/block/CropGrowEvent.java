// Stand-in for NeoForge: CropGrowEvent, asked before a crop grows (Pre, with a result) and told after (Post).
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Pre offers no setResult here, so it stays DEFAULT, and Post drops its original state, which
 * NeoForge returns from getOriginalState.
 */
public abstract class CropGrowEvent extends BlockEvent {
    protected CropGrowEvent(Level level, BlockPos pos, BlockState state) {
        super(level, pos, state);
    }

    public static class Pre extends CropGrowEvent {
        private Result result = Result.DEFAULT;

        public Pre(Level level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }

        public Result getResult() {
            return result;
        }

        public enum Result {
            GROW, DEFAULT, DO_NOT_GROW
        }
    }

    public static class Post extends CropGrowEvent {
        public Post(Level level, BlockPos pos, BlockState original, BlockState state) {
            super(level, pos, state);
        }
    }
}
