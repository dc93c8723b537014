// Stand-in for the Mekanism mod: a miner filter matching blocks by block tag (wildcards allowed).
package mekanism.common.content.miner;

import mekanism.common.content.filter.FilterType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class MinerTagFilter extends MinerFilter<MinerTagFilter> {

    private String tagName = "";

    public MinerTagFilter() {
    }

    public MinerTagFilter(String tagName) {
        this.tagName = tagName;
    }

    public MinerTagFilter(MinerTagFilter filter) {
        super(filter);
        tagName = filter.tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String name) {
        tagName = name;
    }

    @Override
    public boolean canFilter(BlockState state) {
        return !tagName.isEmpty() && state.getTags().anyMatch(tag -> matches(tagName, tag.location().toString()));
    }

    @Override
    public boolean hasBlacklistedElement() {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (canFilter(block.defaultBlockState()) && blacklisted(block.defaultBlockState())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((MinerTagFilter) o).tagName.equals(tagName);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + tagName.hashCode();
    }

    @Override
    public MinerTagFilter clone() {
        return new MinerTagFilter(this);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.MINER_TAG_FILTER;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        super.write(tag);
        tag.putString("tag_name", tagName);
        return tag;
    }

    @Override
    public void read(CompoundTag tag) {
        super.read(tag);
        tagName = tag.getString("tag_name");
    }
}
