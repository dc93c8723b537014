/*
 * Exposes the gas side to code outside the package by forwarding each call. Buffer, link and price
 * calls go to the port, the network counter goes to its network, and energy reads and writes go
 * through GasHost against the port's reserve. The class keeps no state besides the port, so each
 * result is read from the port when it is called.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.UUID;

import mekanism.api.chemical.IChemicalTank;

import org.jetbrains.annotations.Nullable;

/**
 * Public access to the gas side of a Radioactive Quantum Entangloporter: its buffer, link, old
 * link and energy reserve.
 */
public final class GasControl {

    public static final long RESERVE = 1_000_000L;

    private final GasPort port;

    public GasControl(GasPort port) {
        this.port = port;
    }

    /**
     * Returns the live tank, not a copy, so inserting into or extracting from it changes the
     * port's buffer directly.
     */
    public IChemicalTank buffer() {
        return port.buffer().tank();
    }

    public long fromNetwork() {
        return port.network.fromNetwork();
    }

    public @Nullable GasKey link() {
        return port.link();
    }

    public boolean select(GasKey key, @Nullable UUID viewer) {
        return port.select(key, viewer);
    }

    public void unlink() {
        port.unlink();
    }

    public @Nullable GasKey legacy() {
        return port.legacy();
    }

    public void setLegacy(@Nullable GasKey key) {
        port.setLegacy(key);
    }

    public void placedBy(@Nullable UUID player) {
        port.placedBy(player);
    }

    public long energy() {
        return GasHost.energy(port.reserve);
    }

    public long capacity() {
        return GasHost.capacity(port.reserve);
    }

    public long joulesPerMb() {
        return port.joulesPerMb();
    }

    public int priceReads() {
        return port.priceReads();
    }

    /** Negative amounts are stored as zero. */
    public void setEnergy(long amount) {
        GasHost.set(port.reserve, Math.max(0L, amount));
    }
}
