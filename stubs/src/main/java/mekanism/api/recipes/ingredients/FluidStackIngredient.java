// Stand-in for the Mekanism mod: a recipe's fluid input (the accepted fluids and the amount needed).
package mekanism.api.recipes.ingredients;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidStackIngredient implements Predicate<FluidStack> {
    /** A fluid or a fluid tag with the amount: {"fluid": id, "amount": n} or {"tag": id, "amount": n}. */
    public static final Codec<FluidStackIngredient> CODEC = RecordCodecBuilder.<Flat>create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("fluid").forGetter(Flat::fluid),
            ResourceLocation.CODEC.optionalFieldOf("tag").forGetter(Flat::tag),
            Codec.INT.fieldOf("amount").forGetter(Flat::amount)
    ).apply(instance, Flat::new)).flatXmap(FluidStackIngredient::read, FluidStackIngredient::write);

    private final List<Fluid> fluids;
    private final int amount;

    public FluidStackIngredient(List<Fluid> fluids, int amount) {
        this.fluids = List.copyOf(fluids);
        this.amount = amount;
    }

    @Override
    public boolean test(FluidStack stack) {
        return testType(stack) && stack.getAmount() >= amount;
    }

    public boolean testType(FluidStack stack) {
        return !stack.isEmpty() && fluids.contains(stack.getFluid());
    }

    public int getNeededAmount(FluidStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return fluids.isEmpty();
    }

    public List<FluidStack> getRepresentations() {
        return fluids.stream().map(fluid -> new FluidStack(fluid, amount)).toList();
    }

    private record Flat(Optional<ResourceLocation> fluid, Optional<ResourceLocation> tag, int amount) {
    }

    private static DataResult<FluidStackIngredient> read(Flat flat) {
        if (flat.amount() < 1) {
            return DataResult.error(() -> "Amount must be positive: " + flat.amount());
        }
        if (flat.fluid().isPresent()) {
            ResourceLocation id = flat.fluid().get();
            return BuiltInRegistries.FLUID.containsKey(id)
                    ? DataResult.success(new FluidStackIngredient(List.of(BuiltInRegistries.FLUID.get(id)), flat.amount()))
                    : DataResult.error(() -> "Unknown fluid: " + id);
        }
        return flat.tag().map(tag -> DataResult.success(new FluidStackIngredient(BuiltInRegistries.FLUID
                        .getTag(TagKey.create(Registries.FLUID, tag)).map(set -> set.stream().map(Holder::value).toList())
                        .orElse(List.of()), flat.amount())))
                .orElseGet(() -> DataResult.error(() -> "A fluid ingredient needs a \"fluid\" or a \"tag\""));
    }

    private static DataResult<Flat> write(FluidStackIngredient ingredient) {
        // Encoding fails for anything but a single fluid, so tag ingredients cannot be written
        // back, unlike Mekanism, whose codec encodes tags too.
        return ingredient.fluids.size() != 1 ? DataResult.error(() -> "Not a single fluid")
                : DataResult.success(new Flat(Optional.of(BuiltInRegistries.FLUID.getKey(ingredient.fluids.getFirst())),
                        Optional.empty(), ingredient.amount));
    }
}
