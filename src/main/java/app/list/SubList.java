/*
 * Fixed-size window onto a BaseList that translates indexes by a start offset, without copying
 * elements.
 */
package app.list;

import lists.BaseList;

import checks.ConfigMapper;

import java.util.List;

import kotlin.collections.AbstractList;

// Read-only view over a range of the backing list.
public final class SubList extends AbstractList {
    public final BaseList list;
    public final int fromIndex;
    public final int _size;

    public SubList(BaseList baseList, int from, int to) {
        this.list = baseList;
        this.fromIndex = from;
        ConfigMapper.checkRange(from, to, baseList.size());
        // The size is fixed at construction, so later changes to the backing list's length are not
        // reflected.
        this._size = to - from;
    }

    @Override
    public final Object get(int i) {
        ConfigMapper.checkIndex(i, this._size);
        // The index is shifted by the start: with fromIndex 5, get(2) reads element 7 of the
        // backing list.
        return this.list.get(this.fromIndex + i);
    }

    @Override
    public final int getSize() {
        return this._size;
    }

    @Override
    public final List subList(int from, int to) {
        // The range is checked against this view's size, then rebased onto the original list
        // instead of wrapping this view. With fromIndex 5, subList(1, 3) becomes SubList(list, 6,
        // 8).
        ConfigMapper.checkRange(from, to, this._size);
        int start = this.fromIndex;
        return new SubList(this.list, from + start, start + to);
    }
}
