// Stand-in for the Mekanism mod: the warnings of a GUI, each active while its condition holds.
package mekanism.common.inventory.warning;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.network.chat.Component;

public class WarningTracker implements IWarningTracker {
    private final Map<WarningType, List<BooleanSupplier>> warnings = new EnumMap<>(WarningType.class);

    @Override
    public BooleanSupplier trackWarning(WarningType type, BooleanSupplier warningSupplier) {
        warnings.computeIfAbsent(type, t -> new ArrayList<>()).add(warningSupplier);
        return warningSupplier;
    }

    @Override
    public boolean hasWarning() {
        return warnings.values().stream().flatMap(List::stream).anyMatch(BooleanSupplier::getAsBoolean);
    }

    @Override
    public List<Component> collectWarnings() {
        List<Component> active = new ArrayList<>();
        warnings.forEach((type, suppliers) -> {
            if (suppliers.stream().anyMatch(BooleanSupplier::getAsBoolean)) {
                active.add(type.getTextComponent());
            }
        });
        return active;
    }

    public enum WarningType {
        NOT_ENOUGH_ENERGY,
        NO_SPACE_IN_OUTPUT,
        NO_SPACE_IN_OUTPUT_OVERFLOW,
        FILTER_HAS_BLACKLISTED_ELEMENT;

        public Component getTextComponent() {
            return Component.translatable("gui.mekanism.warning." + name().toLowerCase(Locale.ROOT));
        }
    }
}
