// Stand-in for the Mekanism mod: mekanism.common.inventory.container.SelectedWindowData, which kind of window a GUI window is, and
// where each kind was last left (kept per game session) and whether it was pinned.
// The mod subclasses it (RememberedWindow), so it is a plain class, not a record.
package mekanism.common.inventory.container;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SelectedWindowData {

    public static final SelectedWindowData UNSPECIFIED = new SelectedWindowData(WindowType.UNSPECIFIED);
    private static final WindowPosition DEFAULT_POSITION = new WindowPosition(Integer.MAX_VALUE, Integer.MAX_VALUE, false);
    /**
     * Remembered positions live only in this static map, so they are lost when the game closes;
     * Mekanism stores them in its client config so they carry over between sessions.
     */
    private static final Map<SelectedWindowData, WindowPosition> LAST_POSITIONS = new HashMap<>();

    public final WindowType type;
    public final byte extraData;

    public SelectedWindowData(WindowType type) {
        this(type, (byte) 0);
    }

    public SelectedWindowData(WindowType type, byte extraData) {
        this.type = Objects.requireNonNull(type);
        this.extraData = type.isValid(extraData) ? extraData : 0;
    }

    public WindowType type() {
        return type;
    }

    public byte extraData() {
        return extraData;
    }

    public void updateLastPosition(int x, int y, boolean pinned) {
        if (type.savesPosition()) {
            LAST_POSITIONS.put(this, new WindowPosition(x, y, pinned));
        }
    }

    public WindowPosition getLastPosition() {
        return type.savesPosition() ? LAST_POSITIONS.getOrDefault(this, DEFAULT_POSITION) : DEFAULT_POSITION;
    }

    public boolean wasPinned() {
        return getLastPosition().pinned();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof SelectedWindowData other && type == other.type && extraData == other.extraData;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, extraData);
    }

    public record WindowPosition(int x, int y, boolean pinned) {
    }

    public enum WindowType {
        COLOR("color"),
        CONFIRMATION(null),
        CRAFTING("crafting", (byte) 3),
        MEKA_SUIT_HELMET("mekasuit_helmet"),
        RENAME("rename"),
        SIDE_CONFIG("side_config"),
        SKIN_SELECT("skin_select"),
        TRANSPORTER_CONFIG("transporter_config"),
        UPGRADE("upgrade"),
        UNSPECIFIED(null);

        private final String saveName;
        private final byte maxData;

        WindowType(String saveName) {
            this(saveName, (byte) 1);
        }

        WindowType(String saveName, byte maxData) {
            this.saveName = saveName;
            this.maxData = maxData;
        }

        public boolean savesPosition() {
            return saveName != null;
        }

        public boolean isValid(byte extraData) {
            return extraData >= 0 && extraData < maxData;
        }
    }
}
