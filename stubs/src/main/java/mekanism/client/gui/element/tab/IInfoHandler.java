// Stand-in for the Mekanism mod: the supplier of the lines an info tab (such as the energy tab) shows as its tooltip.
package mekanism.client.gui.element.tab;

import java.util.List;
import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface IInfoHandler {

    List<Component> getInfo();
}
