// Stand-in for Minecraft: names a key or mouse button by type and code, and asks whether a key is held down.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public class InputConstants {
    /** Whether the key is held down in the window, as the client's keyboard has it. */
    public static boolean isKeyDown(long window, int key) {
        Minecraft minecraft = Minecraft.getInstance();
        return window == minecraft.getWindow().getWindow() && minecraft.keyboardHandler.isDown(key);
    }

    /** The key a key press names: by its key code, or by its scan code when it has none. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new ConcurrentHashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        /** The key of this type with the given code (one object per code). */
        public Key getOrCreate(int value) {
            return map.computeIfAbsent(value, code -> new Key(defaultPrefix + "." + code, this, code));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
