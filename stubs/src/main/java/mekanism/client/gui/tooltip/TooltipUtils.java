// Stand-in for the Mekanism mod: mekanism.client.gui.tooltip.TooltipUtils, builds a vanilla Tooltip from lines of text (one line per
// component, joined with line breaks).
package mekanism.client.gui.tooltip;

import java.util.List;
import mekanism.api.text.ILangEntry;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipUtils {

    private TooltipUtils() {
    }

    public static Tooltip create(ILangEntry langEntry) {
        return Tooltip.create(langEntry.translate());
    }

    public static Tooltip create(Component... components) {
        return create(List.of(components));
    }

    public static Tooltip create(List<Component> components) {
        if (components.size() == 1) {
            return Tooltip.create(components.getFirst());
        }
        MutableComponent joined = Component.empty();
        for (int i = 0; i < components.size(); i++) {
            if (i > 0) {
                joined.append("\n");
            }
            joined.append(components.get(i));
        }
        return Tooltip.create(joined);
    }
}
