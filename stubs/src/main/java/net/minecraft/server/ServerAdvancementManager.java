// Stand-in for Minecraft: net.minecraft.server.ServerAdvancementManager, the advancements of the data packs (data/<namespace>/advancement/**.json), criteria decoded through their triggers' codecs.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerAdvancementManager");
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    /** Replaces the advancements with those parsed from the given JSON; one that fails to parse is logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        Map<ResourceLocation, AdvancementHolder> parsed = new LinkedHashMap<>();
        jsons.forEach((id, json) -> {
            try {
                parsed.put(id, new AdvancementHolder(id, fromJson(json.getAsJsonObject())));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading custom advancement {}: {}", id, e.getMessage());
            }
        });
        advancements = Collections.unmodifiableMap(parsed);
        LOGGER.info("Loaded {} advancements", parsed.size());
    }

    /**
     * Only criteria and requirements are read; parent, display, rewards and the other fields are
     * skipped, where the game decodes them with the advancement codec.
     */
    private static Advancement fromJson(JsonObject json) {
        JsonObject criteriaJson = json.getAsJsonObject("criteria");
        if (criteriaJson == null || criteriaJson.isEmpty()) {
            throw new IllegalArgumentException("Advancement criteria cannot be empty");
        }
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        criteriaJson.entrySet().forEach(entry -> criteria.put(entry.getKey(), criterion(entry.getValue().getAsJsonObject())));
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            json.getAsJsonArray("requirements").forEach(group -> {
                List<String> names = new ArrayList<>();
                group.getAsJsonArray().forEach(name -> names.add(name.getAsString()));
                // A group naming an unknown criterion fails, but a criterion missing from every
                // group passes, unlike the game, which requires the groups to cover exactly the
                // criteria.
                for (String name : names) {
                    if (!criteria.containsKey(name)) {
                        throw new IllegalArgumentException("Unknown criterion in requirements: " + name);
                    }
                }
                requirements.add(List.copyOf(names));
            });
        } else {
            criteria.keySet().forEach(name -> requirements.add(List.of(name)));
        }
        return new Advancement(Collections.unmodifiableMap(criteria), List.copyOf(requirements));
    }

    private static Criterion<?> criterion(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(json.get("trigger").getAsString());
        CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(id);
        if (trigger == null) {
            throw new IllegalArgumentException("Unknown criterion trigger " + id);
        }
        return decode(trigger, json.has("conditions") ? json.get("conditions") : new JsonObject());
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> decode(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow(IllegalArgumentException::new));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
