// Stand-in for the Mekanism mod: the container type (and title) a block opens when used.
package mekanism.common.block.attribute;

import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.MenuProvider;
import org.jetbrains.annotations.Nullable;

public class AttributeGui implements Attribute {

    private final Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar;
    @Nullable
    private final ILangEntry customName;

    public AttributeGui(Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar, @Nullable ILangEntry customName) {
        this.containerRegistrar = containerRegistrar;
        this.customName = customName;
    }

    public ContainerTypeRegistryObject<?> getContainerType() {
        return containerRegistrar.get();
    }

    public MenuProvider getProvider(TileEntityMekanism tile, boolean flag) {
        return customName == null ? getContainerType().getProvider(tile.getBlockHolder().value().getName(), tile, flag)
               : getContainerType().getProvider(customName, tile, flag);
    }
}
