// Stand-in for Minecraft: net.minecraft.sounds.SoundEvents, the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = create("entity.enderman.teleport");
    public static final SoundEvent STONE_PRESSURE_PLATE_CLICK_OFF = create("block.stone_pressure_plate.click_off");
    public static final SoundEvent STONE_PRESSURE_PLATE_CLICK_ON = create("block.stone_pressure_plate.click_on");

    /**
     * Unlike Minecraft, the sound is not registered in a registry.
     */
    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
