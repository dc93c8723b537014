// Stand-in for Minecraft: plays sounds. Nothing is heard.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /**
     * Does nothing; Minecraft's SoundManager starts the sound.
     */
    public void play(SoundInstance sound) {
    }

    public void stop(SoundInstance sound) {
    }
}
