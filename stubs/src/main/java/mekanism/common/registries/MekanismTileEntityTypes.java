// Stand-in for the Mekanism mod: block entity types of Mekanism's blocks this mod refers to.
package mekanism.common.registries;

import mekanism.common.Mekanism;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.TileEntityTeleporter;
import mekanism.common.tile.base.TileEntityMekanism;

public class MekanismTileEntityTypes {

    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister(Mekanism.MODID);

    /**
     * Only four block entity types are registered in this stub; Mekanism itself registers one for
     * each of its machines and transmitters.
     */
    public static final TileEntityTypeRegistryObject<TileEntityBoundingBlock> BOUNDING_BLOCK = TILE_ENTITY_TYPES
          .<TileEntityBoundingBlock>builder(MekanismBlocks.BOUNDING_BLOCK, TileEntityBoundingBlock::new)
          .with(mekanism.common.capabilities.Capabilities.ITEM.block(), TileEntityBoundingBlock.proxyCapability(mekanism.common.capabilities.Capabilities.ITEM.block()))
          .with(mekanism.common.capabilities.Capabilities.FLUID.block(), TileEntityBoundingBlock.proxyCapability(mekanism.common.capabilities.Capabilities.FLUID.block()))
          .with(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), TileEntityBoundingBlock.proxyCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block()))
          .with(mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(), TileEntityBoundingBlock.proxyCapability(mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block()))
          .with(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, TileEntityBoundingBlock.proxyCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK))
          .build();
    public static final TileEntityTypeRegistryObject<mekanism.common.tile.transmitter.TileEntityMechanicalPipe> BASIC_MECHANICAL_PIPE = TILE_ENTITY_TYPES
          .<mekanism.common.tile.transmitter.TileEntityMechanicalPipe>builder(MekanismBlocks.BASIC_MECHANICAL_PIPE, mekanism.common.tile.transmitter.TileEntityMechanicalPipe::new)
          .build();
    public static final TileEntityTypeRegistryObject<TileEntityQuantumEntangloporter> QUANTUM_ENTANGLOPORTER = TILE_ENTITY_TYPES
          .<TileEntityQuantumEntangloporter>mekBuilder(MekanismBlocks.QUANTUM_ENTANGLOPORTER, TileEntityQuantumEntangloporter::new)
          .clientTicker(TileEntityMekanism::tickClient)
          .serverTicker(TileEntityMekanism::tickServer)
          .build();
    public static final TileEntityTypeRegistryObject<TileEntityTeleporter> TELEPORTER = TILE_ENTITY_TYPES
          .<TileEntityTeleporter>mekBuilder(MekanismBlocks.TELEPORTER, TileEntityTeleporter::new)
          .clientTicker(TileEntityMekanism::tickClient)
          .serverTicker(TileEntityMekanism::tickServer)
          .build();

    private MekanismTileEntityTypes() {
    }
}
