/*
 * Creates a `RefineryJob` for an ore stack in a slot. It looks up the single-recipe product, asks
 * `RefineryPartial` for the product affordable at the multiplier, and shrinks it with `fitted`
 * until its output fits the available room. It then sets item count, ticks and energy from the
 * result. With no recipe, or nothing affordable, it falls back to the plain
 * `RefineryJob.start(slot, multiplier)`.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefinerySpeed;

import java.util.function.BiFunction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

final class RefineryJobStart {
    private RefineryJobStart() {}

    static RefineryJob of(TileEntityRefineryController controller, ServerLevel level, ItemStack stack, int slot,
            int multiplier, long energyPerTick, BiFunction<Level, ItemStack, RefineryRecipes.Product> recipes,
            RefineryWork.LevelReader levelRecipes) {
        RefineryRecipes.Product once = recipes.apply(level, stack);
        // A missing recipe or a non-positive per-recipe need gives a plain start. This also keeps
        // the later division by `once.needed()` from dividing by zero.
        if (once == null || once.needed() <= 0) {
            return RefineryJob.start(slot, multiplier);
        }
        RefineryRecipes.Product product = RefineryPartial.affordable(controller, level, stack,
                once.needed(), multiplier, levelRecipes).use();
        if (product == null) {
            return RefineryJob.start(slot, multiplier);
        }
        product = fitted(controller, level, stack, multiplier, product, once.needed(), levelRecipes);
        // Items are clamped to between 1 and `JOB_STACK`, and energy is charged per whole recipe
        // taken. For example, with once = 2 and items = 5, recipesTaken is 2; items below once
        // still count as 1 recipe.
        int items = Math.max(1, Math.min(RefineryFormat.JOB_STACK, product.needed()));
        int recipesTaken = Math.max(1, items / once.needed());
        return RefineryJob.start(slot, multiplier, items,
                RefinerySpeed.ticks(multiplier, controller.accelerators()),
                RefinerySpeed.energy(energyPerTick, recipesTaken));
    }

    /**
     * Makes up to 4 shrink attempts. It stops when the output count fits the room or the product
     * is already a single recipe. Each attempt scales the need by room over output, floored to a
     * multiple of once and never below once. For example, need 16, output 40, room 32 and once 4
     * give 16*32/40 = 12, then 12/4*4 = 12 items. A re-read is accepted only if its need is
     * strictly smaller, so the loop cannot grow or stall.
     */
    private static RefineryRecipes.Product fitted(TileEntityRefineryController controller, ServerLevel level,
            ItemStack stack, int multiplier, RefineryRecipes.Product first, int once,
            RefineryWork.LevelReader levelRecipes) {
        RefineryRecipes.Product product = first;
        for (int attempt = 0; attempt < 4; attempt++) {
            ItemStack output = product.output();
            long room = room(controller, output);
            if (output.getCount() <= room || product.needed() <= once) {
                return product;
            }
            long items = Math.max(once, product.needed() * room / output.getCount() / once * once);
            RefineryRecipes.Product smaller = levelRecipes.read(level, stack.copyWithCount((int) items), multiplier);
            if (smaller == null || smaller.needed() >= product.needed()) {
                return product;
            }
            product = smaller;
        }
        return product;
    }

    /**
     * Room is 32 times the first output slot's limit when an output port exists, plus 64 times the
     * first buffer slot's limit when routing to the module. Limits are floored at 1, so a limit of
     * 64 on both gives 2048 + 4096 = 6144.
     */
    private static long room(TileEntityRefineryController controller, ItemStack output) {
        long room = controller.hasOutputPort()
                ? 32L * Math.max(1, controller.outputSlot(0).getLimit(output))
                : 0L;
        return RefineryModule.routes(controller)
                ? room + 64L
                        * Math.max(1, controller.bufferSlot(0).getLimit(output))
                : room;
    }
}
