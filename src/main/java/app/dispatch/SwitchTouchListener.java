/*
 * Touch listener whose kind chooses its behaviour. Kind 0 hands the event to the map manager's
 * touch handler and returns that handler's answer. Any other kind treats target as a TapTracker
 * and reports each finger lift as a tap. recentTap on the tracker is true during handleTap only if
 * the previous lift came within 300 ms.
 */
package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import app.gesture.TapTracker;

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager;

public final class SwitchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public SwitchTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return RNTMapBoxManager.handleTouch((RNTMapBoxManager) this.target, view, motionEvent);
            default:
                TapTracker tracker = (TapTracker) this.target;
                // Action 1 is MotionEvent.ACTION_UP, so only lifts count as taps.
                if (motionEvent.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - tracker.lastTapTime;
                    boolean expired = false;
                    // A negative gap means the clock went backwards and is treated like a long
                    // gap. For example, lifts at 1000 and 1250 ms keep recentTap, while 1000 and
                    // 1400 ms clear it.
                    if (elapsed < 0 || elapsed > 300) {
                        expired = true;
                    }
                    if (expired) {
                        tracker.recentTap = false;
                    }
                    // handleTap runs before recentTap and lastTapTime are updated for this tap, so
                    // it sees the previous tap's state.
                    tracker.handleTap();
                    tracker.recentTap = true;
                    tracker.lastTapTime = System.currentTimeMillis();
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
