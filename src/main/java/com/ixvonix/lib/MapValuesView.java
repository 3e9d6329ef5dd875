/*
 * Presents the values of a MapBuilder as a live collection: size, lookups and iteration read the
 * backing map, removals change it, and adding is refused because a value cannot be added without a
 * key.
 */
package com.ixvonix.lib;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView<V> extends AbstractCollection<V> implements KMutableCollection {
  public final MapBuilder<?, V> backing;

  public MapValuesView(MapBuilder<?, V> backing) {
    Intrinsics.checkNotNullParameter(backing, "backing");
    this.backing = backing;
  }

  @Override
  public final boolean add(V element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(Collection<? extends V> collection) {
    Intrinsics.checkNotNullParameter(collection, "elements");
    throw new UnsupportedOperationException();
  }

  @Override
  public final void clear() {
    // Clearing the values clears the whole backing map, keys included.
    this.backing.clear();
  }

  @Override
  public final boolean contains(Object element) {
    return this.backing.containsValue(element);
  }

  @Override
  public final boolean isEmpty() {
    return this.backing.isEmpty();
  }

  @Override
  public final Iterator<V> iterator() {
    MapBuilder<?, V> mapBuilder = this.backing;
    mapBuilder.getClass();
    return new MapBuilder.ValuesItr<>(mapBuilder);
  }

  @Override
  public final boolean remove(Object value) {
    MapBuilder backing = this.backing;
    // Runs before the scan, so its check applies even when no value matches.
    backing.checkMutable();
    int i = backing.length; int index;
    // Scans slots from the highest index down, skipping slots whose hashArray entry is negative.
    // The first match found, at the highest index, is removed; for values a, b, a in slots 0 to 2,
    // removing a drops slot 2 and keeps slot 0.
    while (true) {
      index = -1;
      if (--i < 0) return false;

      if (backing.hashArray[i] < 0) continue;

      Object[] values = backing.values;
      Intrinsics.checkNotNull(values);
      if (Intrinsics.areEqual((Object) values[i], value)) {
        index = i;
        break;
      }
    }

    if (index < 0) {
      return false;
    } else {
      backing.removeAt(index);
      return true;
    }
  }

  @Override
  public final boolean removeAll(Collection<? extends Object> elements) {
    Intrinsics.checkNotNullParameter(elements, "elements");
    this.backing.checkMutable();
    // The inherited removeAll walks this view's iterator and removes through it, after the
    // mutability check here.
    return super.removeAll(elements);
  }

  @Override
  public final boolean retainAll(Collection<? extends Object> elements) {
    Intrinsics.checkNotNullParameter(elements, "elements");
    this.backing.checkMutable();
    return super.retainAll(elements);
  }

  @Override
  public final int size() {
    return this.backing.size;
  }
}
