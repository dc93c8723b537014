// Stand-in for the Mekanism mod: a slot that fills a chemical tank from chemical containers or by converting items.
package mekanism.common.inventory.slot.chemical;

import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ChemicalInventorySlot extends BasicInventorySlot {
    protected final IChemicalTank chemicalTank;
    protected final Supplier<Level> worldSupplier;

    protected ChemicalInventorySlot(IChemicalTank chemicalTank, Supplier<Level> worldSupplier, Predicate<ItemStack> canExtract,
            Predicate<ItemStack> canInsert, Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super(canExtract, canInsert, validator, listener, x, y);
        this.chemicalTank = chemicalTank;
        this.worldSupplier = worldSupplier;
    }

    public static ChemicalStack getPotentialConversion(@Nullable Level level, ItemStack stack) {
        if (level == null || stack.isEmpty()) {
            return ChemicalStack.EMPTY;
        }
        for (RecipeHolder<ItemStackToChemicalRecipe> holder : MekanismRecipeType.CHEMICAL_CONVERSION.getRecipes(level)) {
            if (holder.value().test(stack)) {
                return holder.value().getOutput(stack);
            }
        }
        return ChemicalStack.EMPTY;
    }

    public static boolean fillInsertCheck(IChemicalTank tank, ItemStack stack) {
        IChemicalHandler handler = Capabilities.CHEMICAL.getCapability(stack);
        if (handler == null) {
            return false;
        }
        for (int i = 0; i < handler.getChemicalTanks(); i++) {
            ChemicalStack inItem = handler.getChemicalInTank(i);
            if (!inItem.isEmpty() && tank.insert(inItem, Action.SIMULATE, AutomationType.INTERNAL).getAmount() < inItem.getAmount()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    protected IChemicalHandler getCapability() {
        return Capabilities.CHEMICAL.getCapability(current);
    }

    public void fillTankOrConvert() {
        if (isEmpty() || chemicalTank.getNeeded() <= 0) {
            return;
        }
        ChemicalStack converted = getPotentialConversion(worldSupplier.get(), current);
        if (!converted.isEmpty()) {
            if (chemicalTank.insert(converted, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
                chemicalTank.insert(converted, Action.EXECUTE, AutomationType.INTERNAL);
                shrinkStack(1, Action.EXECUTE);
            }
            return;
        }
        IChemicalHandler handler = getCapability();
        if (handler == null) {
            return;
        }
        for (int i = 0; i < handler.getChemicalTanks(); i++) {
            ChemicalStack inItem = handler.getChemicalInTank(i);
            if (inItem.isEmpty()) {
                continue;
            }
            long room = inItem.getAmount() - chemicalTank.insert(inItem, Action.SIMULATE, AutomationType.INTERNAL).getAmount();
            ChemicalStack drained = room > 0 ? handler.extractChemical(i, room, Action.EXECUTE) : ChemicalStack.EMPTY;
            if (!drained.isEmpty()) {
                chemicalTank.insert(drained, Action.EXECUTE, AutomationType.INTERNAL);
                onContentsChanged();
                return;
            }
        }
    }
}
