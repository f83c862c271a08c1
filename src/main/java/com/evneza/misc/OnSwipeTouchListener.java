/*
 * Turns touch events into horizontal swipe callbacks. Each event from onTouch is passed to a
 * GestureDetector, whose inner listener classifies flings and calls the swipe hooks that
 * subclasses override.
 */
package com.evneza.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    /**
     * Protected, so instances are created through subclasses or from within this package.
     */
    protected OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty by default; subclasses override it to react to a leftward swipe.
     */
    protected void onSwipeLeft() {
    }

    protected void onSwipeRight() {
        throw null;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture so the detector keeps receiving the later events and
         * can report a fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

}
