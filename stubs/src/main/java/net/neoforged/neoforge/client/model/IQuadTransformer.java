// Stand-in for NeoForge: IQuadTransformer, changes baked quads in place; its constants index the packed vertex data.
package net.neoforged.neoforge.client.model;

import net.minecraft.client.renderer.block.model.BakedQuad;

@FunctionalInterface
public interface IQuadTransformer {
    int STRIDE = 8;
    int POSITION = 0;

    void processInPlace(BakedQuad quad);
}
