// Stand-in for the Mekanism mod: a recipe's chemical input (the accepted chemicals and the amount needed).
package mekanism.api.recipes.ingredients;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class ChemicalStackIngredient implements Predicate<ChemicalStack> {
    /** A chemical or a chemical tag with the amount: {"chemical": id, "amount": n} or {"tag": id, "amount": n}. */
    public static final Codec<ChemicalStackIngredient> CODEC = RecordCodecBuilder.<Flat>create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("chemical").forGetter(Flat::chemical),
            ResourceLocation.CODEC.optionalFieldOf("tag").forGetter(Flat::tag),
            Codec.LONG.fieldOf("amount").forGetter(Flat::amount)
    ).apply(instance, Flat::new)).flatXmap(ChemicalStackIngredient::read, ChemicalStackIngredient::write);

    private final List<Chemical> chemicals;
    private final long amount;

    public ChemicalStackIngredient(List<Chemical> chemicals, long amount) {
        this.chemicals = List.copyOf(chemicals);
        this.amount = amount;
    }

    @Override
    public boolean test(ChemicalStack stack) {
        return testType(stack) && stack.getAmount() >= amount;
    }

    public boolean testType(ChemicalStack stack) {
        return !stack.isEmpty() && chemicals.contains(stack.getChemical());
    }

    public long getNeededAmount(ChemicalStack stack) {
        return testType(stack) ? amount : 0;
    }

    public boolean hasNoMatchingInstances() {
        return chemicals.isEmpty();
    }

    public List<ChemicalStack> getRepresentations() {
        return chemicals.stream().map(chemical -> new ChemicalStack(chemical, amount)).toList();
    }

    private record Flat(Optional<ResourceLocation> chemical, Optional<ResourceLocation> tag, long amount) {
    }

    private static DataResult<ChemicalStackIngredient> read(Flat flat) {
        if (flat.amount() < 1) {
            return DataResult.error(() -> "Amount must be positive: " + flat.amount());
        }
        if (flat.chemical().isPresent()) {
            ResourceLocation id = flat.chemical().get();
            return MekanismAPI.CHEMICAL_REGISTRY.getHolder(id)
                    .map(holder -> DataResult.success(new ChemicalStackIngredient(List.of(holder.value()), flat.amount())))
                    .orElseGet(() -> DataResult.error(() -> "Unknown chemical: " + id));
        }
        return flat.tag().map(tag -> DataResult.success(new ChemicalStackIngredient(MekanismAPI.CHEMICAL_REGISTRY
                        .getTag(TagKey.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, tag)).map(set -> set.stream().map(Holder::value).toList())
                        .orElse(List.of()), flat.amount())))
                .orElseGet(() -> DataResult.error(() -> "A chemical ingredient needs a \"chemical\" or a \"tag\""));
    }

    private static DataResult<Flat> write(ChemicalStackIngredient ingredient) {
        // Encoding fails for anything but a single chemical, so tag ingredients cannot be written
        // back, unlike Mekanism, whose codec encodes tags too.
        return ingredient.chemicals.size() != 1 ? DataResult.error(() -> "Not a single chemical")
                : DataResult.success(new Flat(Optional.of(MekanismAPI.CHEMICAL_REGISTRY.getKey(ingredient.chemicals.getFirst())),
                        Optional.empty(), ingredient.amount));
    }
}
