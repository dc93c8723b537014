// Stand-in for the Mekanism mod: which optional mods Mekanism integrates with are loaded.
package mekanism.common.integration;

import net.neoforged.fml.ModList;

public class MekanismHooks {

    public final ModHook curios = new ModHook("curios");

    public record ModHook(String modid) {

        public boolean isLoaded() {
            ModList list = ModList.get();
            return list != null && list.isLoaded(modid);
        }
    }
}
