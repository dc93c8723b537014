// Stand-in for the Mekanism mod: something that takes the energy of a laser beam.
package mekanism.api.lasers;

public interface ILaserReceptor {
    void receiveLaserEnergy(long energy);

    boolean canLasersDig();
}
