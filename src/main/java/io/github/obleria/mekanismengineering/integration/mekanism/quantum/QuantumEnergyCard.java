package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

/**
 * The values a quantum energy card shows.
 */
public interface QuantumEnergyCard {

    QuantumSource source();

    QuantumLinkStatus status();

    /**
     * Energy is shown against capacity() on the same card.
     */
    long energy();

    long capacity();
}
