/*
 * Keeps a weakly held set of constructor tile entities. add registers a tile, forEach passes each
 * live one to an action and prunes those marked removed, and clear drops them all. The action must
 * not call add while forEach runs, because changing the set outside the iterator breaks the
 * iteration.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * MekanismEngineering: the live set of constructors, weak so unloaded ones fall away; removed ones
 * are dropped while iterating.
 */
public final class ConstructorWatch {

    private static final Set<TileEntityPrecisionMultiblockConstructor> TILES =
            Collections.newSetFromMap(new WeakHashMap<>());

    private ConstructorWatch() {
    }

    static void add(TileEntityPrecisionMultiblockConstructor tile) {
        TILES.add(tile);
    }

    public static void forEach(Consumer<TileEntityPrecisionMultiblockConstructor> action) {
        Iterator<TileEntityPrecisionMultiblockConstructor> it = TILES.iterator();
        while (it.hasNext()) {
            TileEntityPrecisionMultiblockConstructor tile = it.next();
            // Removed tiles are pruned through the iterator, the only way to delete during
            // iteration, rather than waiting for garbage collection to drop them.
            if (tile.isRemoved()) {
                it.remove();
                continue;
            }
            action.accept(tile);
        }
    }

    /** Drop every registration. */
    public static void clear() {
        TILES.clear();
    }
}
