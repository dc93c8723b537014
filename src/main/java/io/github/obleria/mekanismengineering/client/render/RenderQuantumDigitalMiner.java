/*
 * Renders the area zones of quantum machines as a translucent cuboid shell, and adds status
 * screens for the miner, pump and overclocker. Each renderer builds a world-space box around its
 * block, with the radius applied on X and Z and the Y range taken from the machine. It caches that
 * box per block position and rebuilds it only when the machine's values change. The same box is
 * returned as the render bounding box and passed to the shared static zone method. That method
 * scales one unit model to the box. shouldRender draws nothing unless a screen or the visuals are
 * on and the camera is close enough.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.common.quantum.ScreenReadout;
import io.github.obleria.mekanismengineering.common.screen.FrameCache;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.RenderResizableCuboid;
import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.IHasVisualization;
import mekanism.common.util.EnumUtils;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renderer da Quantum Digital Miner.
 * <p>
 * Usa o prisma atravessável do Mekanism para a zona de mineração e desenha a tela.
 */
public class RenderQuantumDigitalMiner extends MekanismTileEntityRenderer<TileEntityQuantumDigitalMiner> {

    /**
     * A unit cube with the white texture, built lazily and shared by every zone draw; zone scales
     * it to each box. resetCachedVisuals clears it so that the next get() builds it again.
     */
    private static final MekanismRenderer.LazyModel MODEL = new MekanismRenderer.LazyModel(() -> new MekanismRenderer.Model3D().setTexture(MekanismRenderer.whiteIcon).bounds(0, 1));
    /**
     * Per-face ARGB colours indexed by Direction ordinal. All faces are white, and only the alpha
     * differs by axis: 0.82 for up and down, 0.8 for north and south, 0.78 for east and west.
     */
    private static final int[] COLORS = new int[EnumUtils.DIRECTIONS.length];

    static {
        int vertical = MekanismRenderer.getColorARGB(0xFFFFFF, 0.82F);
        int sides = MekanismRenderer.getColorARGB(0xFFFFFF, 0.8F);
        int ends = MekanismRenderer.getColorARGB(0xFFFFFF, 0.78F);
        COLORS[Direction.UP.ordinal()] = vertical;
        COLORS[Direction.DOWN.ordinal()] = vertical;
        COLORS[Direction.SOUTH.ordinal()] = sides;
        COLORS[Direction.NORTH.ordinal()] = sides;
        COLORS[Direction.EAST.ordinal()] = ends;
        COLORS[Direction.WEST.ordinal()] = ends;
    }

    /**
     * A cached box for one miner. The zone flag records whether the zone was visible when the box
     * was built. The radius and Y values are kept only so later frames can tell whether the box is
     * stale. A hidden zone gets just the block inflated by one, a 3x3x3 box.
     */
    private record Bounds(boolean zone, int radius, int minY, int maxY, AABB box) {
        static Bounds of(TileEntityQuantumDigitalMiner tile) {
            BlockPos pos = tile.getBlockPos();
            if (!showsZone(tile)) return new Bounds(false, 0, 0, 0, new AABB(pos).inflate(1));
            int radius = tile.getRadius(), minY = tile.getMinY(), maxY = tile.getMaxY();
            // Example: a miner at x=10, z=5 with radius 2, minY -64 and maxY 20 gets a box
            // spanning x 8..13, y -64..21 and z 3..8. The +1 on each max edge takes in the whole
            // last block.
            return new Bounds(true, radius, minY, maxY, new AABB(pos.getX() - radius, minY, pos.getZ() - radius,
                  pos.getX() + radius + 1, maxY + 1, pos.getZ() + radius + 1));
        }

        /**
         * A hidden zone's box does not depend on the radius or heights, so those values are
         * compared only while the zone is shown.
         */
        boolean fits(TileEntityQuantumDigitalMiner tile) {
            return zone == showsZone(tile)
                  && (!zone || radius == tile.getRadius() && minY == tile.getMinY() && maxY == tile.getMaxY());
        }
    }

    /** Caixas de renderização guardadas por posição, refeitas quando a zona muda. */
    private static final FrameCache<BlockPos, Bounds> BOUNDS = new FrameCache<>(pos -> null, 64);

    /**
     * Both Bounds and render use this check, so the cached box and the drawing agree on whether
     * the zone is visible.
     */
    private static boolean showsZone(TileEntityQuantumDigitalMiner tile) {
        return tile.isClientRendering() && tile.canDisplayVisuals();
    }

    private final Font font;

    public RenderQuantumDigitalMiner(BlockEntityRendererProvider.Context context) {
        super(context);
        this.font = context.getFont();
    }

