// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.context.ParsedArgument, a parsed argument value and its span.
package com.mojang.brigadier.context;

/**
 * This takes a StringRange. Brigadier's takes start and end.
 */
public record ParsedArgument<S, T>(StringRange range, T result) {
    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }
}
