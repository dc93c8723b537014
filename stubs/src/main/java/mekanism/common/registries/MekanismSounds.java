// Stand-in for the Mekanism mod: Mekanism's sound events this mod plays (playing is a no-op).
package mekanism.common.registries;

import mekanism.common.Mekanism;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, Mekanism.MODID);

    /**
     * This stub registers only seven sounds; Mekanism itself registers many more, for its other
     * machines and gear.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BEEP_ON = register("gui.beep_on");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEEP_OFF = register("gui.beep_off");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHARGEPAD = register("tile.machine.chargepad");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHEMICAL_CRYSTALLIZER = register("tile.machine.chemical_crystallizer");
    public static final DeferredHolder<SoundEvent, SoundEvent> METALLURGIC_INFUSER = register("tile.machine.metallurgic_infuser");
    public static final DeferredHolder<SoundEvent, SoundEvent> PRESSURIZED_REACTION_CHAMBER = register("tile.machine.pressurized_reaction_chamber");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROTARY_CONDENSENTRATOR = register("tile.machine.rotary_condensentrator");

    private MekanismSounds() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(Mekanism.rl(name)));
    }
}
