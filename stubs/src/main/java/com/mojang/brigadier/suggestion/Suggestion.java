// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.suggestion.Suggestion, one completion for the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/**
 * This has no tooltip, unlike brigadier's Suggestion.
 */
public record Suggestion(StringRange range, String text) {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(range.getEnd());
    }
}
