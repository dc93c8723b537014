// Stand-in for Minecraft: a recipe input slot's test — any of some items and/or item tags.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private static final Codec<Value> VALUE_CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING).comapFlatMap(Ingredient::readValue, Value::write);
    /** A single value object, or a list of them. */
    private static final Codec<List<Value>> VALUES_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<List<Value>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Pair<List<Value>, T>> list = VALUE_CODEC.listOf().decode(ops, input);
            return list.result().isPresent() ? list
                    : VALUE_CODEC.decode(ops, input).map(single -> Pair.of(List.of(single.getFirst()), single.getSecond()));
        }

        @Override
        public <T> DataResult<T> encode(List<Value> input, DynamicOps<T> ops, T prefix) {
            return input.size() == 1 ? VALUE_CODEC.encode(input.getFirst(), ops, prefix) : VALUE_CODEC.listOf().encode(input, ops, prefix);
        }
    };
    public static final Codec<Ingredient> CODEC = VALUES_CODEC.xmap(Ingredient::new, ingredient -> ingredient.values);
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(ingredient -> ingredient.values.isEmpty()
            ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(ingredient));
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ItemStack.OPTIONAL_STREAM_CODEC
            .apply(net.minecraft.network.codec.ByteBufCodecs.list())
            .map(stacks -> Ingredient.of(stacks.stream()), ingredient -> Arrays.asList(ingredient.getItems()));

    private final List<Value> values;
    @Nullable
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public static Ingredient of() {
        return EMPTY;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = new ArrayList<>();
        stacks.filter(stack -> !stack.isEmpty()).forEach(stack -> values.add(new Value(stack.getItem(), null)));
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Value value : values) {
                if (value.item != null) {
                    stacks.add(new ItemStack(value.item));
                } else {
                    BuiltInRegistries.ITEM.getTag(value.tag)
                            .ifPresent(set -> set.stream().forEach(holder -> stacks.add(new ItemStack(holder.value()))));
                }
            }
            itemStacks = stacks.toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // A null stack matches an empty ingredient in this stub, while Minecraft's Ingredient
        // returns false for any null stack.
        if (stack == null || stack.isEmpty()) {
            return isEmpty();
        }
        for (Value value : values) {
            if (value.item != null ? stack.is(value.item) : stack.is(value.tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private static DataResult<Value> readValue(Map<String, String> map) {
        if (map.containsKey("item")) {
            ResourceLocation id = ResourceLocation.tryParse(map.get("item"));
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                return DataResult.error(() -> "Unknown item: " + map.get("item"));
            }
            return DataResult.success(new Value(BuiltInRegistries.ITEM.get(id), null));
        }
        if (map.containsKey("tag")) {
            ResourceLocation id = ResourceLocation.tryParse(map.get("tag"));
            return id == null ? DataResult.error(() -> "Bad tag: " + map.get("tag"))
                    : DataResult.success(new Value(null, TagKey.create(Registries.ITEM, id)));
        }
        return DataResult.error(() -> "An ingredient value needs an \"item\" or a \"tag\": " + map);
    }

    private record Value(@Nullable Item item, @Nullable TagKey<Item> tag) {
        Map<String, String> write() {
            Map<String, String> map = new LinkedHashMap<>();
            if (item != null) {
                map.put("item", BuiltInRegistries.ITEM.getKey(item).toString());
            } else {
                map.put("tag", tag.location().toString());
            }
            return map;
        }
    }
}