    /** Descarta o modelo compartilhado para que seja recriado no próximo uso. */
    public static void resetCachedVisuals() {
        MODEL.reset();
    }

    @Override
    protected void render(TileEntityQuantumDigitalMiner miner, float partialTick, PoseStack matrix,
          MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        // The screen is drawn on every call, whatever the zone's visibility; the zone shell
        // follows only when showsZone holds.
        QuantumScreen.render(miner, Attribute.getFacing(miner.getBlockState()), matrix, renderer, overlayLight, font);
        if (!showsZone(miner)) return;
        zone(matrix, renderer, miner.getBlockPos(), getRenderBoundingBox(miner), overlayLight, getCamera());
    }

    /** Desenha a mesma casca atravessável do Mekanism para zonas visuais do mod. */
    static void zone(PoseStack matrix, MultiBufferSource renderer, BlockPos origin, AABB box,
          int overlayLight, Camera camera) {
        matrix.pushPose();
        // The 0.01 offset here and the 0.02 shrink below place the shell just inside the box
        // edges. A 5-block-wide box, for example, is drawn 4.98 wide, starting 0.01 in.
        matrix.translate(box.minX - origin.getX() + 0.01, box.minY - origin.getY() + 0.01,
              box.minZ - origin.getZ() + 0.01);
        matrix.scale((float) box.getXsize() - 0.02F, (float) box.getYsize() - 0.02F, (float) box.getZsize() - 0.02F);
        Vec3 eye = camera.getPosition();
        // The inclusive test uses the unshrunk box. A camera inside it sees only the back faces;
        // from outside, both sides are drawn.
        boolean inside = box.minX <= eye.x && eye.x <= box.maxX
              && box.minY <= eye.y && eye.y <= box.maxY
              && box.minZ <= eye.z && eye.z <= box.maxZ;
        RenderResizableCuboid.FaceDisplay faceDisplay = inside
              ? RenderResizableCuboid.FaceDisplay.BACK
              : RenderResizableCuboid.FaceDisplay.BOTH;
        // The shell is drawn at full brightness into the translucent cull sheet, so world light
        // does not dim it.
        MekanismRenderer.renderObject(MODEL.get(), matrix,
              renderer.getBuffer(Sheets.translucentCullBlockSheet()), COLORS, LightTexture.FULL_BRIGHT, overlayLight,
              faceDisplay, camera);
        matrix.popPose();
    }

    protected String getProfilerSection() {
        return "quantumDigitalMiner";
    }

    @Override
    public boolean shouldRenderOffScreen(TileEntityQuantumDigitalMiner tile) {
        // The zone can reach far past the block, so the renderer asks to keep rendering even when
        // the block itself is off screen.
        return true;
    }

    @Override
    public boolean shouldRender(TileEntityQuantumDigitalMiner tile, net.minecraft.world.phys.Vec3 camera) {
        // Renderiza enquanto a tela estiver ligada ou a zona estiver visível, desde que
        // a câmera esteja a menos de 64 blocos da caixa ou a checagem base aceite.
        var screen = tile.screen().state();
        // If the screen is off and the visuals are hidden, nothing renders, not even the screen.
        boolean screenOn = screen != ScreenReadout.State.OFF;
        // 4096 is 64 squared, and the distance is measured to the nearest point of the zone box,
        // not to the block.
        return (screenOn || (tile.isClientRendering() && tile.canDisplayVisuals()))
              && (getRenderBoundingBox(tile).distanceToSqr(camera) < 4096 || super.shouldRender(tile, camera));
    }

    @Override
    public AABB getRenderBoundingBox(TileEntityQuantumDigitalMiner tile) {
        BlockPos pos = tile.getBlockPos();
        // The cached box is rebuilt and stored again when it is missing or when fits reports that
        // the visibility or zone size changed.
        Bounds kept = BOUNDS.get(pos);
        if (kept == null || !kept.fits(tile)) {
            kept = Bounds.of(tile);
            BOUNDS.put(pos, kept);
        }
        return kept.box();
    }

