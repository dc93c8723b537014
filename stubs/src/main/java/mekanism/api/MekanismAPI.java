// Stand-in for the Mekanism mod: Mekanism's API entry point (its chemical registry and the empty chemical).
package mekanism.api;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.RegistryBuilder;

public final class MekanismAPI {
    public static final String MEKANISM_MODID = "mekanism";
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(rl("chemical"));
    public static final ResourceKey<Chemical> EMPTY_CHEMICAL_KEY = ResourceKey.create(CHEMICAL_REGISTRY_NAME, rl("empty"));
    public static final Registry<Chemical> CHEMICAL_REGISTRY = new RegistryBuilder<>(CHEMICAL_REGISTRY_NAME)
            .defaultKey(rl("empty"))
            .create();
    /**
     * This stub never adds EMPTY_CHEMICAL to CHEMICAL_REGISTRY, while Mekanism registers it under
     * the default key mekanism:empty.
     */
    public static final Chemical EMPTY_CHEMICAL = new Chemical(ChemicalBuilder.builder());

    private MekanismAPI() {
    }

    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, path);
    }
}
