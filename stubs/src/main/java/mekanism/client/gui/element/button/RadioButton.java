// Stand-in for the Mekanism mod: mekanism.client.gui.element.button.RadioButton, a small round toggle showing an on/off state
// (drawing is a no-op).
package mekanism.client.gui.element.button;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RadioButton extends MekanismButton {

    public static final int RADIO_SIZE = 8;

    private final BooleanSupplier toggled;
    @Nullable
    private final Component onTooltip;
    @Nullable
    private final Component offTooltip;

    public RadioButton(IGuiWrapper gui, int x, int y, BooleanSupplier toggled, @NotNull IClickable onPress, @Nullable Component onTooltip,
          @Nullable Component offTooltip) {
        super(gui, x, y, RADIO_SIZE, RADIO_SIZE, Component.empty(), onPress);
        this.toggled = toggled;
        this.onTooltip = onTooltip;
        this.offTooltip = offTooltip;
        this.buttonBackground = ButtonBackground.NONE;
    }

    public boolean isToggled() {
        return toggled.getAsBoolean();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        Component tooltip = isToggled() ? onTooltip : offTooltip;
        setTooltip(tooltip == null ? null : TooltipUtils.create(tooltip));
    }
}
