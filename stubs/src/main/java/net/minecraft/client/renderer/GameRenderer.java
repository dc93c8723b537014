// Stand-in for Minecraft: the frame renderer. A frame picks the block the player aims at, draws the level as the
// client's player sees it (NeoForge's level stage events, the block entity renderers near the player and the aimed
// block's highlight event) and the in-game GUI, then the open screen at the mouse's position with NeoForge's event
// after it and the hovered widget's tooltip, and the toasts; the buffers and GUI it draws into reach no pixels. It also
// names the shaders it would hand out.
package net.minecraft.client.renderer;

import java.util.List;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    /** How many chunks around the camera the level is drawn (the game's default render distance). */
    private static final int RENDER_DISTANCE = 12;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    /** One frame: the level and the in-game GUI when a world is joined, then the open screen and the toasts over it. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (renderLevel && minecraft.level != null && minecraft.player != null) {
            // What the player aims at: the block face their line of sight meets within reach.
            minecraft.hitResult = minecraft.player.pick(minecraft.player.blockInteractionRange(), deltaTracker.getGameTimeDeltaPartialTick(false), false);
            renderLevel(deltaTracker);
            minecraft.gui.render(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            Window window = minecraft.getWindow();
            int mouseX = (int) minecraft.mouseHandler.getScaledXPos(window);
            int mouseY = (int) minecraft.mouseHandler.getScaledYPos(window);
            minecraft.screen.renderWithTooltip(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaTicks());
        }
        minecraft.getToasts().render(graphics);
        graphics.flush();
    }

    /**
     * The level from the client's player's eyes: each stage's event in order, with the block entities drawn before the
     * translucent blocks.
     */
    private void renderLevel(DeltaTracker deltaTracker) {
        mainCamera.setup(minecraft.player);
        BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
        dispatcher.level = minecraft.level;
        dispatcher.camera = mainCamera;
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
                renderBlockEntities(dispatcher, poseStack, deltaTracker.getGameTimeDeltaPartialTick(false));
                renderHighlight(poseStack);
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, deltaTracker, mainCamera));
        }
    }

    /** The outline of the aimed block: NeoForge's highlight event first, which may draw over it or cancel it. */
    private void renderHighlight(PoseStack poseStack) {
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                && !minecraft.level.getBlockState(hit.getBlockPos()).isAir()) {
            MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
            NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(hit, mainCamera, poseStack, buffers));
            buffers.endBatch();
        }
    }

    /** The block entities of the loaded chunks in render distance, as the client's level holds them. */
    private void renderBlockEntities(BlockEntityRenderDispatcher dispatcher, PoseStack poseStack, float partialTick) {
        ClientLevel level = minecraft.level;
        int chunkX = SectionPos.blockToSectionCoord(mainCamera.getPosition().x);
        int chunkZ = SectionPos.blockToSectionCoord(mainCamera.getPosition().z);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (int x = chunkX - RENDER_DISTANCE; x <= chunkX + RENDER_DISTANCE; x++) {
            for (int z = chunkZ - RENDER_DISTANCE; z <= chunkZ + RENDER_DISTANCE; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                for (BlockPos pos : chunk == null ? List.<BlockPos>of() : List.copyOf(chunk.getBlockEntities().keySet())) {
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity != null) {
                        dispatcher.render(blockEntity, partialTick, poseStack, buffers);
                    }
                }
            }
        }
        buffers.endBatch();
    }
}
