// Stand-in for the Mekanism mod: builds a tile's chemical tank holder, by fixed sides relative to its facing.
package mekanism.common.capabilities.holder.chemical;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.holder.BasicHolder;

import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class ChemicalTankHelper {

    private final BasicHolder<IChemicalTank> basic;
    private boolean built;

    private ChemicalTankHelper(BasicHolder<IChemicalTank> basic) {
        this.basic = basic;
    }

    public static ChemicalTankHelper forSide(Supplier<Direction> facingSupplier) {
        return new ChemicalTankHelper(new BasicHolder<>(facingSupplier));
    }

    public static ChemicalTankHelper forSide(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        return new ChemicalTankHelper(new BasicHolder<>(facingSupplier, insertPredicate, extractPredicate));
    }

    public <SLOT extends IChemicalTank> SLOT addTank(SLOT container) {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
        basic.add(container);
        return container;
    }

    public <SLOT extends IChemicalTank> SLOT addTank(SLOT container, RelativeSide... sides) {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
        basic.add(container, sides);
        return container;
    }

    public IChemicalTankHolder build() {
        built = true;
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
