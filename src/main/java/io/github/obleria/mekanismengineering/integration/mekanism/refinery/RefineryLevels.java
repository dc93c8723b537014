/*
 * Static helpers that decide which multiplier levels, from 1 to 5, the controller's tanks can
 * feed, and that drain the tanks. Resource masks use bit 1 for acid, 2 for water, 4 for hydrogen
 * chloride and 8 for oxygen, in `present`, `shortOf` and `coveredResources` alike. `choiceFor`
 * probes each level through `RefineryPartial`, and passes the coverage and missing masks to
 * `MultiplierChoice`. `lowerCovered` searches downward for a fallback product, and `consume`
 * extracts what a run needs.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;

import java.util.function.BiFunction;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

final class RefineryLevels {
    private RefineryLevels() {}

    /**
     * Sets one bit for each non-empty tank. For example, acid and oxygen alone give 1 | 8 = 9.
     */
    static int present(TileEntityRefineryController controller) {
        int mask = 0;
        if (!controller.acidTank().isEmpty()) {
            mask |= 1;
        }
        if (controller.waterTank().getFluidAmount() > 0) {
            mask |= 2;
        }
        if (!controller.chlorideTank().isEmpty()) {
            mask |= 4;
        }
        if (!controller.oxygenTank().isEmpty()) {
            mask |= 8;
        }
        return mask;
    }

    /**
     * Returns a copy capped at `JOB_STACK` items, so the slot's own stack keeps its count.
     */
    static ItemStack clipped(ItemStack stack) {
        return stack.copyWithCount(Math.min(stack.getCount(), RefineryFormat.JOB_STACK));
    }

    /**
     * Prefers the running job's slot while it still holds ore. Otherwise it takes the first slot,
     * in slot order, whose stack has a recipe. It returns empty when nothing qualifies, or when
     * the level is null, which skips the loop.
     */
    static ItemStack oreInPlay(TileEntityRefineryController controller,
            BiFunction<Level, ItemStack, RefineryRecipes.Product> recipes) {
        RefineryJob job = controller.job();
        if (job != null && !controller.oreSlot(job.slot()).isEmpty()) {
            return clipped(controller.oreSlot(job.slot()).getStack());
        }
        for (int i = 0; controller.getLevel() != null && i < RefineryFormat.ORE_SLOTS; i++) {
            ItemStack stack = controller.oreSlot(i).getStack();
            if (!stack.isEmpty() && recipes.apply(controller.getLevel(), stack) != null) {
                return clipped(stack);
            }
        }
        return ItemStack.EMPTY;
    }

    static MultiplierChoice.Choice choiceFor(TileEntityRefineryController controller, ItemStack ore,
            BiFunction<Level, ItemStack, RefineryRecipes.Product> recipes, RefineryWork.LevelReader reader) {
        int present = present(controller);
        // With no ore or no level, the choice rests only on which tanks are non-empty.
        if (ore.isEmpty() || controller.getLevel() == null) {
            return MultiplierChoice.choose(controller.alwaysRun(), present,
                    MultiplierChoice.DELIVERED, controller.levelCap());
        }
        // `covered` gets bit `level - 1` for each affordable level; levels 1 to 3 affordable give
        // 0b111 = 7. `missing[level - 1]` holds the `shortOf` mask for an unaffordable level whose
        // needs are known, and stays 0 otherwise.
        int once = RefineryPartial.once(controller.getLevel(), ore, recipes);
        int covered = 0;
        int presentAtX5 = present;
        int[] missing = new int[5];
        for (int level = 1; level <= 5; level++) {
            RefineryPartial.Reading reading = RefineryPartial.affordable(
                    controller, controller.getLevel(), ore, once, level, reader);
            RefineryRecipes.Needs shown = reading.shown();
            if (reading.use() != null) {
                covered |= 1 << (level - 1);
            } else if (shown != null) {
                missing[level - 1] = shortOf(controller, shown);
            }
            // At level 5 the presence mask is replaced by what the x5 needs cover, so a resource
            // counts as present only if there is enough of it for x5. If level 5 shows no needs,
            // the plain non-empty mask stays.
            if (level == 5 && shown != null) {
                presentAtX5 = coveredResources(controller, shown);
            }
        }
        return MultiplierChoice.choose(controller.alwaysRun(), presentAtX5, covered,
                MultiplierChoice.DELIVERED, controller.levelCap(),
                MultiplierChoice.packMissing(missing));
    }

    /**
     * Sets a bit for each tank below its need. A zero need never sets a bit.
     */
    private static int shortOf(TileEntityRefineryController controller, RefineryRecipes.Needs needs) {
        int mask = 0;
        if (controller.acidTank().getStored() < needs.acid()) {
            mask |= 1;
        }
        if (controller.waterTank().getFluidAmount() < needs.water()) {
            mask |= 2;
        }
        if (controller.chlorideTank().getStored() < needs.hydrogenChloride()) {
            mask |= 4;
        }
        if (controller.oxygenTank().getStored() < needs.oxygen()) {
            mask |= 8;
        }
        return mask;
    }

    /**
     * True only when all four tanks meet their needs. Zero needs are always met.
     */
    static boolean covers(TileEntityRefineryController controller, RefineryRecipes.Needs needs) {
        return controller.oxygenTank().getStored() >= needs.oxygen()
                && controller.chlorideTank().getStored() >= needs.hydrogenChloride()
                && controller.acidTank().getStored() >= needs.acid()
                && controller.waterTank().getFluidAmount() >= needs.water();
    }

    /**
     * `Math.max(1, ...)` makes even a zero need require at least one unit, so an empty tank never
     * counts as covered.
     */
    private static int coveredResources(TileEntityRefineryController controller, RefineryRecipes.Needs needs) {
        int mask = 0;
        if (controller.acidTank().getStored() >= Math.max(1L, needs.acid())) {
            mask |= 1;
        }
        if (controller.waterTank().getFluidAmount() >= Math.max(1L, needs.water())) {
            mask |= 2;
        }
        if (controller.chlorideTank().getStored() >= Math.max(1L, needs.hydrogenChloride())) {
            mask |= 4;
        }
        if (controller.oxygenTank().getStored() >= Math.max(1L, needs.oxygen())) {
            mask |= 8;
        }
        return mask;
    }

    /**
     * Tries levels from `from - 1` down to 2 and returns the first affordable product, highest
     * level first. Level 1 is never tried, and a `from` of 2 or less returns null at once. For
     * example, from = 1 starts at 0 against a bound of 1.
     */
    @Nullable
    static RefineryRecipes.Product lowerCovered(TileEntityRefineryController controller, Level world, ItemStack ore,
            int once, int from, RefineryWork.LevelReader reader) {
        for (int lower = from - 1; lower >= Math.min(from, 2); lower--) {
            RefineryRecipes.Product product = RefineryPartial.affordable(
                    controller, world, ore, once, lower, reader).use();
            if (product != null) {
                return product;
            }
        }
        return null;
    }

    /**
     * Extracts only positive needs, in the order oxygen, hydrogen chloride, acid, water. The water
     * amount is clamped to `Integer.MAX_VALUE` because the fluid tank's extract takes an int.
     */
    static void consume(TileEntityRefineryController controller, RefineryRecipes.Needs needs) {
        if (needs.oxygen() > 0) {
            controller.oxygenTank().extract(needs.oxygen(), Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (needs.hydrogenChloride() > 0) {
            controller.chlorideTank().extract(needs.hydrogenChloride(), Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (needs.acid() > 0) {
            controller.acidTank().extract(needs.acid(), Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (needs.water() > 0) {
            controller.waterTank().extract((int) Math.min(needs.water(), Integer.MAX_VALUE),
                    Action.EXECUTE, AutomationType.INTERNAL);
        }
    }
}
