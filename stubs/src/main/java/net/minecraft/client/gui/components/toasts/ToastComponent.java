// Stand-in for Minecraft: holds the toasts waiting to be shown.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import org.jetbrains.annotations.Nullable;

public class ToastComponent {
    private final Minecraft minecraft;
    private final Deque<Toast> queued = new ArrayDeque<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        queued.add(toast);
    }

    @Nullable
    public <T extends Toast> T getToast(Class<? extends T> toastClass, Object token) {
        for (Toast toast : queued) {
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
