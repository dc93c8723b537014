package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;

import mekanism.common.block.BlockBounding;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tile.interfaces.ISideConfiguration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Makes Mekanism's Configurator work on the bounding blocks of this mod's side-configurable multiblocks
 * by aiming the click at the main block instead.
 */
public final class MultiblockConfigurator {

    private MultiblockConfigurator() {
    }

    /**
     * Sneak-clicking a quantum pump with a configurating Configurator opens its output tab; any other
     * Configurator click on a matching bounding block is redirected to the main block.
     */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getItemStack().getItem() instanceof ItemConfigurator configurator)) {
            return;
        } else if (!event.getEntity().getAbilities().mayBuild) {
            return;
        } else if (event.getEntity().isShiftKeyDown() && Boolean.TRUE.equals(ForeignCall.get(
              MultiblockConfigurator::opensOutputTab, event, Boolean.FALSE, ForeignCall.QUIET, event))) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        BlockPos main = configurableMainOf(event.getLevel(), event.getPos());
        if (main == null) {
            return;
        }
        // Cancelled on both sides; only the server applies the Configurator to the main block.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The client stops here after cancelling, so both sides agree the click was handled.
        if (event.getLevel().isClientSide()) {
            return;
        }
        BlockHitResult hit = event.getHitVec();
        // Only the block position is swapped for the main block's. The hit location and face are
        // kept, so the Configurator acts on the face that was clicked.
        configurator.useOn(new UseOnContext(event.getEntity(), event.getHand(), new BlockHitResult(
              hit.getLocation(), hit.getDirection(), main, hit.isInside())));
    }

    /** True when the click targets a quantum pump; the server then opens its output tab for the player. */
    private static boolean opensOutputTab(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getItemStack().getItem() instanceof ItemConfigurator configurator)
              || !configurator.getMode(event.getItemStack()).isConfigurating()) {
            return false;
        }
        BlockGetter level = event.getLevel();
        BlockPos main = configurableMainOf(level, event.getPos());
        // A click on the pump itself or on one of its bounding blocks both reach the pump.
        BlockEntity target = level.getBlockEntity(main == null ? event.getPos() : main);
        if (!(target instanceof TileEntityQuantumDigitalPump pump)) {
            return false;
        }
        // This runs on both sides and returns true on each, so both cancel, but only the server
        // opens the tab.
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer player) {
            pump.openOutputTab(player);
        }
        return true;
    }

    /**
     * The main block of a bounding block whose machine is side-configurable and belongs to this mod,
     * or null.
     */
    @Nullable
    public static BlockPos configurableMainOf(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(MekanismBlocks.BOUNDING_BLOCK.get())) {
            return null;
        }
        BlockPos main = BlockBounding.getMainBlockPos(level, pos);
        // A bounding block that points at itself, or at a main block that is not
        // side-configurable, is left alone.
        if (main == null || main.equals(pos) || !(level.getBlockEntity(main) instanceof ISideConfiguration)) {
            return null;
        }
        // Only this mod's machines.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(main).getBlock()).getNamespace()
              .equals("mekanismengineering") ? main : null;
    }
}
