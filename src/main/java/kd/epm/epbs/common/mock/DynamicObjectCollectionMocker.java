/*
 * Replaces the storage of a DynamicObjectCollection with a private ArrayList: each overridden
 * method reads or writes that list instead of the base collection, so tests can fill and inspect
 * rows without real entity metadata. addNew appends a Mockito mock row.
 */
package kd.epm.epbs.common.mock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

import org.jetbrains.annotations.NotNull;
import org.mockito.Mockito;

public class DynamicObjectCollectionMocker extends DynamicObjectCollection {
    /**
     * Rows kept in insertion order; every override here reads or writes this list.
     */
    private List<DynamicObject> values = new ArrayList<>();

    @Override
    public DynamicObject get(int index) {
        return values.get(index);
    }

    @Override
    public boolean add(DynamicObject obj) {
        return values.add(obj);
    }

    @Override
    public void clear() {
        values.clear();
    }

    @Override
    public DynamicObject addNew() {
        // Unstubbed, this mock returns null, zero or false from its getters, including
        // getDataEntityType.
        DynamicObject mock = Mockito.mock(DynamicObject.class);
        values.add(mock);
        return mock;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public void forEach(Consumer<? super DynamicObject> consumer) {
        values.forEach(consumer);
    }

    @Override
    public Stream<DynamicObject> stream() {
        return values.stream();
    }

    @NotNull
    @Override
    public Iterator<DynamicObject> iterator() {
        return values.iterator();
    }

    @Override
    public boolean removeIf(Predicate<? super DynamicObject> filter) {
        return values.removeIf(filter);
    }
}
