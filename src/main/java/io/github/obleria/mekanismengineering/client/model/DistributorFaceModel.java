/*
 * Wraps a baked block model and, for each face being drawn, appends the quads of a port model
 * picked by that face's role byte in the model data. Roles are indexed by the direction's 3D data
 * value. A face that has no valid role or port model gets the wrapped model's quads unchanged.
 */
package io.github.obleria.mekanismengineering.client.model;

import io.github.obleria.mekanismengineering.integration.mekanism.distributor.DistributorFaces;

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
 * The distributor's model with a port drawn on each face that has a role: the port model of
 * that role (index 1 input, 2 output, 3 both; 0 none) adds its quads for the face.
 */
public class DistributorFaceModel extends BakedModelWrapper<BakedModel> {

    /**
     * Indexed by role. Index 0 is never drawn, since getQuads skips roles of zero or less, and
     * null entries are skipped as well.
     */
    private final BakedModel[] ports;

    public DistributorFaceModel(BakedModel facade, BakedModel[] ports) {
        super(facade);
        this.ports = ports;
    }

    @NotNull
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand,
                                    @NotNull ModelData data, @Nullable RenderType renderType) {
        List<BakedQuad> quads = super.getQuads(state, side, rand, data, renderType);
        byte[] roles = data.get(DistributorFaces.FACE_ROLES);
        // A null side asks for the unculled quads, which get no port. For NORTH, whose 3D data
        // value is 2, the role is roles[2].
        if (side == null || roles == null || side.get3DDataValue() >= roles.length) {
            return quads;
        }
        int role = roles[side.get3DDataValue()];
        if (role <= 0 || role >= ports.length || ports[role] == null) {
            return quads;
        }
        // The quads go into a new list, so the wrapped model's returned list is never added to.
        List<BakedQuad> all = new ArrayList<>(quads);
        all.addAll(ports[role].getQuads(state, side, rand, data, renderType));
        return all;
    }
}
