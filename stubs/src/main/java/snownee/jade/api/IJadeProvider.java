// Stand-in for the Jade mod: IJadeProvider, a named provider of tooltip lines or data.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();

    default int getDefaultPriority() {
        return 0;
    }
}
