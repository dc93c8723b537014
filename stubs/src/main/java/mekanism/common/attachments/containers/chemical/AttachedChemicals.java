// Stand-in for the Mekanism mod: the chemicals held in an item's tanks, as a data component.
package mekanism.common.attachments.containers.chemical;

import com.mojang.serialization.Codec;
import java.util.List;
import mekanism.api.chemical.ChemicalStack;

public record AttachedChemicals(List<ChemicalStack> containers) {

    public static final AttachedChemicals EMPTY = new AttachedChemicals(List.of());
    public static final Codec<AttachedChemicals> CODEC = ChemicalStack.OPTIONAL_CODEC.listOf().xmap(AttachedChemicals::new, AttachedChemicals::containers);

    public AttachedChemicals {
        containers = List.copyOf(containers);
    }

    public ChemicalStack get(int index) {
        return index < containers.size() ? containers.get(index) : ChemicalStack.EMPTY;
    }
}
