// Stand-in for Minecraft: reads the data packs' tag files (data/<ns>/tags/<registry>/<path>.json) and binds them to the registries.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each tag id has a single file, and only its values list is read: the replace flag and NeoForge's
 * remove entries are ignored, where Minecraft merges the same tag from every selected pack.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagLoader");

    private TagLoader() {
    }

    /** Vanilla registries keep their tags in tags/<path>, the others in tags/<namespace>/<path>. */
    public static String tagDirectory(ResourceKey<? extends Registry<?>> registry) {
        ResourceLocation id = registry.location();
        return id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? "tags/" + id.getPath()
                : "tags/" + id.getNamespace() + "/" + id.getPath();
    }

    /** Binds, for every registry that has tag files, the tags those files build ({@code read} gives a data folder's files by id). */
    public static void loadAll(Function<String, Map<ResourceLocation, JsonElement>> read) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            Map<ResourceLocation, JsonElement> files = read.apply(tagDirectory(registry.key()));
            if (!files.isEmpty() && registry instanceof MappedRegistry<?> mapped) {
                bind(mapped, files);
            }
        }
    }

    private static <T> void bind(MappedRegistry<T> registry, Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, List<Holder<T>>> built = new HashMap<>();
        for (ResourceLocation id : files.keySet()) {
            build(registry, files, id, built, new HashSet<>());
        }
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        built.forEach((id, members) -> {
            if (members != null) {
                tags.put(TagKey.create(registry.key(), id), members);
            }
        });
        registry.bindTags(tags);
    }

    /** The members of a tag, its nested tags resolved; null when the tag fails (a required entry is unknown). */
    @Nullable
    private static <T> List<Holder<T>> build(MappedRegistry<T> registry, Map<ResourceLocation, JsonElement> files,
            ResourceLocation id, Map<ResourceLocation, List<Holder<T>>> built, Set<ResourceLocation> visiting) {
        if (built.containsKey(id)) {
            return built.get(id);
        }
        JsonElement file = files.get(id);
        if (file == null || !visiting.add(id)) {
            return null;
        }
        Set<Holder<T>> members = new LinkedHashSet<>();
        boolean failed = false;
        for (JsonElement entry : file.getAsJsonObject().getAsJsonArray("values")) {
            String value;
            boolean required = true;
            if (entry.isJsonObject()) {
                JsonObject object = entry.getAsJsonObject();
                value = object.get("id").getAsString();
                required = !object.has("required") || object.get("required").getAsBoolean();
            } else {
                value = entry.getAsString();
            }
            List<Holder<T>> found;
            if (value.startsWith("#")) {
                found = build(registry, files, ResourceLocation.parse(value.substring(1)), built, visiting);
            } else {
                found = registry.getHolder(ResourceLocation.parse(value)).<List<Holder<T>>>map(holder -> List.of(holder)).orElse(null);
            }
            if (found != null) {
                members.addAll(found);
            } else if (required) {
                LOGGER.error("Couldn't load tag {} as it is missing the following references: {}", id, value);
                failed = true;
            }
        }
        visiting.remove(id);
        List<Holder<T>> result = failed ? null : new ArrayList<>(members);
        built.put(id, result);
        return result;
    }
}
