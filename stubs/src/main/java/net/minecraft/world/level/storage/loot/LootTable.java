// Stand-in for Minecraft: a loot table read from data JSON: pools of item entries, rolled with their conditions and functions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /**
     * Reads a table of the forms vanilla and Mekanism block tables use: constant rolls, `minecraft:item` entries,
     * `survives_explosion`, and the `copy_components` function from the block entity.
     */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement poolJson : json.getAsJsonArray("pools")) {
                JsonObject pool = poolJson.getAsJsonObject();
                int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
                checkConditions(pool);
                List<Entry> entries = new ArrayList<>();
                for (JsonElement entryJson : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryJson.getAsJsonObject();
                    String type = entry.get("type").getAsString();
                    if (!ResourceLocation.parse(type).equals(ResourceLocation.withDefaultNamespace("item"))) {
                        throw new IllegalArgumentException("Unsupported loot entry type " + type);
                    }
                    checkConditions(entry);
                    ResourceLocation name = ResourceLocation.parse(entry.get("name").getAsString());
                    if (!BuiltInRegistries.ITEM.containsKey(name)) {
                        throw new IllegalArgumentException("Unknown item " + name);
                    }
                    entries.add(new Entry(BuiltInRegistries.ITEM.get(name), copiesBlockEntity(entry)));
                }
                pools.add(new Pool(rolls, entries));
            }
        }
        return new LootTable(pools);
    }

    private static void checkConditions(JsonObject owner) {
        if (!owner.has("conditions")) {
            return;
        }
        for (JsonElement condition : owner.getAsJsonArray("conditions")) {
            String type = condition.getAsJsonObject().get("condition").getAsString();
            // Nothing explodes in the stand-in world, so a block always survives: the only condition it knows always holds.
            if (!ResourceLocation.parse(type).equals(ResourceLocation.withDefaultNamespace("survives_explosion"))) {
                throw new IllegalArgumentException("Unsupported loot condition " + type);
            }
        }
    }

    /** Whether the entry's functions copy the block entity's components onto the item: the only function known here. */
    private static boolean copiesBlockEntity(JsonObject entry) {
        if (!entry.has("functions")) {
            return false;
        }
        for (JsonElement function : entry.getAsJsonArray("functions")) {
            JsonObject json = function.getAsJsonObject();
            if (!ResourceLocation.parse(json.get("function").getAsString()).equals(ResourceLocation.withDefaultNamespace("copy_components"))
                    || !"block_entity".equals(json.get("source").getAsString()) || json.has("include") || json.has("exclude")) {
                throw new IllegalArgumentException("Unsupported loot function " + json);
            }
        }
        return !entry.getAsJsonArray("functions").isEmpty();
    }

    /** Rolls every pool: each roll picks one of the pool's entries, all weighing the same. */
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> drops = new ArrayList<>();
        for (Pool pool : pools) {
            for (int roll = 0; roll < pool.rolls && !pool.entries.isEmpty(); roll++) {
                Entry entry = pool.entries.get(params.getLevel().getRandom().nextInt(pool.entries.size()));
                ItemStack drop = new ItemStack(entry.item);
                if (entry.copiesBlockEntity && params.getParamOrNull(LootContextParams.BLOCK_ENTITY) instanceof BlockEntity blockEntity) {
                    drop.applyComponents(blockEntity.collectComponents());
                }
                drops.add(drop);
            }
        }
        return drops;
    }

    private record Pool(int rolls, List<Entry> entries) {
    }

    private record Entry(Item item, boolean copiesBlockEntity) {
    }
}
