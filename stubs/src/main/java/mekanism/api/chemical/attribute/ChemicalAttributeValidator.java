// Stand-in for the Mekanism mod: decides which chemical attributes a tank accepts.
package mekanism.api.chemical.attribute;

import mekanism.api.chemical.Chemical;

@FunctionalInterface
public interface ChemicalAttributeValidator {
    ChemicalAttributeValidator ALWAYS_ALLOW = attribute -> true;
    ChemicalAttributeValidator DEFAULT = attribute -> !(attribute instanceof ChemicalAttributes.Radiation);

    boolean validate(ChemicalAttribute attribute);

    default boolean process(Chemical chemical) {
        return chemical.getAttributes().stream().allMatch(this::validate);
    }
}
