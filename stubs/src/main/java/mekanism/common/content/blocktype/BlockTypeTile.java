// Stand-in for the Mekanism mod: a block type whose block has a block entity of a registered type.
package mekanism.common.content.blocktype;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.Upgrade;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.block.attribute.AttributeSideConfig;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityUpdateable;

public class BlockTypeTile<TILE extends TileEntityUpdateable> extends BlockType {

    private final Supplier<? extends TileEntityTypeRegistryObject<? extends TILE>> tileEntityRegistrar;

    public BlockTypeTile(Supplier<? extends TileEntityTypeRegistryObject<? extends TILE>> tileEntityRegistrar, ILangEntry description) {
        super(description);
        this.tileEntityRegistrar = tileEntityRegistrar;
    }

    @SuppressWarnings("unchecked")
    public TileEntityTypeRegistryObject<TILE> getTileType() {
        return (TileEntityTypeRegistryObject<TILE>) tileEntityRegistrar.get();
    }

    public static class BlockTileBuilder<BLOCK extends BlockTypeTile<TILE>, TILE extends TileEntityUpdateable, T extends BlockTileBuilder<BLOCK, TILE, T>>
          extends BlockTypeBuilder<BLOCK, T> {

        protected BlockTileBuilder(BLOCK holder) {
            super(holder);
        }

        public static <TILE extends TileEntityUpdateable> BlockTileBuilder<BlockTypeTile<TILE>, TILE, ?> createBlock(
              Supplier<? extends TileEntityTypeRegistryObject<? extends TILE>> tileEntityRegistrar, ILangEntry description) {
            return new BlockTileBuilder<>(new BlockTypeTile<TILE>(tileEntityRegistrar, description));
        }

        public T withGui(Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar) {
            return with(new AttributeGui(containerRegistrar, null));
        }

        public T withGui(Supplier<? extends ContainerTypeRegistryObject<?>> containerRegistrar, ILangEntry customName) {
            return with(new AttributeGui(containerRegistrar, customName));
        }

        public T withSupportedUpgrades(Upgrade... upgrades) {
            return with(AttributeUpgradeSupport.create(upgrades));
        }

        public T withSideConfig(TransmissionType... types) {
            return with(new AttributeSideConfig(List.of(types)));
        }
    }
}
