/*
 * Rating bar whose value can be changed by tapping but not by dragging, built on
 * AppCompatRatingBar with constructors that only delegate.
 */
package axis.android.sdk.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;

public class AxisRatingBar extends AppCompatRatingBar {

    public AxisRatingBar(Context context) {
        super(context);
    }

    public AxisRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AxisRatingBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Avoid moving ratingbar, as giving irregular ratings
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true for ACTION_MOVE without calling super consumes the drag, so progress
        // never follows the sliding finger, while down and up still reach the superclass.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        else
            return super.onTouchEvent(motionEvent);
    }

}
