// Stand-in for the Mekanism mod: small interfaces GUI widgets use to show enum choices.
package mekanism.common.inventory;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public interface GuiComponents {
    interface IDropdownEnum<TYPE extends Enum<TYPE> & IDropdownEnum<TYPE>> {
        Component getShortName();

        @Nullable
        default Component getTooltip() {
            return null;
        }
    }
}
