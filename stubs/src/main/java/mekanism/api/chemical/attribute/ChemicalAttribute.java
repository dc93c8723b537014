// Stand-in for the Mekanism mod: a property a chemical can carry (e.g. radioactivity).
package mekanism.api.chemical.attribute;

public abstract class ChemicalAttribute {
}
