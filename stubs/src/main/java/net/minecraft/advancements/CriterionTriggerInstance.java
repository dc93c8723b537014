// Stand-in for Minecraft: net.minecraft.advancements.CriterionTriggerInstance, the conditions of one advancement criterion.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
