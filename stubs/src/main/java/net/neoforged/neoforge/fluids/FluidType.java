// Stand-in for NeoForge: FluidType, the shared properties of a fluid (its name and bucket volume).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

/**
 * Keeps only a translation key, used by both getDescription forms; NeoForge's type also holds
 * physical properties such as density and temperature, none of which exist here.
 */
public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private final String descriptionId;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public String getDescriptionId(FluidStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getDescription(FluidStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }
    }
}
