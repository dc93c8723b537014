// Stand-in for the Mekanism mod: Mekanism's tag keys this mod checks.
package mekanism.common.tags;

import mekanism.common.Mekanism;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class MekanismTags {

    private MekanismTags() {
    }

    public static class Blocks {

        public static final TagKey<Block> MINER_BLACKLIST = TagKey.create(Registries.BLOCK, Mekanism.rl("miner_blacklist"));

        private Blocks() {
        }
    }
}
