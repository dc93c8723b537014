// Stand-in for the Mekanism mod: shared getter/setter tracking of the syncable values (changed since last check?), and
// the client's menu taking a changed value through its setter.
package mekanism.common.inventory.container.sync;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SyncableValue<T> implements ISyncableData {
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private T last;

    protected SyncableValue(Supplier<T> getter, Consumer<T> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public T get() {
        return getter.get();
    }

    public void set(T value) {
        setter.accept(value);
    }

    protected boolean same(T a, T b) {
        return Objects.equals(a, b);
    }

    protected T snapshot(T value) {
        return value;
    }

    /** The client's value at the same index takes the value last read here, as a copy (as if read from the packet). */
    @SuppressWarnings("unchecked")
    public void handTo(SyncableValue<?> client) {
        ((SyncableValue<T>) client).set(snapshot(last));
    }

    @Override
    public boolean isDirty() {
        T current = get();
        if (last != null && same(last, current)) {
            return false;
        }
        last = snapshot(current);
        return true;
    }
}
