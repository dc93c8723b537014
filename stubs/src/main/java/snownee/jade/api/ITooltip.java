// Stand-in for the Jade mod: ITooltip, the lines of the tooltip being built.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.IElement;

public interface ITooltip {
    void add(Component component);

    void add(IElement element);

    void add(List<IElement> elements);

    void append(Component component);

    void remove(ResourceLocation tag);
}
