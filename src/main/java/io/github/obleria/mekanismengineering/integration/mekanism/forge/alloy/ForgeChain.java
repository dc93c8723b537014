package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

/**
 * The chain, as data: an ordered list of stages, one chemical each. A
 * chemical listed twice is rejected, since the chain holds one reservoir of
 * each.
 */
public final class ForgeChain {
    /** The Mekanism infusion chain. */
    public static final ForgeChain MEKANISM = new ForgeChain(List.of(
            new ChainStage("mekanism:redstone", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism:diamond", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism:refined_obsidian", ChainStage.Kind.INFUSE)));

    /** The {@code mekanism_extras} chain, used by the radiant forges. */
    public static final ForgeChain EXTRAS = new ForgeChain(List.of(
            new ChainStage("mekanism_extras:radiance", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism_extras:thermonuclear", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism_extras:shining", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism_extras:spectrum", ChainStage.Kind.INFUSE)));

    /** The {@code evolvedmekanism} chain, used by the exoversal forges. */
    public static final ForgeChain EVOLVED = new ForgeChain(List.of(
            new ChainStage("evolvedmekanism:uranium", ChainStage.Kind.INFUSE),
            new ChainStage("mekanism:antimatter", ChainStage.Kind.GAS),
            new ChainStage("evolvedmekanism:better_gold", ChainStage.Kind.INFUSE),
            new ChainStage("evolvedmekanism:plaslitherite", ChainStage.Kind.INFUSE)));

    private final List<ChainStage> stages;
    private final List<String> chemicals;

    public ForgeChain(List<ChainStage> stages) {
        this.stages = List.copyOf(stages);
        // Derived from the copied stages, so both lists always agree by index.
        this.chemicals = List.copyOf(this.stages.stream().map(ChainStage::chemical).toList());
        // A smaller set than list means some chemical repeats.
        if (this.stages.isEmpty() || new HashSet<>(chemicals).size() != chemicals.size()) {
            throw new IllegalArgumentException(
                    "A chain has at least one stage and a chemical is a stage only once: " + chemicals);
        }
    }

    /** Whether any of the known chains lists the chemical. */
    public static boolean inAnyChain(String chemical) {
        return MEKANISM.indexOf(chemical) >= 0
                || EXTRAS.indexOf(chemical) >= 0
                || EVOLVED.indexOf(chemical) >= 0;
    }

    public int size() {
        return stages.size();
    }

    /** The stages in order. */
    public List<ChainStage> stages() {
        return stages;
    }

    /** The chemicals in order, one per stage. */
    public List<String> chemicals() {
        return chemicals;
    }

    /** The stage at a 0-based index. */
    public ChainStage stage(int index) {
        return stages.get(index);
    }

    public String chemical(int index) {
        return chemicals.get(index);
    }

    /** The 0-based index of a chemical, or -1 when the chain doesn't list it. */
    public int indexOf(String chemical) {
        return chemicals.indexOf(chemical);
    }

    /** The 1-based level of a chemical, 0 when off the chain. */
    public int levelOf(String chemical) {
        // MEKANISM's diamond sits at index 1, so its level is 2. An off-chain chemical gives -1 +
        // 1 = 0, so a level above 0 tests membership.
        return indexOf(chemical) + 1;
    }

    /**
     * The first recipe of every stage, in the list's order, {@code none} when
     * no recipe spends that stage's chemical.
     */
    public <R> List<R> firstByStage(List<R> recipes, Function<R, String> chemicalOf, R none) {
        // A comparator that always ties means list order alone decides.
        return firstByStage(recipes, chemicalOf, (a, b) -> 0, none);
    }

    /** The smallest recipe of every stage under {@code cheaper}; a tie keeps
     *  the list's first. */
    public <R> List<R> firstByStage(List<R> recipes, Function<R, String> chemicalOf,
                                    Comparator<R> cheaper, R none) {
        List<R> firsts = new ArrayList<>(stages.size());
        for (String chemical : chemicals) {
            R found = none;
            boolean any = false;
            for (R recipe : recipes) {
                // Strict less-than keeps the earlier recipe on a tie. chemicalOf must not return
                // null, since equals is called on its result.
                if (chemicalOf.apply(recipe).equals(chemical) && (!any || cheaper.compare(recipe, found) < 0)) {
                    found = recipe;
                    any = true;
                }
            }
            firsts.add(found);
        }
        // Not List.copyOf, because entries may be the none value, and productsOf passes null
        // there.
        return Collections.unmodifiableList(firsts);
    }
}
