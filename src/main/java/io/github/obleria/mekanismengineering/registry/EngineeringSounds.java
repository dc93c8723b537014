/*
 * Declares the quantum miner relocation sounds in a public deferred register, each built through
 * one helper so its registry path and sound id share a name.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sound events for the quantum miner's relocation sequence. */
public final class EngineeringSounds {

    /**
     * Public so it can be attached to the mod event bus; until that happens, the holders below
     * cannot be resolved.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "mekanismengineering");

    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_CHARGE =
            register("quantum_miner.relocation.charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_POWER_DOWN =
            register("quantum_miner.relocation.power_down");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_DEMATERIALIZE =
            register("quantum_miner.relocation.dematerialize");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_SHOT =
            register("quantum_miner.relocation.shot");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_ARRIVAL =
            register("quantum_miner.relocation.arrival");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_MATERIALIZE =
            register("quantum_miner.relocation.materialize");
    public static final DeferredHolder<SoundEvent, SoundEvent> RELOCATION_POP =
            register("quantum_miner.relocation.pop");

    /**
     * The name serves as both the registry path and the id passed to rl, so sound definitions must
     * use the same key, for example quantum_miner.relocation.pop. Variable range makes hearing
     * distance grow with playback volume rather than staying fixed.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(MekanismEngineering.rl(name)));
    }

    private EngineeringSounds() {}
}
