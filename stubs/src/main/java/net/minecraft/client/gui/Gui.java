// Stand-in for Minecraft: the in-game GUI over the level. It shows the action-bar (overlay) message above the hotbar for
// three seconds and the chat's recent lines, drawn into the frame's GuiGraphics (which reaches no pixels).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private int tickCount;
    @Nullable
    private Component overlayMessageString;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayMessageTime = 60;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public int getGuiTicks() {
        return tickCount;
    }

    public void tick() {
        tickCount++;
        if (overlayMessageTime > 0) {
            overlayMessageTime--;
        }
    }

    /** The overlay message centred above the hotbar while its time lasts, then the chat. */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (overlayMessageString != null && overlayMessageTime > 0) {
            int x = (guiGraphics.guiWidth() - minecraft.font.width(overlayMessageString)) / 2;
            guiGraphics.drawString(minecraft.font, overlayMessageString, x, guiGraphics.guiHeight() - 68, 0xFFFFFF);
        }
        chat.render(guiGraphics, tickCount);
    }
}
