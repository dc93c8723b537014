// Stand-in for Minecraft: one texture's place in an atlas (here the whole atlas square).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    public ResourceLocation getName() {
        return name;
    }

    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }

    public float getU(float fraction) {
        return getU0() + (getU1() - getU0()) * fraction;
    }

    public float getV(float fraction) {
        return getV0() + (getV1() - getV0()) * fraction;
    }
}
