// Stand-in for NeoForge: ConfigurationScreen, the generated screen listing a mod's configs (never drawn here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModInfo().getDisplayName()));
        this.mod = mod;
        this.parent = parent;
    }
}
