// Stand-in for the Mekanism mod: Mekanism's chemicals this mod uses.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.common.Mekanism;
import mekanism.common.registration.impl.DeferredChemical;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismChemicals {

    public static final DeferredRegister<Chemical> CHEMICALS = new ChemicalRegister();

    public static final DeferredChemical<Chemical> HYDROGEN_CHLORIDE = register("hydrogen_chloride", 0xA8F1E9);
    public static final DeferredChemical<Chemical> SULFURIC_ACID = register("sulfuric_acid", 0x82802B);
    public static final DeferredChemical<Chemical> OXYGEN = register("oxygen", 0x6CE2FF);
    public static final DeferredChemical<Chemical> REDSTONE = register("redstone", 0xB30505);
    public static final DeferredChemical<Chemical> DIAMOND = register("diamond", 0x6CEDD8);
    public static final DeferredChemical<Chemical> REFINED_OBSIDIAN = register("refined_obsidian", 0x7C00ED);
    // Iron slurries: ore dissolved (dirty), then washed (clean).
    public static final DeferredChemical<Chemical> DIRTY_IRON = register("dirty_iron", 0xAF8E77);
    public static final DeferredChemical<Chemical> CLEAN_IRON = register("clean_iron", 0xAF8E77);
    public static final DeferredChemical<Chemical> POLONIUM = radioactive("polonium", 0x1B1B19, 0.05);

    private MekanismChemicals() {
    }

    @SuppressWarnings("unchecked")
    private static DeferredChemical<Chemical> register(String name, int tint) {
        return (DeferredChemical<Chemical>) CHEMICALS.<Chemical>register(name, () -> new Chemical(ChemicalBuilder.builder().tint(tint)));
    }

    @SuppressWarnings("unchecked")
    private static DeferredChemical<Chemical> radioactive(String name, int tint, double radioactivity) {
        return (DeferredChemical<Chemical>) CHEMICALS.<Chemical>register(name,
              () -> new Chemical(ChemicalBuilder.builder().tint(tint).with(new ChemicalAttributes.Radiation(radioactivity))));
    }

    private static final class ChemicalRegister extends DeferredRegister<Chemical> {

        ChemicalRegister() {
            super(MekanismAPI.CHEMICAL_REGISTRY_NAME, Mekanism.MODID);
        }

        @Override
        protected <I extends Chemical> DeferredHolder<Chemical, I> createHolder(ResourceKey<? extends Registry<Chemical>> registryKey, ResourceLocation key) {
            return new DeferredChemical<>(ResourceKey.create(registryKey, key));
        }
    }
}
