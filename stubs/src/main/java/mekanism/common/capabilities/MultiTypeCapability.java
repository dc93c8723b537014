// Stand-in for the Mekanism mod: a block capability and an item capability for the same handler kind.
package mekanism.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

public record MultiTypeCapability<HANDLER, ITEM_HANDLER extends HANDLER>(BlockCapability<HANDLER, @Nullable Direction> block,
                                                                           ItemCapability<ITEM_HANDLER, @Nullable Void> item)
      implements IMultiTypeCapability<HANDLER, ITEM_HANDLER> {

    public static <HANDLER> MultiTypeCapability<HANDLER, HANDLER> create(ResourceLocation name, Class<HANDLER> handlerClass) {
        return new MultiTypeCapability<>(BlockCapability.createSided(name, handlerClass), ItemCapability.createVoid(name, handlerClass));
    }
}
