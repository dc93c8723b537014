// Stand-in for Minecraft: the chat the client's player is shown. Each line goes to the log as the game writes it, and is
// drawn above the hotbar, newest lowest, for ten seconds after it came.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatComponent {
    private static final Logger LOGGER = LoggerFactory.getLogger("ChatComponent");
    private static final int MAX_LINES = 100;
    private static final int SHOWN_TICKS = 200;

    private final Minecraft minecraft;
    //Newest first
    private final List<Line> lines = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        LOGGER.info("[CHAT] {}", message.getString());
        lines.addFirst(new Line(message, minecraft.gui.getGuiTicks()));
        if (lines.size() > MAX_LINES) {
            lines.removeLast();
        }
    }

    public void render(GuiGraphics guiGraphics, int tickCount) {
        for (int i = 0; i < lines.size() && tickCount - lines.get(i).addedTime() < SHOWN_TICKS; i++) {
            guiGraphics.drawString(minecraft.font, lines.get(i).content(), 4, guiGraphics.guiHeight() - 48 - i * minecraft.font.lineHeight, 0xFFFFFF);
        }
    }

    private record Line(Component content, int addedTime) {
    }
}
