// Stand-in for the Mekanism mod: mekanism.client.gui.IGuiWrapper, what a GUI element needs from the screen it sits on (position, size,
// font, windows, warnings); it draws items and tooltips into the GuiGraphics it is handed.
package mekanism.client.gui;

import java.util.List;
import java.util.function.BooleanSupplier;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGuiWrapper {

    int getGuiLeft();

    int getGuiTop();

    int getXSize();

    int getYSize();

    Font font();

    long getTimeOpened();

    @NotNull
    ItemStack getCarriedItem();

    /**
     * This default does nothing in this stub; Mekanism's default logs an error naming the screen
     * class that does not support windows.
     */
    default void addWindow(GuiWindow window) {
    }

    default void removeWindow(GuiWindow window) {
    }

    default boolean currentlyQuickCrafting() {
        return false;
    }

    @Nullable
    default GuiWindow getWindowHovering(double mouseX, double mouseY) {
        return null;
    }

    @NotNull
    default BooleanSupplier trackWarning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        return warningSupplier;
    }

    default void setSelectedWindow(SelectedWindowData selectedWindow) {
    }

    default void displayTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY, Component... components) {
        displayTooltips(guiGraphics, mouseX, mouseY, List.of(components));
    }

    default void displayTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY, List<Component> components) {
        guiGraphics.renderComponentTooltip(font(), components, mouseX, mouseY);
    }

    default void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis) {
        renderItem(guiGraphics, stack, xAxis, yAxis, 1);
    }

    default void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis, float scale) {
        GuiUtils.renderItem(guiGraphics, stack, xAxis, yAxis, scale, font(), null, false);
    }

    default void renderItemWithOverlay(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis, float scale, @Nullable String text) {
        GuiUtils.renderItem(guiGraphics, stack, xAxis, yAxis, scale, font(), text, true);
    }
}
