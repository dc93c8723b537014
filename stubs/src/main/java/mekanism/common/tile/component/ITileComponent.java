// Stand-in for the Mekanism mod: a part of a tile (config, ejector, upgrades...) ticked and saved with it, and kept on its item.
package mekanism.common.tile.component;

import mekanism.common.inventory.container.MekanismContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ITileComponent {
    default void tick() {
    }

    default void removed() {
    }

    void read(CompoundTag tag, HolderLookup.Provider provider);

    void write(CompoundTag tag, HolderLookup.Provider provider);

    default void trackForMainContainer(MekanismContainer container) {
    }

    default void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    default void applyImplicitComponents(BlockEntity.DataComponentInput input) {
    }
}
