/*
 * Mutable values collection backed by a PersistentHashMapBuilder. Size, membership and clear go
 * straight to the builder. Iteration walks the builder's trie and yields only values.
 */
package app.collections;

import app.builder.PersistentHashMapBuilder;

import java.util.Iterator;

import kotlin.collections.AbstractMutableCollection;

public final class PersistentValues extends AbstractMutableCollection {
    public final PersistentHashMapBuilder map;

    public PersistentValues(PersistentHashMapBuilder map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object obj) {
        // A value cannot be added without a key, so add always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clearing the values clears the whole builder, keys included.
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override
    public final int getSize() {
        return this.map.size();
    }

    @Override
    public final Iterator iterator() {
        // All eight node iterators are type 2, so each next returns the value slot rather than a
        // key or entry.
        TrieNodeIterator[] path = new TrieNodeIterator[8];
        for (int i = 0; i < 8; i++) {
            path[i] = new PersistentTrieIterator(2);
        }
        return new PersistentEntryIterator(this.map, path);
    }
}
