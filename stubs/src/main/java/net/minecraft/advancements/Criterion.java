// Stand-in for Minecraft: net.minecraft.advancements.Criterion, one named criterion of an advancement: its trigger and the conditions decoded by the trigger's codec.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
