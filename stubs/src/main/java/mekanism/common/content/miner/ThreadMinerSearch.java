// Stand-in for the Mekanism mod: the digital miner's background block search and its state (no world scan is modelled: a search finds nothing).
package mekanism.common.content.miner;

import java.util.function.IntFunction;
import mekanism.api.text.IHasTextComponent;
import mekanism.common.tile.machine.TileEntityDigitalMiner;
import net.minecraft.network.chat.Component;

public class ThreadMinerSearch extends Thread {

    private final TileEntityDigitalMiner tile;
    public State state = State.IDLE;
    public int found;

    public ThreadMinerSearch(TileEntityDigitalMiner tile) {
        this.tile = tile;
        setDaemon(true);
    }

    public TileEntityDigitalMiner getTile() {
        return tile;
    }

    @Override
    public void run() {
        // No blocks are scanned in this stub: the state goes straight to FINISHED with found at 0.
        // Mekanism's search walks the miner's area and counts the blocks that match its filters.
        state = State.SEARCHING;
        found = 0;
        state = State.FINISHED;
    }

    public enum State implements IHasTextComponent {
        IDLE("idle"),
        SEARCHING("searching"),
        PAUSED("paused"),
        FINISHED("ready");

        public static final IntFunction<State> BY_ID = id -> id >= 0 && id < values().length ? values()[id] : IDLE;

        private final String key;

        State(String key) {
            this.key = key;
        }

        @Override
        public Component getTextComponent() {
            return Component.translatable("gui.mekanism.digital_miner." + key);
        }
    }
}
