// Stand-in for the Mekanism mod: a miner filter matching blocks by mod id (wildcards allowed).
package mekanism.common.content.miner;

import mekanism.common.content.filter.FilterType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class MinerModIDFilter extends MinerFilter<MinerModIDFilter> {

    private String modID = "";

    public MinerModIDFilter() {
    }

    public MinerModIDFilter(String modID) {
        this.modID = modID;
    }

    public MinerModIDFilter(MinerModIDFilter filter) {
        super(filter);
        modID = filter.modID;
    }

    public String getModID() {
        return modID;
    }

    public void setModID(String id) {
        modID = id;
    }

    @Override
    public boolean canFilter(BlockState state) {
        return !modID.isEmpty() && matches(modID, BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace());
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
        return super.equals(o) && ((MinerModIDFilter) o).modID.equals(modID);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + modID.hashCode();
    }

    @Override
    public MinerModIDFilter clone() {
        return new MinerModIDFilter(this);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.MINER_MODID_FILTER;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        super.write(tag);
        tag.putString("mod_id", modID);
        return tag;
    }

    @Override
    public void read(CompoundTag tag) {
        super.read(tag);
        modID = tag.getString("mod_id");
    }
}
