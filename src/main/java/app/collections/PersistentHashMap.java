/*
 * Immutable hash map stored as a trie of TrieNode objects. put never changes this map: it returns
 * a new map holding the resulting root and adjusted size, or this same map when the trie reports
 * no change. Lookups hash the key and start at the root with shift 0. Entries, keys and values are
 * exposed as views built over this map.
 */
package app.collections;

import java.util.Collection;
import java.util.Set;

import app.result.ModificationResult;
import app.values.EntryValue;

import kotlin.collections.AbstractMap;

public class PersistentHashMap extends AbstractMap {
    /**
     * Shared starting point; its size of 0 must match the empty root.
     */
    public static final PersistentHashMap EMPTY = new PersistentHashMap(TrieNode.EMPTY, 0);
    public final int size;
    public final TrieNode root;

    public PersistentHashMap(TrieNode root, int size) {
        this.root = root;
        this.size = size;
    }

    public final PersistentHashMap put(Object key, EntryValue value) {
        TrieNode root = this.root;
        // A null key hashes to 0, so it is stored and found like any other key with hash 0.
        int hashCode = key != null ? key.hashCode() : 0;
        ModificationResult result = root.put(hashCode, 0, key, value);
        // A null result means the trie did not change, so no new map is allocated.
        if (result == null) {
            return this;
        }
        return new PersistentHashMap((TrieNode) result.node, size() + result.sizeDelta);
    }

    @Override
    public boolean containsKey(Object key) {
        TrieNode root = this.root;
        int hashCode = key != null ? key.hashCode() : 0;
        return root.containsKey(hashCode, 0, key);
    }

    @Override
    public Object get(Object key) {
        TrieNode root = this.root;
        int hashCode;
        hashCode = key != null ? key.hashCode() : 0;
        return root.get(hashCode, 0, key);
    }

    @Override
    public final Set getEntries() {
        // The second MapSetView argument picks what the view exposes; 0 is used for entries and 1
        // for keys.
        return new MapSetView(this, 0);
    }

    @Override
    public final Set getKeys() {
        return new MapSetView(this, 1);
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Collection getValues() {
        return new PersistentValuesView(this);
    }
}
