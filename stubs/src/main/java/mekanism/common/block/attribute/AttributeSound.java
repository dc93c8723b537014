// Stand-in for the Mekanism mod: the looping sound an active machine plays (sound is a no-op; the event is kept).
package mekanism.common.block.attribute;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;

public class AttributeSound implements Attribute {

    private final Supplier<? extends SoundEvent> soundRegistrar;

    public AttributeSound(Supplier<? extends SoundEvent> soundRegistrar) {
        this.soundRegistrar = soundRegistrar;
    }
}
