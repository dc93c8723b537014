// Stand-in for Minecraft: net.minecraft.advancements.critereon.EntityPredicate, entity conditions of advancements (without a loot-condition engine, any predicate).
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

public class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = Codec.unit(ContextAwarePredicate.ANY);
}
