/*
 * Tracks which ancestor view has been told not to intercept touches, along with the pointer id.
 * Each update releases the previous parent before blocking the new one, so at most one parent is
 * blocked at a time.
 */
package app.touch;

import android.view.ViewParent;

public final class ParentTouchState implements TouchParentTracker {

    public ViewParent parent;
    public volatile int pointerId;

    public ParentTouchState() {
        // -1 stands for no pointer.
        pointerId = -1;
    }

    public final void setParentAndPointer(int pointerId, ViewParent viewParent) {
        this.pointerId = pointerId;
        // The old parent is released first. Passing a null viewParent therefore only releases it
        // and leaves no parent stored.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        parent = null;

        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
            parent = viewParent;
        }
    }
}
