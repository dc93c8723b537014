/*
 * Defines and registers an advancement trigger that fires when the refinery screen reports its
 * state for a server player. The caller passes whether the structure is formed, the best tier
 * reached and whether the module is present. Each stored criterion instance compares these values
 * against its own optional conditions through ScreenCondition. The trigger lives in a deferred
 * register. register must hook that register to the mod event bus before get can resolve the
 * holder.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.common.refinery.ScreenCondition;

import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Advancement trigger for the Quantum Ore Refinery's screen; its conditions are checked
 * through {@link ScreenCondition}.
 */
public final class RefineryScreenTrigger extends SimpleCriterionTrigger<RefineryScreenTrigger.Instance> {
    public static final String NAME = "refinery_screen";

    private RefineryScreenTrigger() {
    }

    /**
     * Tests every stored instance of this trigger held by the player against the given values, and
     * awards only the criteria that match.
     */
    public void trigger(ServerPlayer player, boolean formed, int bestTier, boolean module) {
        trigger(player, instance -> instance.matches(formed, bestTier, module));
    }

    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "mekanismengineering");

    private static final DeferredHolder<CriterionTrigger<?>, RefineryScreenTrigger> HOLDER =
            TRIGGERS.register(NAME, RefineryScreenTrigger::new);

    public static void register(IEventBus bus) {
        TRIGGERS.register(bus);
    }

    public static RefineryScreenTrigger get() {
        return HOLDER.get();
    }

    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /** Each condition is optional; an absent one is passed on as null. */
    public record Instance(
            Optional<ContextAwarePredicate> player,
            Optional<Boolean> formed,
            Optional<Boolean> hasProduced,
            Optional<Integer> bestTier,
            Optional<Boolean> module
    ) implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * Every field is optional, so an empty object decodes into an instance with no conditions.
         * best_tier, when present, must lie in 1 to 5, or decoding fails.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(group -> group.group(
                        EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                        Codec.BOOL.optionalFieldOf("formed").forGetter(Instance::formed),
                        Codec.BOOL.optionalFieldOf("has_produced").forGetter(Instance::hasProduced),
                        Codec.intRange(1, 5).optionalFieldOf("best_tier").forGetter(Instance::bestTier),
                        Codec.BOOL.optionalFieldOf("module").forGetter(Instance::module))
                .apply(group, Instance::new));

        /**
         * An absent best tier reaches ScreenCondition as 0, while the other absent conditions
         * arrive as null.
         */
        boolean matches(boolean isFormed, int best, boolean hasModule) {
            return ScreenCondition.matches(
                    formed.orElse(null), hasProduced.orElse(null), bestTier.orElse(0), module.orElse(null),
                    isFormed, best, hasModule);
        }
    }
}
