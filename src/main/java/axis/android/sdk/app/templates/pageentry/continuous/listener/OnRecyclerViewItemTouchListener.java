/*
 * Turns touches on a RecyclerView into per-item callbacks. Every motion event goes through a
 * gesture detector, and its touch-down handler finds the child under the finger and passes that
 * child's view holder to onItemClick. Subclasses supply onItemClick, and since the listener never
 * consumes events, scrolling and child clicks still work.
 */
package axis.android.sdk.app.templates.pageentry.continuous.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetectorCompat;

    public OnRecyclerViewItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetectorCompat = new GestureDetectorCompat(mRecyclerView.getContext(), new MyGestureListener());
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetectorCompat.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetectorCompat.onTouchEvent(motionEvent);
        return false;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Fires on every touch-down, including the start of a scroll, not only on completed
            // taps; touches on empty space between children find no child and are ignored.
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if(child != null){
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }
            return false;
        }
    }

}
