/*
 * Puts a placed port into a plan mode given as an index. set first looks for a "mode" block-state
 * property and maps the index to candidate value names. A block without that property falls back
 * to a public setActive(boolean) on its block entity, found by reflection once per class and
 * cached in ACTIVE. Failures during the attempt come back as false instead of propagating to the
 * caller.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** MekanismEngineering: switches a placed port to the mode the plan asks for. */
final class ConstructorPorts {

    // Accepted value names of the mode property, per plan mode; the first one the block knows wins.
    private static final String[][] MODE_NAMES = {{"input"}, {"output_waste", "output_steam"}, {"output_coolant"}};
    private static final String MODE_PROPERTY = "mode";
    private static final String SET_ACTIVE = "setActive";

    /**
     * ClassValue stores one result per block entity class, including null for classes that lack
     * the method, so the reflective lookup runs once per class.
     */
    private static final ClassValue<Method> ACTIVE = new ClassValue<Method>() {
        @Override
        protected Method computeValue(Class<?> type) {
            try {
                // getMethod sees only public methods, inherited ones included.
                return type.getMethod(SET_ACTIVE, boolean.class);
            } catch (ReflectiveOperationException absent) {
                return null;
            }
        }
    };

    private ConstructorPorts() {
    }

    /**
     * Set the port's mode: through the mode property when the block has one, otherwise through the
     * block entity's setActive (mode 0 off, 1 on). False when the mode can't be applied.
     */
    static boolean set(Level level, BlockPos pos, int mode) {
        try {
            BlockState state = level.getBlockState(pos);
            Property<?> property = state.getBlock().getStateDefinition().getProperty(MODE_PROPERTY);
            if (property != null) {
                // When the block has the property, setActive is never tried: mode 0 asks for
                // "input", 1 for "output_waste" or "output_steam", 2 for "output_coolant", and any
                // other index gives false without touching the block.
                return mode >= 0 && mode < MODE_NAMES.length && setNamed(level, pos, state, property, MODE_NAMES[mode]);
            }
            BlockEntity entity = level.getBlockEntity(pos);
            Method active = entity == null ? null : ACTIVE.get(entity.getClass());
            // The fallback understands only off and on, so mode 2 gives false here even though the
            // property path accepts it.
            if (active == null || mode < 0 || mode > 1) {
                return false;
            }
            return invoke(active, entity, mode != 0);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failed) {
            return false;
        }
    }

    private static boolean invoke(Method active, BlockEntity entity, boolean on) {
        try {
            active.invoke(entity, on);
            return true;
        } catch (ReflectiveOperationException failed) {
            return false;
        }
    }

    private static <T extends Comparable<T>> boolean setNamed(Level level, BlockPos pos, BlockState state,
                                                              Property<T> property, String[] names) {
        Optional<T> value = java.util.Optional.empty();
        // The first name the property accepts wins: for mode 1 on a block that knows
        // "output_steam" but not "output_waste", the first lookup is empty and the second fills
        // value.
        for (int i = 0; i < names.length && value.isEmpty(); i++) {
            value = property.getValue(names[i]);
        }
        if (value.isEmpty()) {
            return false;
        }
        // The state is written only when it differs, so a port already in the right mode causes no
        // block update or capability invalidation but still reports true.
        if (!state.getValue(property).equals(value.get())) {
            level.setBlockAndUpdate(pos, state.setValue(property, value.get()));
            // Capabilities at the position are invalidated after the state change so lookups there
            // see the port's new mode.
            level.invalidateCapabilities(pos);
        }
        return true;
    }
}
