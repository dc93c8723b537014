package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Recognises the reinforced induction casing of Mekanism Extras by class name, so the mod is not
 * needed at compile time. Both known package names of the class are checked.
 */
final class ExtrasMatrix {

    static final String CASING = "com.jerry.mekextras.common.tile.multiblock.TileEntityReinforcedInductionCasing";
    static final String CASING_1_20 =
            "com.jerry.mekanism_extras.common.tile.multiblock.TileEntityReinforcedInductionCasing";

    private ExtrasMatrix() {
    }

    /**
     * Cached per class, since a class's ancestry never changes.
     */
    private static final ClassValue<Boolean> OF_CASING = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Walks superclasses only, so the casing class itself or any subclass under either
            // package name matches.
            return hasAncestorNamed(type, CASING) || hasAncestorNamed(type, CASING_1_20);
        }
    };

    /**
     * Whether the block entity is a reinforced induction casing or a subclass of one.
     */
    static boolean isPartOf(@Nullable BlockEntity tile) {
        // A null tile is never a casing.
        return tile != null && OF_CASING.get(tile.getClass());
    }

    static boolean hasAncestorNamed(Class<?> type, String name) {
        // The loop stops after Object, whose superclass is null. Interfaces are never checked.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (current.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
