package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The tank lists one face hands out: the buffer alone, or the buffer followed by the old stock.
 * The lists are cached, so the same stock gives the same list instance.
 */
final class FaceTanks<T> {

    private final T buffer;
    private final List<T> bufferOnly;
    @Nullable private List<T> withStock;
    @Nullable private T listedStock;

    FaceTanks(T tank) {
        buffer = tank;
        // List.of rejects null elements, so the tank must not be null.
        bufferOnly = List.of(tank);
    }

    List<T> with(@Nullable T stock) {
        if (stock == null) {
            return bufferOnly;
        }
        // The check is by identity, and only one stock list is cached. Switching between two
        // stocks rebuilds the list each time.
        if (withStock == null || listedStock != stock) {
            listedStock = stock;
            withStock = List.of(buffer, stock);
        }
        return withStock;
    }
}
