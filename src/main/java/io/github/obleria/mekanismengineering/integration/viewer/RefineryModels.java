/*
 * Turns a block state's baked model into per-face quad lists for the refinery view and caches them
 * per state. of fetches the current model from the block renderer and rebakes when the cached
 * entry holds a different model object, so a reloaded model replaces the stale quads. bake asks
 * the model for every render type it reports and files the quads by face into either the
 * translucent or the solid lists. It also records whether the state is a full opaque cube.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The baked quads of block models, cached per block state, split by face and into solid and
 * translucent layers.
 */
public final class RefineryModels {
    private RefineryModels() {
    }

    /**
     * Direction has six values, so index 6, after them, holds the quads with no cull face, and
     * every list is seven long.
     */
    private static final int NO_FACE = 6;

    record Faces(List<List<BakedQuad>> solid, List<List<BakedQuad>> translucent, boolean opaqueCube) {
        /** The quads on one face ({@code null} for the unculled ones), from the translucent or the solid layers. */
        List<BakedQuad> side(boolean glass, Direction side) {
            // This method indexes by ordinal while bake fills the lists by 3D data value; for
            // Direction the two numberings coincide.
            return (glass ? translucent : solid).get(side == null ? NO_FACE : side.ordinal());
        }
    }

    private record Entry(BakedModel model, Faces faces) {
    }

    /**
     * of does a get and then a put rather than one atomic step, so two threads may bake the same
     * state, and the later entry replaces the earlier one.
     */
    private static final Map<BlockState, Entry> CACHE = new ConcurrentHashMap<>();

    /** The model is kept in the entry, so a state whose model changed is baked again. */
    static Faces of(BlockState state) {
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        Entry entry = CACHE.get(state);
        if (entry == null || entry.model() != model) {
            entry = new Entry(model, bake(state, model));
            CACHE.put(state, entry);
        }
        return entry.faces();
    }

    private static Faces bake(BlockState state, BakedModel model) {
        List<List<BakedQuad>> solid = new ArrayList<>();
        List<List<BakedQuad>> translucent = new ArrayList<>();
        for (int side = 0; side <= NO_FACE; side++) {
            solid.add(new ArrayList<>());
            translucent.add(new ArrayList<>());
        }
        RandomSource random = RandomSource.create(42L);
        for (RenderType layer
                : model.getRenderTypes(state, random, ModelData.EMPTY)) {
            // Only the translucent render type goes to the translucent lists; every other type,
            // cutout included, is filed as solid.
            List<List<BakedQuad>> into = layer == RenderType.translucent()
                    ? translucent : solid;
            for (int side = 0; side <= NO_FACE; side++) {
                // The seed is reset before every call so each face and layer sees the same random
                // sequence, which makes models with random variants give a repeatable set of
                // quads.
                random.setSeed(42L);
                into.get(side).addAll(model.getQuads(state, side == NO_FACE ? null : Direction.from3DDataValue(side),
                        random, ModelData.EMPTY, layer));
            }
        }
        // The shape is measured against an empty block getter at the origin, so the result depends
        // on the state alone and not on any world.
        boolean opaque = state.canOcclude() && Block.isShapeFullBlock(
                state.getOcclusionShape(EmptyBlockGetter.INSTANCE,
                        BlockPos.ZERO));
        return new Faces(solid, translucent, opaque);
    }
}
