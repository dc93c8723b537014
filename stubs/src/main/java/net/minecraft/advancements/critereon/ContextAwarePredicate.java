// Stand-in for Minecraft: net.minecraft.advancements.critereon.ContextAwarePredicate, loot conditions on an advancement's player (none are evaluated here).
package net.minecraft.advancements.critereon;

public class ContextAwarePredicate {
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate();
}
