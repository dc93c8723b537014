// Stand-in for the Mekanism mod: the chemical tanks stored in an item stack's AttachedChemicals component; changes are written back to the stack.
package mekanism.common.attachments.containers.chemical;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Gives access only to the tanks, with no insert or extract methods, unlike the real handler,
 * which also serves as the item's chemical handler.
 */
public class ComponentBackedChemicalHandler {

    private final ItemStack attachedTo;
    private final List<IChemicalTank> tanks = new ArrayList<>();

    public ComponentBackedChemicalHandler(ItemStack attachedTo, List<ChemicalTanksBuilder.TankSpec> specs) {
        this.attachedTo = attachedTo;
        AttachedChemicals attached = attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_CHEMICALS, AttachedChemicals.EMPTY);
        for (int i = 0; i < specs.size(); i++) {
            ChemicalTanksBuilder.TankSpec spec = specs.get(i);
            IChemicalTank tank = BasicChemicalTank.createModern(spec.capacity().getAsLong(), spec.validator(), this::save);
            tank.setStackUnchecked(attached.get(i));
            tanks.add(tank);
        }
    }

    private void save() {
        List<ChemicalStack> stacks = new ArrayList<>(tanks.size());
        for (IChemicalTank tank : tanks) {
            stacks.add(tank.getStack().copy());
        }
        attachedTo.set(MekanismDataComponents.ATTACHED_CHEMICALS, new AttachedChemicals(stacks));
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return tanks;
    }
}
