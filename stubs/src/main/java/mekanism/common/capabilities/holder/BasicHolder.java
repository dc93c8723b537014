// Stand-in for the Mekanism mod: containers exposed on fixed sides relative to the block's facing (all sides when none are given).
package mekanism.common.capabilities.holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class BasicHolder<T> implements IHolder {

    private final Supplier<Direction> facingSupplier;
    private final Predicate<RelativeSide> insertPredicate;
    private final Predicate<RelativeSide> extractPredicate;
    private final List<T> all = new ArrayList<>();
    private final List<T> everySide = new ArrayList<>();
    private final Map<RelativeSide, List<T>> directional = new EnumMap<>(RelativeSide.class);

    public BasicHolder(Supplier<Direction> facingSupplier) {
        this(facingSupplier, side -> true, side -> true);
    }

    public BasicHolder(Supplier<Direction> facingSupplier, Predicate<RelativeSide> insertPredicate, Predicate<RelativeSide> extractPredicate) {
        this.facingSupplier = facingSupplier;
        this.insertPredicate = insertPredicate;
        this.extractPredicate = extractPredicate;
    }

    public void add(T container, RelativeSide... sides) {
        all.add(container);
        if (sides.length == 0) {
            everySide.add(container);
        } else {
            for (RelativeSide side : sides) {
                directional.computeIfAbsent(side, s -> new ArrayList<>()).add(container);
            }
        }
    }

    public List<T> get(@Nullable Direction side) {
        if (side == null) {
            return Collections.unmodifiableList(all);
        }
        List<T> sided = directional.get(RelativeSide.fromDirections(facingSupplier.get(), side));
        if (sided == null || sided.isEmpty()) {
            return Collections.unmodifiableList(everySide);
        }
        List<T> result = new ArrayList<>(everySide);
        result.addAll(sided);
        return result;
    }

    @Override
    public boolean canInsert(@Nullable Direction side) {
        return side == null || insertPredicate.test(RelativeSide.fromDirections(facingSupplier.get(), side));
    }

    @Override
    public boolean canExtract(@Nullable Direction side) {
        return side == null || extractPredicate.test(RelativeSide.fromDirections(facingSupplier.get(), side));
    }
}
