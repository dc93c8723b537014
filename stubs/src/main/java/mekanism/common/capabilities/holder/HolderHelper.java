// Stand-in for the Mekanism mod: what the slot, tank and energy container helpers share: a holder filled by fixed
// sides relative to the facing, or by the tile's side configuration.
package mekanism.common.capabilities.holder;

import mekanism.api.RelativeSide;
import org.jetbrains.annotations.Nullable;

public abstract class HolderHelper<T> {

    @Nullable
    protected final BasicHolder<T> basic;
    @Nullable
    protected final ConfigHolder<T> config;
    private boolean built;

    protected HolderHelper(@Nullable BasicHolder<T> basic, @Nullable ConfigHolder<T> config) {
        this.basic = basic;
        this.config = config;
    }

    /** Adds to the holder: on the given sides (all when none) of a fixed holder; a configured holder asks its config. */
    protected <X extends T> X add(X item, RelativeSide... sides) {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
        if (basic != null) {
            basic.add(item, sides);
        } else {
            config.slots.add(item);
        }
        return item;
    }

    protected void markBuilt() {
        built = true;
    }
}
