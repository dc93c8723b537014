/*
 * A fixed-size tab for one teleport mode: a click hands its mode to the choose callback and
 * consumes the click. refresh must be called to bring it up to date; it disables the tab when the
 * session gives a refusal for the player's dimension and shows that refusal as a tooltip. The
 * shown supplier is read at each draw to decide whether the tab gets the teal highlight, so
 * highlight and selection stay in step without extra syncing.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/** A tab that chooses one teleport mode. */
class TeleporterModeButton extends EngineeringButton {

    private final TeleportCosts.Mode forMode;
    private final Supplier<TeleportCosts.Mode> shown;
    /**
     * The refusal key behind the current tooltip, null while the tab is open.
     */
    private String closedBy;

    TeleporterModeButton(GuiQuantumPortableTeleporter gui, TeleportCosts.Mode forMode,
            Supplier<TeleportCosts.Mode> shown, Consumer<TeleportCosts.Mode> choose,
            int x, int y) {
        // The label key ends with the enum name lowercased under Locale.ROOT, so the key does not
        // change with the user's locale.
        super(gui, x, y, 74, 14,
                Component.translatable("gui.mekanismengineering.teleporter.mode." + forMode.name().toLowerCase(Locale.ROOT)),
                (element, mouseX, mouseY) -> {
                    choose.accept(forMode);
                    return true;
                });
        this.forMode = forMode;
        this.shown = shown;
    }

    /** Re-reads whether the mode is open in the player's current dimension. */
    void refresh() {
        // When no player exists, the overworld is assumed.
        ResourceKey<Level> here = Minecraft.getInstance().player == null
                ? Level.OVERWORLD : Minecraft.getInstance().player.level().dimension();
        String reason = TeleportSessions.tabRefusal(forMode, here);
        active = reason == null;
        // The tooltip is only rebuilt when the refusal changes.
        if (!Objects.equals(reason, closedBy)) {
            closedBy = reason;
            setTooltip(reason == null ? null
                    : Tooltip.create(Component.translatable("gui.mekanismengineering.teleporter.reason." + reason)));
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (shown.get() == forMode) {
            // Highlights the tab of the mode being shown.
            guiGraphics.fill(relativeX + 1, relativeY + 1, relativeX + width - 1, relativeY + height - 1,
                    TeleporterColors.TEAL_BUTTON);
        }
    }

    /**
     * Anchors the tooltip at the cursor rather than at the tab's bounds.
     */
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
