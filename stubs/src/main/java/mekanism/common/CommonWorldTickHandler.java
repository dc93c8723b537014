// Stand-in for the Mekanism mod: shared world-tick state; the fallback collector picks up item drops that would otherwise spawn in the world.
package mekanism.common;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class CommonWorldTickHandler {

    @Nullable
    public static Predicate<ItemStack> fallbackItemCollector;

    private CommonWorldTickHandler() {
    }
}
