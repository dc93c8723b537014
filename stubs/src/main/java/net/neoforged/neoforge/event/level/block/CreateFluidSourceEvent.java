// Stand-in for NeoForge: CreateFluidSourceEvent, asks whether a flowing fluid block may turn into a source.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CreateFluidSourceEvent extends BlockEvent {
    private boolean canConvert;

    /**
     * NeoForge keeps the vanilla result readable after a change; this stub overwrites it.
     */
    public CreateFluidSourceEvent(Level level, BlockPos pos, BlockState state, boolean vanillaResult) {
        super(level, pos, state);
        this.canConvert = vanillaResult;
    }

    @Override
    public Level getLevel() {
        return (Level) super.getLevel();
    }

    public boolean canConvert() {
        return canConvert;
    }

    public void setCanConvert(boolean convert) {
        this.canConvert = convert;
    }
}
