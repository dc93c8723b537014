/*
 * Finds Mekanism's turbine rotor class once, at class load, along with its getHousedBlades and
 * addBlade(boolean) methods. They are kept in LINK, which is null when the class or either method
 * cannot be found. count and add check that the block entity at a position is a rotor before
 * invoking, and return 0 or false when it is not, when LINK is null or when the call fails.
 * present reports whether the lookup worked.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/// Reads and adds blades on a placed Mekanism turbine rotor through its
/// public methods, reached reflectively so the rotor class may be absent.
final class TurbineBlades {
    /**
     * ROTOR and THIS_ROTOR are compile-time constants, so link() sees their values even though
     * LINK is initialized first; a non-constant ROTOR would still be null here.
     */
    private static final Link LINK = link();

    /**
     * Passed as addBlade's boolean argument on every call.
     */
    private static final boolean THIS_ROTOR = false;

    private static final String ROTOR =
            "mekanism.generators.common.tile.turbine.TileEntityTurbineRotor";

    private record Link(Class<?> rotor, Method housed, Method add) {
    }

    private static Link link() {
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> rotor = Class.forName(ROTOR, false, TurbineBlades.class.getClassLoader());
            return new Link(rotor, rotor.getMethod("getHousedBlades"),
                    rotor.getMethod("addBlade", boolean.class));
        } catch (ReflectiveOperationException | NoClassDefFoundError absent) {
            return null;
        }
    }

    private TurbineBlades() {
    }

    static boolean present() {
        return LINK != null;
    }

    static int count(Level level, BlockPos pos) {
        BlockEntity entity = level.getBlockEntity(pos);
        // isInstance is false for null, so a position with no block entity gives 0.
        if (LINK == null || !LINK.rotor().isInstance(entity)) {
            return 0;
        }
        try {
            // The result is unboxed from Object; a return type other than Integer throws
            // ClassCastException, which gives 0.
            return (int) LINK.housed().invoke(entity);
        } catch (ReflectiveOperationException | ClassCastException failed) {
            return 0;
        }
    }

    /// @return {@code true} when a blade was added.
    static boolean add(Level level, BlockPos pos) {
        BlockEntity entity = level.getBlockEntity(pos);
        if (LINK == null || !LINK.rotor().isInstance(entity)) {
            return false;
        }
        try {
            // Returns whatever addBlade reports.
            return (boolean) LINK.add().invoke(entity, THIS_ROTOR);
        } catch (ReflectiveOperationException | ClassCastException failed) {
            return false;
        }
    }
}
