// Stand-in for Minecraft: the server's recipes by id, loaded from recipe JSON through the registered serializers.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /** Replaces all recipes with those parsed from the given JSON; a recipe that fails to parse is logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> jsons, HolderLookup.Provider registries) {
        Map<ResourceLocation, RecipeHolder<?>> parsed = new LinkedHashMap<>();
        // Every id is parsed, including ids whose path begins with an underscore, which NeoForge
        // skips as metadata rather than loading as recipes.
        jsons.forEach((id, json) -> {
            try {
                if (!conditionsMet(json.getAsJsonObject(), registries)) {
                    LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
                    return;
                }
                parsed.put(id, fromJson(id, json.getAsJsonObject(), registries));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        this.byName = parsed;
        LOGGER.info("Loaded {} recipes", parsed.size());
    }

    /** NeoForge's load conditions: every entry of the recipe's `neoforge:conditions` list, decoded by its type's codec, must hold. */
    private static boolean conditionsMet(JsonObject json, HolderLookup.Provider registries) {
        if (!json.has("neoforge:conditions")) {
            return true;
        }
        net.neoforged.neoforge.common.conditions.ICondition.IContext context = new net.neoforged.neoforge.common.conditions.ICondition.IContext() {
        };
        for (JsonElement entry : json.getAsJsonArray("neoforge:conditions")) {
            ResourceLocation type = ResourceLocation.parse(entry.getAsJsonObject().get("type").getAsString());
            com.mojang.serialization.MapCodec<? extends net.neoforged.neoforge.common.conditions.ICondition> codec =
                    net.neoforged.neoforge.registries.NeoForgeRegistries.CONDITION_SERIALIZERS.get(type);
            if (codec == null) {
                throw new IllegalArgumentException("Unknown condition type " + type);
            }
            if (!codec.codec().parse(registries.createSerializationContext(JsonOps.INSTANCE), entry).getOrThrow().test(context)) {
                return false;
            }
        }
        return true;
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer " + type);
        }
        Recipe<?> recipe = serializer.codec().codec().parse(registries.createSerializationContext(JsonOps.INSTANCE), json).getOrThrow();
        return new RecipeHolder<>(id, recipe);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Collection<ResourceLocation> getRecipeIds() {
        return byName.keySet();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                found.add((RecipeHolder<T>) holder);
            }
        }
        return found;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }
}
