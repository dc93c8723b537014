// Stand-in for the Mekanism mod: a block that reacts to Mekanism's Configurator.
package mekanism.api;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public interface IConfigurable {
    InteractionResult onRightClick(Player player);

    InteractionResult onSneakRightClick(Player player);
}
