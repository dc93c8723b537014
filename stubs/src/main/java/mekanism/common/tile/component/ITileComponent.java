// Stand-in for the Mekanism mod: a part of a tile (config, ejector, upgrades...) ticked and saved with it.
package mekanism.common.tile.component;

import mekanism.common.inventory.container.MekanismContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface ITileComponent {
    default void tick() {
    }

    default void removed() {
    }

    void read(CompoundTag tag, HolderLookup.Provider provider);

    void write(CompoundTag tag, HolderLookup.Provider provider);

    default void trackForMainContainer(MekanismContainer container) {
    }
}
