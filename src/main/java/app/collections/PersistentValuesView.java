/*
 * Read-only values view over a PersistentHashMap. contains and size are answered by the map
 * itself. iterator walks the map's trie from its root and returns values only.
 */
package app.collections;

import java.util.Iterator;

import kotlin.collections.AbstractCollection;

public final class PersistentValuesView extends AbstractCollection {
    public final PersistentHashMap map;

    public PersistentValuesView(PersistentHashMap persistentHashMap) {
        this.map = persistentHashMap;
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
        TrieNode root = this.map.root;
        // Type 2 makes each node iterator return values; the array holds eight of them for the
        // walk from the root.
        TrieNodeIterator[] path = new TrieNodeIterator[8];
        for (int i = 0; i < 8; i++) {
            path[i] = new PersistentTrieIterator(2);
        }
        return new TrieValuesIterator(root, path);
    }
}
