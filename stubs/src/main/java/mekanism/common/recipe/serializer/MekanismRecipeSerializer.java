// Stand-in for the Mekanism mod: recipe serializers that read a vanilla shaped recipe and wrap it.
package mekanism.common.recipe.serializer;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import mekanism.common.recipe.upgrade.MekanismShapedRecipe;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class MekanismRecipeSerializer<RECIPE extends MekanismShapedRecipe> implements RecipeSerializer<RECIPE> {

    private final MapCodec<RECIPE> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, RECIPE> streamCodec;

    private MekanismRecipeSerializer(Function<ShapedRecipe, RECIPE> wrapper) {
        this.codec = ShapedRecipe.Serializer.CODEC.xmap(wrapper, recipe -> recipe.getInternal());
        this.streamCodec = ShapedRecipe.Serializer.STREAM_CODEC.map(wrapper, recipe -> recipe.getInternal());
    }

    public static <RECIPE extends MekanismShapedRecipe> MekanismRecipeSerializer<RECIPE> wrapped(Function<ShapedRecipe, RECIPE> wrapper) {
        return new MekanismRecipeSerializer<>(wrapper);
    }

    @Override
    public MapCodec<RECIPE> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, RECIPE> streamCodec() {
        return streamCodec;
    }
}
