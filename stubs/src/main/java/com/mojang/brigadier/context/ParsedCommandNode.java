// Stand-in for Mojang's command library (brigadier): com.mojang.brigadier.context.ParsedCommandNode, a node passed while parsing, with its span.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
    public CommandNode<S> getNode() {
        return node;
    }

    public StringRange getRange() {
        return range;
    }
}
