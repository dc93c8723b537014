package io.github.obleria.mekanismengineering.common.hud;

/** An icon for an item, a tag or a mod, with a count. */
public record HudIcon(HudIcon.Kind kind, String id, long count) {
    public enum Kind {
        ITEM, TAG, MOD;

        /**
         * byId decodes by ordinal, so the order of these kinds must stay fixed. An unknown id
         * falls back to ITEM.
         */
        private static final Kind[] VALUES = values();

        public static Kind byId(int id) {
            return id >= 0 && id < VALUES.length ? VALUES[id] : ITEM;
        }
    }

    public static HudIcon item(String itemId, long count) {
        return new HudIcon(Kind.ITEM, itemId, count);
    }

    /** The id, prefixed with {@code #} for a tag and {@code @} for a mod. */
    public String label() {
        // This switch has no default, so adding a kind fails to compile until it is given a label
        // here.
        return switch (kind) {
            case ITEM -> id;
            case TAG -> "#" + id;
            case MOD -> "@" + id;
        };
    }
}
