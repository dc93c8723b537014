// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.context.StringRange, a start/end span of the input.
package com.mojang.brigadier.context;

/**
 * This has no getLength or encompassing, unlike brigadier.
 */
public record StringRange(int start, int end) {
    public static StringRange at(int position) {
        return new StringRange(position, position);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String get(String input) {
        return input.substring(start, end);
    }

    public boolean isEmpty() {
        return start == end;
    }
}