    /**
     * Prisma das máquinas de área: a mesma casca atravessável da minerador.
     */
    public static class ZoneBox<T extends TileEntityMekanism & ZoneMachine & IHasVisualization>
          extends MekanismTileEntityRenderer<T> {

        /**
         * radius, minY and maxY detect changes, and box is the drawn shell. seen is that box
         * merged with the block's 3x3x3 neighbourhood, and it is used for culling.
         */
        private record Cube(int radius, int minY, int maxY, AABB box, AABB seen) {}

        private static final FrameCache<BlockPos, Cube> CUBES = new FrameCache<>(pos -> null, 64);

        public ZoneBox(BlockEntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        protected void render(T tile, float partialTick, PoseStack matrix, MultiBufferSource renderer,
              int light, int overlayLight, ProfilerFiller profiler) {
            // Drawing is gated only on client rendering, whereas subclasses may widen shows. In
            // that case a subclass still draws its screen after this call returns without drawing
            // the shell.
            if (!tile.isClientRendering()) return;
            RenderQuantumDigitalMiner.zone(matrix, renderer, tile.getBlockPos(), cube(tile).box(),
                  overlayLight, getCamera());
        }

        /**
         * Se a máquina deve ser renderizada; por padrão, só quando os visuais estão ligados.
         */
        protected boolean shows(T tile) {
            return tile.isClientRendering();
        }

        protected String getProfilerSection() {
            return "quantumZoneMachine";
        }

        @Override
        public boolean shouldRenderOffScreen(T tile) {
            return true;
        }

        @Override
        public boolean shouldRender(T tile, net.minecraft.world.phys.Vec3 camera) {
            // The same 64-block rule as the miner, measured against the seen box.
            return shows(tile) && (getRenderBoundingBox(tile).distanceToSqr(camera) < 4096 || super.shouldRender(tile, camera));
        }

        @Override
        public AABB getRenderBoundingBox(T tile) {
            return cube(tile).seen();
        }

        private Cube cube(T tile) {
            BlockPos pos = tile.getBlockPos();
            // maxY is clamped so the box is never inverted. For example, minY 10 with shownMaxY 5
            // gives maxY 10, a box one block tall.
            int radius = tile.zoneRadius(), minY = tile.shownMinY(), maxY = Math.max(minY, tile.shownMaxY());
            Cube kept = CUBES.get(pos);
            if (kept == null || kept.radius() != radius || kept.minY() != minY || kept.maxY() != maxY) {
                AABB box = new AABB(pos.getX() - radius, minY, pos.getZ() - radius,
                      pos.getX() + radius + 1, maxY + 1, pos.getZ() + radius + 1);
                // The union guarantees that the culling box also covers the machine block and its
                // immediate neighbours, even when the zone lies elsewhere in Y.
                kept = new Cube(radius, minY, maxY, box, box.minmax(new AABB(pos).inflate(1)));
                CUBES.put(pos, kept);
            }
            return kept;
        }
    }

    /** Bomba quântica: o mesmo prisma + a tela. */
    public static final class PumpBox extends ZoneBox<TileEntityQuantumDigitalPump> {
        private final Font font;

        public PumpBox(BlockEntityRendererProvider.Context context) {
            super(context);
            this.font = context.getFont();
        }

        @Override
        protected void render(TileEntityQuantumDigitalPump pump, float partialTick, PoseStack matrix,
              MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
            // The shell, if visuals are on, is drawn first, then the pump's screen.
            super.render(pump, partialTick, matrix, renderer, light, overlayLight, profiler);
            PumpScreen.render(pump.readout().screen(), Attribute.getFacing(pump.getBlockState()), matrix,
                  renderer, overlayLight, font);
        }

        @Override
        protected boolean shows(TileEntityQuantumDigitalPump pump) {
            // Renderiza enquanto a tela estiver ligada ou os visuais estiverem ligados.
            return pump.readout().screen().on() || super.shows(pump);
        }
    }

    /** Sobrecarregador de tempo quântico: o mesmo prisma + a tela. */
    public static final class OverclockerBox extends ZoneBox<TileEntityQuantumDigitalTimeOverclocker> {
        private final Font font;

        public OverclockerBox(BlockEntityRendererProvider.Context context) {
            super(context);
            this.font = context.getFont();
        }

        @Override
        protected void render(TileEntityQuantumDigitalTimeOverclocker tile, float partialTick, PoseStack matrix,
              MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
            super.render(tile, partialTick, matrix, renderer, light, overlayLight, profiler);
            // The screen animation needs game time, so it is skipped when there is no level.
            if (tile.getLevel() == null) return;
            // Time is in seconds: ticks plus partialTick, divided by 20 ticks per second. For
            // example, tick 100 with partialTick 0.5 gives 5.025.
            OverclockerScreen.render(tile.screen(), Attribute.getFacing(tile.getBlockState()),
                  (tile.getLevel().getGameTime() + partialTick) / 20.0, matrix, renderer, overlayLight, font);
        }

        @Override
        protected boolean shows(TileEntityQuantumDigitalTimeOverclocker tile) {
            // A lit screen keeps the renderer active while the visuals are off; render then draws
            // only the screen.
            return tile.screen().on() || super.shows(tile);
        }
    }
}
