// Stand-in for the Mekanism mod: the world radiation Mekanism tracks (radioactive contents released into the world).
package mekanism.api.radiation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttribute;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;

public interface IRadiationManager {
    IRadiationManager INSTANCE = new IRadiationManager() {
        private final Map<GlobalPos, Double> released = new HashMap<>();

        @Override
        public void radiate(GlobalPos pos, double magnitude) {
            // Releases at the same position only add up in this map; Mekanism's own manager also
            // spreads and decays radiation, which this one does not.
            released.merge(pos, magnitude, Double::sum);
        }
    };

    void radiate(GlobalPos pos, double magnitude);

    default void dumpRadiation(Level level, BlockPos pos, List<IChemicalTank> tanks, boolean clearRadioactive) {
        GlobalPos at = GlobalPos.of(level.dimension(), pos);
        for (IChemicalTank tank : tanks) {
            ChemicalStack stack = tank.getStack();
            if (!stack.isEmpty() && stack.isRadioactive()) {
                for (ChemicalAttribute attribute : stack.getChemical().getAttributes()) {
                    if (attribute instanceof ChemicalAttributes.Radiation radiation) {
                        radiate(at, stack.getAmount() * radiation.getRadioactivity());
                    }
                }
                if (clearRadioactive) {
                    tank.setEmpty();
                }
            }
        }
    }
}
