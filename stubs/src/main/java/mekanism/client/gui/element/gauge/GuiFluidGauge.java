// Stand-in for the Mekanism mod: mekanism.client.gui.element.gauge.GuiFluidGauge, a gauge over a fluid tank (drawing is a no-op).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class GuiFluidGauge extends GuiGauge<FluidStack> {

    private final Supplier<IExtendedFluidTank> tankSupplier;
    private final Supplier<List<IExtendedFluidTank>> tanksSupplier;

    public GuiFluidGauge(Supplier<IExtendedFluidTank> tankSupplier, Supplier<List<IExtendedFluidTank>> tanksSupplier, GaugeType type,
          IGuiWrapper gui, int x, int y) {
        this(tankSupplier, tanksSupplier, type, gui, x, y, type.getGaugeWidth(), type.getGaugeHeight());
    }

    public GuiFluidGauge(Supplier<IExtendedFluidTank> tankSupplier, Supplier<List<IExtendedFluidTank>> tanksSupplier, GaugeType type,
          IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(type, gui, x, y, sizeX, sizeY);
        this.tankSupplier = tankSupplier;
        this.tanksSupplier = tanksSupplier;
    }

    @Nullable
    public IExtendedFluidTank getTank() {
        return tankSupplier.get();
    }

    @Override
    public double getLevel() {
        IExtendedFluidTank tank = getTank();
        if (tank == null || tank.isEmpty() || tank.getCapacity() == 0) {
            return 0;
        }
        return Math.min(1, (double) tank.getFluidAmount() / tank.getCapacity());
    }

    @Override
    public List<Component> getTooltipText() {
        IExtendedFluidTank tank = getTank();
        if (tank == null || tank.isEmpty()) {
            return List.of(Component.translatable("gui.mekanism.empty"));
        }
        FluidStack fluid = tank.getFluid();
        return List.of(fluid.getHoverName(), Component.literal(tank.getFluidAmount() + " mB"));
    }
}
