// Stand-in for Minecraft: turns a chunk into its save tag (sections as palette + indices, block entities) and back.
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class ChunkSerializer {
    private ChunkSerializer() {
    }

    public static CompoundTag write(ServerLevel level, ChunkAccess chunk) {
        CompoundTag tag = new CompoundTag();
        ChunkPos pos = chunk.getPos();
        tag.putInt("xPos", pos.x);
        tag.putInt("zPos", pos.z);
        tag.putInt("yPos", chunk.getMinSection());
        // Always writes minecraft:full, where Minecraft saves the chunk's real status; this tag
        // also carries no DataVersion, biomes, heightmaps or light, all of which Minecraft writes.
        tag.putString("Status", "minecraft:full");
        ListTag sections = new ListTag();
        LevelChunkSection[] all = chunk.getSections();
        for (int i = 0; i < all.length; i++) {
            if (all[i].hasOnlyAir()) {
                continue;
            }
            List<BlockState> palette = new ArrayList<>();
            // One int per block, unlike Minecraft, which packs palette indices into a long array
            // and leaves the data out when the palette has a single entry.
            int[] data = new int[4096];
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = all[i].getBlockState(x, y, z);
                        int index = palette.indexOf(state);
                        if (index < 0) {
                            index = palette.size();
                            palette.add(state);
                        }
                        data[y << 8 | z << 4 | x] = index;
                    }
                }
            }
            ListTag paletteTag = new ListTag();
            palette.forEach(state -> paletteTag.add(writeBlockState(state)));
            CompoundTag states = new CompoundTag();
            states.put("palette", paletteTag);
            states.putIntArray("data", data);
            CompoundTag section = new CompoundTag();
            section.putByte("Y", (byte) chunk.getSectionYFromSectionIndex(i));
            section.put("block_states", states);
            sections.add(section);
        }
        tag.put("sections", sections);
        ListTag blockEntities = new ListTag();
        for (BlockPos at : chunk.getBlockEntitiesPos()) {
            BlockEntity blockEntity = chunk.getBlockEntity(at);
            if (blockEntity != null) {
                blockEntities.add(blockEntity.saveWithFullMetadata(level.registryAccess()));
            }
        }
        tag.put("block_entities", blockEntities);
        return tag;
    }

    /** Fills a fresh chunk from its save tag; block entities are placed after all states are in. */
    public static void read(ServerLevel level, LevelChunk chunk, CompoundTag tag) {
        // Fills the given chunk in place, where Minecraft's read builds and returns a new chunk
        // from the tag and also loads light, biomes and other data that this stub skips.
        ListTag sections = tag.getList("sections", Tag.TAG_COMPOUND);
        for (int s = 0; s < sections.size(); s++) {
            CompoundTag section = sections.getCompound(s);
            int index = chunk.getSectionIndexFromSectionY(section.getByte("Y"));
            if (index < 0 || index >= chunk.getSections().length) {
                continue;
            }
            CompoundTag states = section.getCompound("block_states");
            ListTag paletteTag = states.getList("palette", Tag.TAG_COMPOUND);
            BlockState[] palette = new BlockState[paletteTag.size()];
            for (int p = 0; p < palette.length; p++) {
                palette[p] = readBlockState(paletteTag.getCompound(p));
            }
            int[] data = states.getIntArray("data");
            LevelChunkSection target = chunk.getSection(index);
            for (int i = 0; i < data.length && i < 4096; i++) {
                target.setBlockState(i & 15, i >> 8 & 15, i >> 4 & 15, palette[data[i]]);
            }
        }
        ListTag blockEntities = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag data = blockEntities.getCompound(i);
            BlockPos pos = new BlockPos(data.getInt("x"), data.getInt("y"), data.getInt("z"));
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, chunk.getBlockState(pos), data, level.registryAccess());
            if (blockEntity != null) {
                chunk.setBlockEntity(blockEntity);
            }
        }
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
                properties.putString(entry.getKey().getName(), nameOf(entry.getKey(), entry.getValue()));
            }
            tag.put("Properties", properties);
        }
        return tag;
    }

    public static BlockState readBlockState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.get(id);
        if (block == null) {
            return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        }
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String key : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null) {
                state = withValue(state, property, properties.getString(key));
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
