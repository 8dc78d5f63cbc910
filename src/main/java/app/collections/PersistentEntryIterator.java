/*
 * Builder-backed iterator that hands its map and array of trie node iterators straight to
 * BuilderIterator.
 */
package app.collections;

import app.builder.PersistentHashMapBuilder;

public final class PersistentEntryIterator extends BuilderIterator {
    public PersistentEntryIterator(PersistentHashMapBuilder map, TrieNodeIterator[] path) {
        super(map, path);
    }
}
