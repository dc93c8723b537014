// Stand-in for the Mekanism mod: a block whose settings a Configuration Card can copy and paste.
package mekanism.api;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;

public interface IConfigCardAccess {
    String getConfigCardName();

    CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player);

    void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data);

    void configurationDataSet();

    BlockEntityType<?> getConfigurationDataType();
}
