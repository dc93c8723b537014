// Stand-in for the Mekanism mod: a recipe's item input (an ingredient and how many are needed).
package mekanism.api.recipes.ingredients;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class ItemStackIngredient implements Predicate<ItemStack> {
    /** An item or an item tag, flat with the count: {"item": id, "count": n} or {"tag": id, "count": n}. */
    public static final Codec<ItemStackIngredient> CODEC = RecordCodecBuilder.<Flat>create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("item").forGetter(Flat::item),
            ResourceLocation.CODEC.optionalFieldOf("tag").forGetter(Flat::tag),
            Codec.INT.optionalFieldOf("count", 1).forGetter(Flat::count)
    ).apply(instance, Flat::new)).flatXmap(ItemStackIngredient::read, ItemStackIngredient::write);

    private final Ingredient ingredient;
    private final int amount;

    public ItemStackIngredient(Ingredient ingredient, int amount) {
        this.ingredient = ingredient;
        this.amount = amount;
    }

    @Override
    public boolean test(ItemStack stack) {
        return testType(stack) && stack.getCount() >= amount;
    }

    public boolean testType(ItemStack stack) {
        return ingredient.test(stack);
    }

    public int getNeededAmount(ItemStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return ingredient.isEmpty();
    }

    public List<ItemStack> getRepresentations() {
        return Arrays.stream(ingredient.getItems()).map(stack -> stack.copyWithCount(amount)).toList();
    }

    private record Flat(Optional<ResourceLocation> item, Optional<ResourceLocation> tag, int count) {
    }

    private static DataResult<ItemStackIngredient> read(Flat flat) {
        if (flat.count() < 1) {
            return DataResult.error(() -> "Count must be positive: " + flat.count());
        }
        if (flat.item().isPresent()) {
            ResourceLocation id = flat.item().get();
            return BuiltInRegistries.ITEM.containsKey(id)
                    ? DataResult.success(new ItemStackIngredient(Ingredient.of(BuiltInRegistries.ITEM.get(id)), flat.count()))
                    : DataResult.error(() -> "Unknown item: " + id);
        }
        return flat.tag().map(tag -> DataResult.success(new ItemStackIngredient(Ingredient.of(TagKey.create(Registries.ITEM, tag)), flat.count())))
                .orElseGet(() -> DataResult.error(() -> "An item ingredient needs an \"item\" or a \"tag\""));
    }

    private static DataResult<Flat> write(ItemStackIngredient ingredient) {
        return Ingredient.CODEC.encodeStart(JsonOps.INSTANCE, ingredient.ingredient).flatMap(json -> {
            JsonElement item = json.isJsonObject() ? json.getAsJsonObject().get("item") : null;
            JsonElement tag = json.isJsonObject() ? json.getAsJsonObject().get("tag") : null;
            return item == null && tag == null ? DataResult.error(() -> "Not a single item or tag: " + json)
                    : DataResult.success(new Flat(Optional.ofNullable(item).map(e -> ResourceLocation.parse(e.getAsString())),
                            Optional.ofNullable(tag).map(e -> ResourceLocation.parse(e.getAsString())), ingredient.amount));
        });
    }
}
