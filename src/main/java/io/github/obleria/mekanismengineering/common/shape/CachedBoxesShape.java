/*
 * Wraps a VoxelShape so its box list is built once and shared, and moves of at most 2 on every
 * axis are memoized per offset in a concurrent map. Moved copies get a null map, so they cache
 * their own boxes but pass any further move straight to their base shape.
 */
package io.github.obleria.mekanismengineering.common.shape;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CachedBoxesShape extends VoxelShape {
    private static final int MAX_OFFSET = 2;

    private final VoxelShape base;
    private final Map<Offset, VoxelShape> moved;
    private volatile List<AABB> boxes;

    public CachedBoxesShape(VoxelShape base) {
        this(base, new ConcurrentHashMap<>());
    }

    private CachedBoxesShape(VoxelShape base, Map<Offset, VoxelShape> moved) {
        super(base.shape);
        this.base = base;
        this.moved = moved;
    }

    @Override
    public DoubleList getCoords(Direction.Axis axis) {
        return this.base.getCoords(axis);
    }

    @Override
    public List<AABB> toAabbs() {
        // No synchronized block: the race is benign because box lists are immutable.
        var value = this.boxes;
        if (value == null) {
            // Kept as an immutable copy so threads can share it; each caller gets a fresh
            // ArrayList, so editing a returned list never touches the cache.
            value = List.copyOf(this.base.toAabbs());
            this.boxes = value;
        }
        return new ArrayList<>(value);
    }

    @Override
    public VoxelShape move(double x, double y, double z) {
        if (this.moved == null
                || Math.abs(x) > MAX_OFFSET
                || Math.abs(y) > MAX_OFFSET
                || Math.abs(z) > MAX_OFFSET) {
            return this.base.move(x, y, z);
        }

        // Keys compare exact doubles through the record's equals, so offsets 1.0 and 0.9999 get
        // separate entries.
        return this.moved.computeIfAbsent(new Offset(x, y, z),
                offset -> new CachedBoxesShape(this.base.move(x, y, z), null));
    }

    private record Offset(double x, double y, double z) {}
}
