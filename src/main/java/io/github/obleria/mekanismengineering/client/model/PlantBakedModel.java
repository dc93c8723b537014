/*
 * Draws the assembled plant by joining, for the requested side, the base model's quads, every part
 * model's quads, and the water and lava field quads. Each field is added only when its bit is set
 * in the model data's fluid mask. Quads come in a fixed order: base, parts, water, then lava, all
 * gathered into one new list.
 */
package io.github.obleria.mekanismengineering.client.model;

import io.github.obleria.mekanismengineering.integration.mekanism.petro.PlantReadings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The assembled petrogenic synthesis plant: its own model, the placed parts, and the water and
 * lava fields while the block's model data shows them.
 */
public class PlantBakedModel extends BakedModelWrapper<BakedModel> {

    private final List<BakedModel> parts;
    private final List<BakedModel> waterField;
    private final List<BakedModel> lavaField;

    public PlantBakedModel(BakedModel original, List<BakedModel> parts, List<BakedModel> waterField,
                           List<BakedModel> lavaField) {
        super(original);
        this.parts = parts;
        this.waterField = waterField;
        this.lavaField = lavaField;
    }

    @NotNull
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand,
                                    @NotNull ModelData data, @Nullable RenderType renderType) {
        // The base quads are copied so that appending the parts and fields never writes into the
        // wrapped model's list.
        List<BakedQuad> quads = new ArrayList<>(super.getQuads(state, side, rand, data, renderType));
        add(quads, parts, state, side, rand, data, renderType);
        Integer shown = data.get(PlantReadings.FLUIDS_SHOWN);
        // Without the fluid entry the mask is 0, so only the base model and its parts are drawn.
        int fluids = shown == null ? 0 : shown;
        // Each bit is tested on its own, so a mask holding both WATER_SHOWN and LAVA_SHOWN adds
        // the water field and then the lava field.
        if ((fluids & PlantReadings.WATER_SHOWN) != 0) {
            add(quads, waterField, state, side, rand, data, renderType);
        }
        if ((fluids & PlantReadings.LAVA_SHOWN) != 0) {
            add(quads, lavaField, state, side, rand, data, renderType);
        }
        return quads;
    }

    private static void add(List<BakedQuad> quads, List<BakedModel> models, @Nullable BlockState state,
                            @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType renderType) {
        // Every model gets the same side, data and render type, so each part adds only its quads
        // for the face being drawn.
        for (BakedModel model : models) {
            quads.addAll(model.getQuads(state, side, rand, data, renderType));
        }
    }
}
