package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * One Petrogenic synthesis line's recipe and block progress, shared by the plant's lines and the
 * synthesizer's single line.
 */
final class SynthesisLine {

    private static final String TAG_RECIPE = "Recipe";
    private static final String TAG_PROGRESS = "Progress";

    /** The configured product, loaded from NBT or selected. */
    @Nullable
    private net.minecraft.resources.ResourceLocation recipeId;
    /** Progress toward the next block; whole units are blocks due. */
    private double progress;

    /** The resolved recipe, and the recipe manager and id it was resolved against. */
    @Nullable
    private net.minecraft.world.item.crafting.RecipeHolder<io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe> recipe;
    /**
     * This flag separates "never resolved" from "resolved to no recipe", since a null recipe is a
     * valid cached result.
     */
    private boolean resolved;
    @Nullable
    private java.lang.ref.WeakReference<net.minecraft.world.item.crafting.RecipeManager> resolvedIn;
    @Nullable
    private net.minecraft.resources.ResourceLocation resolvedId;
    /** Index of {@link #recipe} in the recipe list, resolved alongside it. */
    private int recipeIndex = -1;

    /** Cost breakdown of {@link #recipe}. */
    @Nullable
    private io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.Cost cost;

    /** Planned rates; zero when no recipe resolves. */
    private double ticksPerBlock;
    private double water;
    private double lava;
    private double energy;

    @Nullable
    net.minecraft.resources.ResourceLocation recipeId() {
        return recipeId;
    }

    /** Picks a product; a change resets the progress. Returns whether it changed. */
    boolean select(@Nullable net.minecraft.resources.ResourceLocation id) {
        // The comparison is null-safe, and reselecting the current id keeps the progress.
        if (id == null ? recipeId == null : id.equals(recipeId)) {
            return false;
        }
        recipeId = id;
        progress = 0;
        return true;
    }

    /** Resolves the recipe and plans this tick's rates. */
    void plan(@Nullable net.minecraft.world.level.Level level,
            io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.Settings settings,
            io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.Machine machine, double speedFactor,
            double usage) {
        resolve(level);
        // Rates are zeroed so callers see no draw and no output for an unresolved line.
        if (recipe == null || cost == null) {
            ticksPerBlock = 0;
            water = 0;
            lava = 0;
            energy = 0;
            return;
        }
        ticksPerBlock = io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.ticksPerBlock(
                settings, machine, cost, speedFactor);
        water = io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.fluidPerTick(
                settings, machine, cost.water(), cost, speedFactor);
        lava = io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.fluidPerTick(
                settings, machine, cost.lava(), cost, speedFactor);
        energy = io.github.obleria.mekanismengineering.common.petro.PetrogenicRates.energyPerTick(usage, cost);
    }

    // Re-resolves only when the id or the recipe manager changed, as recipe lookups are costly.
    private void resolve(@Nullable net.minecraft.world.level.Level level) {
        var manager = level == null ? null : level.getRecipeManager();
        // The id is compared by identity, so an equal but distinct id only costs one extra
        // resolve. A collected manager reads as null and forces a re-resolve.
        if (resolved && recipeId == resolvedId
                && (resolvedIn == null ? manager == null : manager != null && resolvedIn.get() == manager)) {
            return;
        }
        recipe = io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes.byId(level, recipeId);
        recipeIndex = io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes.indexOf(level, recipeId);
        cost = recipe == null ? null : recipe.value().cost();
        resolvedIn = manager == null ? null : new java.lang.ref.WeakReference<>(manager);
        resolvedId = recipeId;
        resolved = true;
    }

    int recipeIndex() {
        return recipeIndex;
    }

    boolean active() {
        return recipe != null;
    }

    net.minecraft.world.item.ItemStack result() {
        return recipe == null ? net.minecraft.world.item.ItemStack.EMPTY : recipe.value().result();
    }

    double water() {
        return water;
    }

    double lava() {
        return lava;
    }

    double energy() {
        return energy;
    }

    double blocksPerSecond() {
        // There are 20 ticks per second, so 40 ticks per block gives 0.5 blocks/s.
        return ticksPerBlock <= 0 ? 0 : 20.0 / ticksPerBlock;
    }

    /** Blocks due if this tick ran at a full share. */
    int dueAtFullShare() {
        // For example, progress 0.5 with 0.25 ticks per block gives floor(0.5 + 4) = 4 blocks.
        return active() ? (int) Math.min(Integer.MAX_VALUE, Math.floor(progress + 1.0 / ticksPerBlock)) : 0;
    }

