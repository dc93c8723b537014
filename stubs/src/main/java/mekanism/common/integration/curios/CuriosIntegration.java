// Stand-in for the Mekanism mod: access to a player's Curios inventory; the Curios mod is absent here, so there is none.
package mekanism.common.integration.curios;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public class CuriosIntegration {

    private CuriosIntegration() {
    }

    @Nullable
    public static IItemHandler getCuriosInventory(Player player) {
        return null;
    }
}
