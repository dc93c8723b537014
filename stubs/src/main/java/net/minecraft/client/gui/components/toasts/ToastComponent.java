// Stand-in for Minecraft: holds the toasts waiting to be shown and draws the shown ones down the screen's top right corner.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.jetbrains.annotations.Nullable;

public class ToastComponent {
    /** The corner holds five rows of the standard toast height; a taller toast takes as many rows as it covers. */
    private static final int SLOTS = 5;
    private static final int SLOT_HEIGHT = 32;

    private final Minecraft minecraft;
    private final Deque<Toast> queued = new ArrayDeque<>();
    private final List<Shown> shown = new ArrayList<>();

    private record Shown(Toast toast, int slot, long since) {
    }

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        queued.add(toast);
    }

    /**
     * Draws the shown toasts, each at its rows at the right edge, with the time it has been shown; a toast that answers
     * HIDE goes, and the queued ones, in order, take the first free rows they fit.
     */
    public void render(GuiGraphics graphics) {
        long now = Util.getMillis();
        for (Iterator<Toast> next = queued.iterator(); next.hasNext(); ) {
            Toast toast = next.next();
            int slot = freeSlot(rows(toast));
            if (slot < 0) {
                break;
            }
            next.remove();
            shown.add(new Shown(toast, slot, now));
        }
        shown.removeIf(toast -> {
            graphics.pose().pushPose();
            graphics.pose().translate(graphics.guiWidth() - toast.toast.width(), toast.slot * SLOT_HEIGHT, 800);
            Toast.Visibility visibility = toast.toast.render(graphics, this, now - toast.since);
            graphics.pose().popPose();
            return visibility == Toast.Visibility.HIDE;
        });
    }

    /** The first row from which the given number of rows are free, or -1. */
    private int freeSlot(int rows) {
        BitSet taken = new BitSet(SLOTS);
        for (Shown toast : shown) {
            taken.set(toast.slot, toast.slot + rows(toast.toast));
        }
        for (int slot = 0; slot + rows <= SLOTS; slot++) {
            if (taken.get(slot, slot + rows).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    private static int rows(Toast toast) {
        return Math.max(1, (toast.height() + SLOT_HEIGHT - 1) / SLOT_HEIGHT);
    }

    /** A shown or queued toast of that class with that token. */
    @Nullable
    public <T extends Toast> T getToast(Class<? extends T> toastClass, Object token) {
        List<Toast> all = new ArrayList<>();
        shown.forEach(toast -> all.add(toast.toast));
        all.addAll(queued);
        for (Toast toast : all) {
            if (toastClass.isAssignableFrom(toast.getClass()) && toast.getToken().equals(token)) {
                return toastClass.cast(toast);
            }
        }
        return null;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public double getNotificationDisplayTimeMultiplier() {
        return minecraft.options.notificationDisplayTime;
    }
}
