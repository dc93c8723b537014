package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.MultiblockConfigurator;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.RelativeSide;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** Mekanism's Configurator used on a bounding block of this mod's multiblock configures the main block. */
class MultiblockConfiguratorTest {

    /** The last right-click event the game posted, as it ended after every listener. */
    private static PlayerInteractEvent.RightClickBlock posted;

    /** The configurable main block, as the client's level knows it, of the block the last frame highlighted. */
    private static BlockPos highlightedMain;

    static {
        // LOWEST priority with receiveCanceled true means this listener sees the event after every
        // other listener, even when it is canceled, so isCanceled() gives the final outcome.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, PlayerInteractEvent.RightClickBlock.class, event -> posted = event);
        // Runs as the client renders a frame. It records the main block for whatever block the
        // frame highlights.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderHighlightEvent.Block.class, event -> highlightedMain =
                MultiblockConfigurator.configurableMainOf(Minecraft.getInstance().level, event.getTarget().getBlockPos()));
    }

    /** The player right-clicks the face of the block with the item in hand; returns the event the game posted for it. */
    private static PlayerInteractEvent.RightClickBlock click(ServerPlayer player, BlockPos pos, Direction face) {
        // The result is whatever event the listener last stored.
        player.gameMode.useItemOn(player, MachineWorld.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        return posted;
    }

    @Test
    void sneakClickOnABoundingBlockCyclesTheMainBlocksFace() {
        ServerPlayer player = MachineWorld.player("config_user");
        BlockPos at = new BlockPos(7150, -60, 10);
        TileEntityQuantumFluidPump pump = MachineWorld.place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, at, Direction.NORTH);
        BlockPos bounding = at.east().above();
        // The pump fills more than its own block; this position has to be one of its bounding
        // blocks.
        assertTrue(MachineWorld.level().getBlockState(bounding).is(MekanismBlocks.BOUNDING_BLOCK.get()));
        ItemStack configurator = new ItemStack(MekanismItems.CONFIGURATOR.get());
        // Energy mode, so the click acts on the pump's energy side configuration.
        MekanismItems.CONFIGURATOR.get().setMode(configurator, ItemConfigurator.ConfiguratorMode.CONFIGURATE_ENERGY);
        player.setItemInHand(InteractionHand.MAIN_HAND, configurator);
        // The world's east face, seen relative to a pump facing north; this is the face the clicks
        // below should change.
        RelativeSide side = RelativeSide.fromDirections(Direction.NORTH, Direction.EAST);
        DataType before = pump.getConfig().getConfig(TransmissionType.ENERGY).getDataType(side);

        // Mistake: a Configurator click on a plain block is left alone.
        assertFalse(click(player, at.west(3), Direction.EAST).isCanceled());
        // A plain click only tells the face's type.
        assertTrue(click(player, bounding, Direction.EAST).isCanceled());
        assertEquals(before, pump.getConfig().getConfig(TransmissionType.ENERGY).getDataType(side));
        player.setShiftKeyDown(true);
        assertTrue(click(player, bounding, Direction.EAST).isCanceled());
        // Sneaking is turned off again, since the cached player is shared with other tests.
        player.setShiftKeyDown(false);
        assertNotEquals(before, pump.getConfig().getConfig(TransmissionType.ENERGY).getDataType(side));
    }

    /** What the Configurator's face overlay reads when the frame highlights the aimed block. */
    @Test
    void theClientsFrameHighlightsABoundingBlockAsPartOfItsMachine() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(7150, -60, 60);
        MachineWorld.place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, at, Direction.NORTH);
        // East of the pump, looking west and down at the bounding block east of the main block.
        player.teleportTo(MachineWorld.level(), at.getX() + 3.5, at.getY(), at.getZ() + 0.5, 90, 30);
        // One tick lets the client update hitResult and render a frame, which fires the highlight
        // event.
        TestGame.get().tick();
        assertEquals(at.east(), ((BlockHitResult) Minecraft.getInstance().hitResult).getBlockPos());
        assertEquals(at, highlightedMain);
    }

    /** A use-key click the frame names on the main block, at a point inside the bounding block east of it, goes to that block. */
    @Test
    void theUseKeyOnAPointInsideTheNextBlockOfTheStructureIsAimedAtThatBlock() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(7150, -60, 110);
        MachineWorld.place(player, EngineeringBlocks.QUANTUM_FLUID_PUMP, at, Direction.NORTH);
        Minecraft client = Minecraft.getInstance();
        // on top of the east bounding block, 0.3 past the face it shares with the main block
        client.hitResult = new BlockHitResult(new Vec3(at.getX() + 1.3, at.getY() + 1, at.getZ() + 0.5), Direction.UP, at, false);
        client.startUseItem();
        // Closes any screen the use opened, so the client is not left in a menu.
        client.setScreen(null);
        assertEquals(at.east(), ((BlockHitResult) client.hitResult).getBlockPos());
    }
}
