// Stand-in for the Mekanism mod: an amount (mB) of one chemical.
package mekanism.api.chemical;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Objects;
import mekanism.api.MekanismAPI;
import mekanism.api.text.IHasTextComponent;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public final class ChemicalStack implements IHasTextComponent {
    public static final ChemicalStack EMPTY = new ChemicalStack(Holder.direct(MekanismAPI.EMPTY_CHEMICAL), 0);

    public static final Codec<Holder<Chemical>> CHEMICAL_CODEC = ResourceLocation.CODEC.comapFlatMap(ChemicalStack::lookup,
            holder -> MekanismAPI.CHEMICAL_REGISTRY.getKey(holder.value()));
    /**
     * This codec takes any long as the amount, while Mekanism's codec accepts only positive
     * amounts.
     */
    public static final Codec<ChemicalStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CHEMICAL_CODEC.fieldOf("id").forGetter(ChemicalStack::getChemicalHolder),
            Codec.LONG.fieldOf("amount").forGetter(ChemicalStack::getAmount)
    ).apply(instance, ChemicalStack::new));
    public static final Codec<ChemicalStack> OPTIONAL_CODEC = Codec.either(CODEC, Codec.unit(EMPTY)).xmap(
            either -> either.map(stack -> stack, empty -> EMPTY), stack -> stack.isEmpty() ? Either.right(EMPTY) : Either.left(stack));

    private final Holder<Chemical> chemical;
    private final long amount;

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public ChemicalStack(Chemical chemical, long amount) {
        this(Holder.direct(chemical), amount);
    }

    private static DataResult<Holder<Chemical>> lookup(ResourceLocation id) {
        Holder<Chemical> holder = MekanismAPI.CHEMICAL_REGISTRY.getHolder(id).orElse(null);
        return holder == null ? DataResult.error(() -> "Unknown chemical: " + id) : DataResult.success(holder);
    }

    public Chemical getChemical() {
        return isEmpty() ? MekanismAPI.EMPTY_CHEMICAL : chemical.value();
    }

    public Holder<Chemical> getChemicalHolder() {
        return isEmpty() ? EMPTY.chemical : chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || amount <= 0 || chemical.value().isEmptyType();
    }

    public ChemicalStack copy() {
        return isEmpty() ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public boolean is(Chemical other) {
        return getChemical() == other;
    }

    public boolean is(Holder<Chemical> other) {
        return getChemical() == other.value();
    }

    public boolean isRadioactive() {
        return getChemical().isRadioactive();
    }

    public int getChemicalTint() {
        return getChemical().getTint();
    }

    public static boolean isSameChemical(ChemicalStack a, ChemicalStack b) {
        return a.getChemical() == b.getChemical();
    }

    public void appendHoverText(Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (isRadioactive()) {
            tooltip.add(Component.translatable("tooltip.mekanism.radioactive"));
        }
    }

    @Override
    public Component getTextComponent() {
        return getChemical().getTextComponent();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChemicalStack other && getAmount() == other.getAmount() && getChemical() == other.getChemical();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getChemical(), getAmount());
    }

    @Override
    public String toString() {
        return getAmount() + " " + getChemical();
    }
}
