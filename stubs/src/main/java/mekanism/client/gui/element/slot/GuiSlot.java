// Stand-in for the Mekanism mod: mekanism.client.gui.element.slot.GuiSlot, a drawn slot that can show a stored stack, an overlay and a
// hover tooltip, and run a click action (its texture draws nothing; the stored stack is drawn).
package mekanism.client.gui.element.slot;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.container.slot.SlotOverlay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiSlot extends GuiTexturedElement {

    private final SlotType slotType;
    /**
     * In this stub the validity check, overlay, renderHover and renderAboveSlots values are only
     * stored and never change what is drawn, unlike Mekanism, whose slot also draws the overlay
     * and the validity stack.
     */
    @Nullable
    private Supplier<ItemStack> validityCheck;
    @Nullable
    private Supplier<ItemStack> storedStackSupplier;
    @Nullable
    private Supplier<@Nullable SlotOverlay> overlaySupplier;
    @Nullable
    private IHoverable onHover;
    @Nullable
    private IClickable onClick;
    private boolean renderHover;
    private boolean renderAboveSlots;

    public GuiSlot(SlotType type, IGuiWrapper gui, int x, int y) {
        super(type.getTexture(), gui, x, y, type.getWidth(), type.getHeight());
        this.slotType = type;
        active = false;
    }

    public GuiSlot validity(Supplier<ItemStack> validityCheck) {
        this.validityCheck = validityCheck;
        return this;
    }

    public GuiSlot stored(Supplier<ItemStack> storedStackSupplier) {
        this.storedStackSupplier = storedStackSupplier;
        return this;
    }

    public GuiSlot hover(IHoverable onHover) {
        this.onHover = onHover;
        return this;
    }

    public GuiSlot click(IClickable onClick) {
        this.onClick = onClick;
        active = true;
        return this;
    }

    public GuiSlot with(@Nullable SlotOverlay overlay) {
        return with(() -> overlay);
    }

    public GuiSlot with(Supplier<@Nullable SlotOverlay> overlaySupplier) {
        this.overlaySupplier = overlaySupplier;
        return this;
    }

    public GuiSlot setRenderHover(boolean renderHover) {
        this.renderHover = renderHover;
        return this;
    }

    public GuiSlot setRenderAboveSlots() {
        this.renderAboveSlots = true;
        return this;
    }

    /** The stack it is handed, as the slot's contents. */
    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (storedStackSupplier != null) {
            gui().renderItem(guiGraphics, storedStackSupplier.get(), relativeX + 1, relativeY + 1);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (onClick != null) {
            onClick.onClick(this, mouseX, mouseY);
        }
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        if (onHover != null) {
            List<Component> lines = onHover.getTooltip(this);
            setTooltip(lines.isEmpty() ? null : TooltipUtils.create(lines));
        }
    }

    @FunctionalInterface
    public interface IHoverable {

        List<Component> getTooltip(GuiSlot slot);
    }
}
