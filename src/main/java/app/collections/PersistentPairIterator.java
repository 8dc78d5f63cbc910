/*
 * Per-node iterator over a buffer of keys and values stored side by side. Each next wraps one pair
 * in a MutableMapEntry tied to the owning BuilderEntriesIterator.
 */
package app.collections;

public final class PersistentPairIterator extends TrieNodeIterator {
    public final BuilderEntriesIterator owner;

    public PersistentPairIterator(BuilderEntriesIterator owner) {
        this.owner = owner;
    }

    @Override
    public final Object next() {
        int index = this.index;
        // Index advances by two because each key slot is followed by its value slot.
        this.index = index + 2;
        Object key = this.buffer[index];
        Object value = this.buffer[index + 1];
        BuilderEntriesIterator owner = this.owner;
        return new MutableMapEntry(owner, key, value);
    }
}
