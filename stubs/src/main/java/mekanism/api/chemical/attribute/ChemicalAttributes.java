// Stand-in for the Mekanism mod: the chemical attributes this mod relies on.
package mekanism.api.chemical.attribute;

public final class ChemicalAttributes {
    private ChemicalAttributes() {
    }

    public static class Radiation extends ChemicalAttribute {
        private final double radioactivity;

        public Radiation(double radioactivity) {
            this.radioactivity = radioactivity;
        }

        public double getRadioactivity() {
            return radioactivity;
        }
    }
}
