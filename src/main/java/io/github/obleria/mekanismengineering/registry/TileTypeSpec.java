package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForge;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.InsideAccess;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.base.TileEntityUpdateable;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Shared registration shapes for block-entity types and machine block types: a plain {@code mek}
 * type, the {@code mekCard} variant with a config card, the {@code forge} variant with a laser
 * receptor, the {@code sealed} variant via {@link InsideAccess}, and variants with capabilities
 * stripped.
 */
public final class TileTypeSpec {

    private TileTypeSpec() {
    }

    /** Mekanism's standard block-entity-type builder for {@code block}. */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> mek(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // Every variant below starts from mekBuilder, Mekanism's standard builder. The refinery
        // ports instead use register.builder so that only their own handlers are registered.
        return register.mekBuilder(block, factory);
    }

    /** {@link #mek} plus the config card capability. */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> mekCard(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // Card support is added through withSimple, so no per-side handler lambda is needed.
        return TileTypeSpec.<BE>mek(register, block, factory).withSimple(Capabilities.CONFIG_CARD);
    }

    /** {@link #mekCard} plus the forge's {@code LASER_RECEPTOR} capability. */
    public static <BE extends AbstractForge<?>> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> forge(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // The receptor is looked up through tile.laser() for each side queried. The AbstractForge
        // bound is what makes laser() available.
        return TileTypeSpec.<BE>mekCard(register, block, factory).with(Capabilities.LASER_RECEPTOR, (tile, side) -> tile.laser().receptor(side));
    }

    /** {@link #mekCard} passed through {@link InsideAccess#sealed}. */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> sealed(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // Wraps the mekCard builder, so the config card is already in place when
        // InsideAccess.sealed receives it.
        return InsideAccess.sealed(mekCard(register, block, factory));
    }

    /** {@link #mekCard} with the item capability stripped. */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> noItem(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        return TileTypeSpec.<BE>mekCard(register, block, factory).without(Capabilities.ITEM.block());
    }

    /**
     * {@link #mek} with no automation capability at all: item, fluid, chemical and both energy
     * capabilities are stripped.
     */
    public static <BE extends TileEntityMekanism> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> silent(
          TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        // Starts from mek and not mekCard, so there is no config card either. Both energy
        // capabilities are stripped because either one alone would still leave an energy handler
        // exposed.
        return TileTypeSpec.<BE>mek(register, block, factory).without(Capabilities.ITEM.block())
              .without(Capabilities.FLUID.block())
              .without(Capabilities.CHEMICAL.block())
              .without(Capabilities.STRICT_ENERGY.block())
              .without(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK);
    }

    /**
     * Energy upgrades only, with chemical and energy side configuration.
     */
    public static <TILE extends TileEntityUpdateable> BlockTypeTile.BlockTileBuilder<BlockTypeTile<TILE>, TILE, ?>
    energyUpgradeOnly(BlockTypeTile.BlockTileBuilder<BlockTypeTile<TILE>, TILE, ?> builder) {
        // Takes a raw BlockTileBuilder and not a MachineSpec, so it works for any
        // TileEntityUpdateable block type. Only ENERGY upgrades are accepted.
        return builder.with(AttributeUpgradeSupport.create(Upgrade.ENERGY))
              .withSideConfig(TransmissionType.CHEMICAL, TransmissionType.ENERGY);
    }

    /** A {@link Machine} block type builder for {@code tile}. */
    public static <TILE extends TileEntityMekanism> MachineSpec<TILE> machine(
          Supplier<TileEntityTypeRegistryObject<TILE>> tile, EngineeringLang description) {
        // Each call wraps a fresh Machine, so no two block types share one.
        return new MachineSpec<>(new Machine<>(tile, description));
    }

    /** The machine block type builder over {@link Machine.MachineBuilder}, with shorter helper names. */
    public static final class MachineSpec<TILE extends TileEntityMekanism>
          extends Machine.MachineBuilder<Machine<TILE>, TILE, MachineSpec<TILE>> {

        /**
         * Only machine() creates these, so every MachineSpec wraps its own Machine.
         */
        private MachineSpec(Machine<TILE> holder) {
            super(holder);
        }

        /** The supported upgrades. */
        public MachineSpec<TILE> upgrades(Upgrade... upgrades) {
            return withSupportedUpgrades(upgrades);
        }

        /** The supported upgrades, set directly as an {@code AttributeUpgradeSupport}. */
        public MachineSpec<TILE> upgradesExact(Upgrade... upgrades) {
            // Adds the AttributeUpgradeSupport directly instead of going through
            // withSupportedUpgrades, as energyUpgradeOnly also does.
            return with(AttributeUpgradeSupport.create(upgrades));
        }

        /** Side configuration for the given transmission types. */
        public MachineSpec<TILE> sideConfig(TransmissionType... types) {
            return withSideConfig(types);
        }

        /** The GUI container and title. */
        public MachineSpec<TILE> guiTitled(
              Supplier<ContainerTypeRegistryObject<? extends MekanismContainer>> container, EngineeringLang title) {
            // The container supplier is passed on unresolved, so the container type need not exist
            // yet.
            return withGui(container, title);
        }
    }
}
