// Stand-in for the Mekanism mod: the shared data of a formed multiblock (its positions, formed flag and chemical tanks).
package mekanism.common.lib.multiblock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import mekanism.api.chemical.IChemicalTank;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class MultiblockData {

    public final Set<BlockPos> locations = new HashSet<>();
    protected final List<IChemicalTank> chemicalTanks = new ArrayList<>();
    private boolean formed;

    public boolean isFormed() {
        return formed;
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalTanks;
    }
}
