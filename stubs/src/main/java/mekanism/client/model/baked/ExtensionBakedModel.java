// Stand-in for the Mekanism mod: mekanism.client.model.baked.ExtensionBakedModel, a wrapper around a baked model that changes the quads
// it hands out.
package mekanism.client.model.baked;

import java.util.ArrayList;
import java.util.List;
import mekanism.client.render.lib.QuadTransformation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

public abstract class ExtensionBakedModel<T> extends BakedModelWrapper<BakedModel> {

    protected ExtensionBakedModel(BakedModel original) {
        super(original);
    }

    protected abstract List<BakedQuad> createQuads(List<BakedQuad> original);

    /**
     * This stub rebuilds the changed list on every call; Mekanism caches the changed quads for
     * each state, side and model data.
     */
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return createQuads(super.getQuads(state, side, random));
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data,
          @Nullable RenderType renderType) {
        return createQuads(super.getQuads(state, side, random, data, renderType));
    }

    public static class TransformedBakedModel extends ExtensionBakedModel<QuadTransformation> {

        private final QuadTransformation transform;

        public TransformedBakedModel(BakedModel original, QuadTransformation transform) {
            super(original);
            this.transform = transform;
        }

        @Override
        protected List<BakedQuad> createQuads(List<BakedQuad> original) {
            List<BakedQuad> quads = new ArrayList<>(original.size());
            for (BakedQuad quad : original) {
                quads.add(transform.transform(quad));
            }
            return quads;
        }
    }
}
