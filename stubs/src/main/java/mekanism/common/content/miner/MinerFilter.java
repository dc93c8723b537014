// Stand-in for the Mekanism mod: a digital miner filter, which blocks it mines and what it replaces them with.
package mekanism.common.content.miner;

import java.util.Objects;
import mekanism.common.content.filter.BaseFilter;
import mekanism.common.tags.MekanismTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MinerFilter<FILTER extends MinerFilter<FILTER>> extends BaseFilter<FILTER> {

    public Item replaceTarget = Items.AIR;
    public boolean requiresReplacement;

    protected MinerFilter() {
    }

    protected MinerFilter(MinerFilter<FILTER> filter) {
        super(filter.isEnabled());
        replaceTarget = filter.replaceTarget;
        requiresReplacement = filter.requiresReplacement;
    }

    public abstract boolean canFilter(BlockState state);

    public abstract boolean hasBlacklistedElement();

    public boolean replaceTargetMatches(Item target) {
        return replaceTarget != Items.AIR && replaceTarget == target;
    }

    protected static boolean blacklisted(BlockState state) {
        return state.is(MekanismTags.Blocks.MINER_BLACKLIST);
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        super.write(tag);
        tag.putBoolean("requires_replacement", requiresReplacement);
        if (replaceTarget != Items.AIR) {
            tag.putString("replace_target", BuiltInRegistries.ITEM.getKey(replaceTarget).toString());
        }
        return tag;
    }

    @Override
    public void read(CompoundTag tag) {
        super.read(tag);
        requiresReplacement = tag.getBoolean("requires_replacement");
        ResourceLocation target = tag.contains("replace_target") ? ResourceLocation.tryParse(tag.getString("replace_target")) : null;
        replaceTarget = target == null ? Items.AIR : BuiltInRegistries.ITEM.get(target);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((MinerFilter<?>) o).replaceTarget == replaceTarget
                && ((MinerFilter<?>) o).requiresReplacement == requiresReplacement;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), replaceTarget, requiresReplacement);
    }

    static boolean matches(String pattern, String text) {
        if (!pattern.contains("*")) {
            return pattern.equals(text);
        }
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (!regex.isEmpty()) {
                regex.append(".*");
            }
            regex.append(java.util.regex.Pattern.quote(part));
        }
        return text.matches(regex.toString());
    }
}
