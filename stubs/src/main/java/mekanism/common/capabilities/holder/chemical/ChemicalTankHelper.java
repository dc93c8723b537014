// Stand-in for the Mekanism mod: builds a tile's chemical tank holder, by fixed sides relative to its facing.
package mekanism.common.capabilities.holder.chemical;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.capabilities.holder.HolderHelper;

import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class ChemicalTankHelper extends HolderHelper<IChemicalTank> {

    private ChemicalTankHelper(BasicHolder<IChemicalTank> basic) {
        super(basic, null);
    }

    public static ChemicalTankHelper forSide(Supplier<Direction> facingSupplier) {
        return new ChemicalTankHelper(new BasicHolder<>(facingSupplier));
    }

    public static ChemicalTankHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new ChemicalTankHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate));
    }

    public <SLOT extends IChemicalTank> SLOT addTank(SLOT container, RelativeSide... sides) {
        return add(container, sides);
    }

    public IChemicalTankHolder build() {
        markBuilt();
        BasicHolder<IChemicalTank> holder = basic;
        return new IChemicalTankHolder() {
            @Override
            public List<IChemicalTank> getTanks(@Nullable Direction side) {
                return holder.get(side);
            }

            @Override
            public boolean canInsert(@Nullable Direction side) {
                return holder.canInsert(side);
            }

            @Override
            public boolean canExtract(@Nullable Direction side) {
                return holder.canExtract(side);
            }
        };
    }
}
