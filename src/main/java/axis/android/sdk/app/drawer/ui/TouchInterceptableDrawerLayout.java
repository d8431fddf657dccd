/*
 * A DrawerLayout that, while the end drawer is open, does not intercept touches that land inside
 * one configured child, so that child handles them itself. Every other touch goes through normal
 * DrawerLayout handling. setInterceptTouchEventChildId picks the child and a vertical offset.
 */
package axis.android.sdk.app.drawer.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class TouchInterceptableDrawerLayout extends DrawerLayout {

    /**
     * 0, the default, turns the check off; topOffset is in pixels and is subtracted from the
     * touch's Y.
     */
    private int interceptTouchEventChildId;
    private int topOffset;

    public TouchInterceptableDrawerLayout(Context context) {
        super(context);
    }

    public TouchInterceptableDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEventChildId(int childId, int topOffset) {
        this.interceptTouchEventChildId = childId;
        this.topOffset = topOffset;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the end drawer is open, let touches inside the given child reach it
        if (interceptTouchEventChildId > 0 && this.isDrawerOpen(Gravity.END)) {
            final View childView = findViewById(interceptTouchEventChildId);
            if (childView != null) {
                Rect rect = new Rect();
                childView.getHitRect(rect);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // This treats the child as right-aligned to the screen width. With a 1080px screen
                // and a 300px child, leftOffset is 780, so a touch at x=900 is tested at x=120.
                int leftOffset = dm.widthPixels - childView.getWidth();
                if (rect.contains((int) ev.getX() - leftOffset, (int) ev.getY() - topOffset)) {
                    // Not intercepting lets the event go down to the child instead of being taken
                    // by the drawer.
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
