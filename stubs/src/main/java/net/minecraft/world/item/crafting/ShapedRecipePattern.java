// Stand-in for Minecraft: the grid of a shaped recipe (key letters mapped to ingredients), matched with or without mirroring.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private static final Codec<Map<String, Ingredient>> KEY_CODEC = Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY);
    /**
     * Encoding always fails in this stub, while Minecraft keeps the decoded key and rows so that a
     * pattern read from data can be written back.
     */
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.<Data>mapCodec(instance -> instance.group(
            KEY_CODEC.fieldOf("key").forGetter(Data::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
    ).apply(instance, Data::new)).flatXmap(ShapedRecipePattern::unpack, pattern -> DataResult.error(() -> "Cannot encode an unpacked pattern"));

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        int height = pattern.size();
        int width = pattern.isEmpty() ? 0 : pattern.getFirst().length();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = pattern.get(y);
            for (int x = 0; x < width; x++) {
                char symbol = row.charAt(x);
                // A symbol missing from the key becomes an empty slot in this stub, while
                // Minecraft's of checks the pattern and throws on an undefined symbol.
                ingredients.set(x + y * width, symbol == ' ' ? Ingredient.EMPTY : key.getOrDefault(symbol, Ingredient.EMPTY));
            }
        }
        return new ShapedRecipePattern(width, height, ingredients);
    }

    /**
     * Unlike Minecraft, this does not trim blank edge rows and columns, does not reject key
     * symbols that are unused, longer than one character or a space, and does not cap the grid at
     * three by three.
     */
    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        if (data.pattern().isEmpty()) {
            return DataResult.error(() -> "Empty pattern");
        }
        int width = data.pattern().getFirst().length();
        for (String row : data.pattern()) {
            if (row.length() != width) {
                return DataResult.error(() -> "Pattern rows must be the same width");
            }
            for (char symbol : row.toCharArray()) {
                if (symbol != ' ' && !data.key().containsKey(String.valueOf(symbol))) {
                    return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
            }
        }
        Map<Character, Ingredient> key = new java.util.HashMap<>();
        data.key().forEach((symbol, ingredient) -> key.put(symbol.charAt(0), ingredient));
        return DataResult.success(of(key, data.pattern()));
    }

    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - x - 1 : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    private record Data(Map<String, Ingredient> key, List<String> pattern) {
    }
}
