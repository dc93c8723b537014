// Stand-in for Minecraft: the client options, at their defaults.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    public double notificationDisplayTime = 1.0;
}
