// Stand-in for Minecraft: net.minecraft.advancements.CriterionTrigger, a kind of advancement criterion with its conditions codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
