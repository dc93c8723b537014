// Stand-in for the Mekanism mod: Mekanism's radiation system switch.
package mekanism.common.lib.radiation;

public class RadiationManager {

    private static boolean globalRadiationEnabled = true;

    private RadiationManager() {
    }

    public static boolean isGlobalRadiationEnabled() {
        return globalRadiationEnabled;
    }
}
