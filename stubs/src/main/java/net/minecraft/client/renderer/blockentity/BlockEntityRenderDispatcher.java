// Stand-in for Minecraft: holds the renderers per block entity type and the camera they draw for.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    private final BlockRenderDispatcher blockRenderDispatcher;
    public Camera camera = new Camera();
    @Nullable
    public Level level;

    public BlockEntityRenderDispatcher(Font font, BlockRenderDispatcher blockRenderDispatcher) {
        this.font = font;
        this.blockRenderDispatcher = blockRenderDispatcher;
    }

    /** Builds a renderer from each registered provider. */
    public void build(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(this, blockRenderDispatcher, font);
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }
}