    /** The largest share (0 to 1) that keeps the banked progress within {@code room} + 1 blocks. */
    double cap(int room) {
        if (!active()) {
            return 0;
        }
        // For example, room 0, progress 0.8 and 2 ticks per block gives (0 + 1 - 0.8) × 2 = 0.4.
        // Room 2 with 10 ticks per block clamps to 1.
        return Math.max(0,
                Math.min(1, (Math.max(0, room) + 1 - progress) * ticksPerBlock));
    }

    /** Whether this line draws water / lava. */
    boolean usesWater() {
        return water > 0;
    }

    boolean usesLava() {
        return lava > 0;
    }

    /** Banks one tick's work share; returns the whole blocks now due. */
    int advance(double share) {
        if (!active() || share <= 0) {
            return (int) Math.floor(progress);
        }
        progress += share / ticksPerBlock;
        // Sums within 1e-9 of a whole number are snapped to it, so repeated fractional adds such
        // as 0.1 ten times floor to 1, not 0.
        progress = Math.abs(progress - Math.rint(progress)) < 1e-9 ? Math.rint(progress) : progress;
        return (int) Math.floor(progress);
    }

    /** Removes delivered blocks from the progress. */
    void take(int blocks) {
        // Progress never goes below zero, even if more blocks are taken than are banked.
        progress = Math.max(0, progress - blocks);
    }

    /** Whether a whole block is waiting for delivery. */
    boolean blockWaiting() {
        return progress >= 1;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (recipeId != null) {
            tag.putString(TAG_RECIPE, recipeId.toString());
        }
        tag.putDouble(TAG_PROGRESS, progress);
        return tag;
    }

    void load(CompoundTag tag) {
        // A missing or non-string tag, or an id tryParse rejects, leaves the line unset.
        recipeId = tag.contains(TAG_RECIPE, net.minecraft.nbt.Tag.TAG_STRING)
                ? net.minecraft.resources.ResourceLocation.tryParse(tag.getString(TAG_RECIPE))
                : null;
        // Anything beyond one banked block is dropped on load.
        progress = sanitized(tag.getDouble(TAG_PROGRESS));
    }

    /** Clamps a loaded progress to [0, 1]; non-finite or negative values become 0. */
    static double sanitized(double progress) {
        // For example, 2.7 becomes 1, and NaN, infinity and -0.3 all become 0.
        return Double.isFinite(progress) && progress >= 0 ? Math.min(progress, 1) : 0;
    }

    /** Restores a product with fresh progress. */
    void loadProduct(@Nullable net.minecraft.resources.ResourceLocation id) {
        recipeId = id;
        progress = 0;
    }

    // Products are stored by slot, with an empty string for an unset line, so each id keeps its position.
    private static final String TAG_PRODUCTS = "Products";

    /** The products of a line set, packed as one component — null when every line is empty. */
    @Nullable
    static net.minecraft.world.item.component.CustomData products(SynthesisLine... lines) {
        var list = new net.minecraft.nbt.ListTag();
        boolean any = false;
        for (SynthesisLine line : lines) {
            // An unset line writes an empty string as a placeholder, keeping the list index equal
            // to the line index.
            String id = line.recipeId == null ? "" : line.recipeId.toString();
            any |= !id.isEmpty();
            list.add(net.minecraft.nbt.StringTag.valueOf(id));
        }
        if (!any) {
            return null;
        }
        CompoundTag tag = new CompoundTag();
        tag.put(TAG_PRODUCTS, list);
        return net.minecraft.world.item.component.CustomData.of(tag);
    }

    /** Restores lines from a packed component; null data leaves them untouched. */
    static void applyProducts(@Nullable net.minecraft.world.item.component.CustomData data, SynthesisLine... lines) {
        if (data == null) {
            return;
        }
        var list = data.copyTag().getList(TAG_PRODUCTS, net.minecraft.nbt.Tag.TAG_STRING);
        // Entries past the line count are ignored, and lines past the list length keep their
        // state.
        for (int i = 0; i < lines.length && i < list.size(); i++) {
            String id = list.getString(i);
            lines[i].loadProduct(id.isEmpty() ? null : net.minecraft.resources.ResourceLocation.tryParse(id));
        }
    }

}
