/*
 * Per-node iterator over a buffer of alternating keys and values. type picks what next returns: 0
 * a new MapEntry, 1 the key, and any other type the value.
 */
package app.collections;

public final class PersistentTrieIterator extends TrieNodeIterator {
    public final int type;

    public PersistentTrieIterator(int type) {
        super();
        this.type = type;
    }

    @Override
    public final Object next() {
        int type = this.type;
        if (type == 0) {
            int index = this.index;
            // Every branch advances index by two, so it always lands on the next key slot.
            this.index = index + 2;
            return new MapEntry(0, this.buffer[index], this.buffer[index + 1]);
        } else if (type == 1) {
            int index = this.index;
            this.index = index + 2;
            return this.buffer[index];
        } else {
            int index = this.index;
            this.index = index + 2;
            return this.buffer[index + 1];
        }
    }
}
