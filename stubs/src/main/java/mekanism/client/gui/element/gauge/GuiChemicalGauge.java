// Stand-in for the Mekanism mod: mekanism.client.gui.element.gauge.GuiChemicalGauge, a gauge over a chemical tank (drawing is a no-op).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class GuiChemicalGauge extends GuiGauge<ChemicalStack> {

    private final Supplier<IChemicalTank> tankSupplier;
    private final Supplier<List<IChemicalTank>> tanksSupplier;

    public GuiChemicalGauge(Supplier<IChemicalTank> tankSupplier, Supplier<List<IChemicalTank>> tanksSupplier, GaugeType type, IGuiWrapper gui,
          int x, int y) {
        this(tankSupplier, tanksSupplier, type, gui, x, y, type.getGaugeWidth(), type.getGaugeHeight());
    }

    public GuiChemicalGauge(Supplier<IChemicalTank> tankSupplier, Supplier<List<IChemicalTank>> tanksSupplier, GaugeType type, IGuiWrapper gui,
          int x, int y, int sizeX, int sizeY) {
        super(type, gui, x, y, sizeX, sizeY);
        this.tankSupplier = tankSupplier;
        this.tanksSupplier = tanksSupplier;
    }

    @Nullable
    public IChemicalTank getTank() {
        return tankSupplier.get();
    }

    @Override
    public double getLevel() {
        IChemicalTank tank = getTank();
        if (tank == null || tank.isEmpty() || tank.getCapacity() == 0) {
            return 0;
        }
        return Math.min(1, (double) tank.getStored() / tank.getCapacity());
    }

    @Override
    public List<Component> getTooltipText() {
        IChemicalTank tank = getTank();
        if (tank == null || tank.isEmpty()) {
            return List.of(Component.translatable("gui.mekanism.empty"));
        }
        ChemicalStack stack = tank.getStack();
        return List.of(stack.getTextComponent(), Component.literal(tank.getStored() + " mB"));
    }
}
