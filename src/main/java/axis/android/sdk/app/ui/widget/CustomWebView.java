/*
 * WebView that stops a scrolling parent from taking its touch gestures while it can still scroll
 * vertically, and lets the parent take them again once a vertical scroll hits an edge.
 * onTouchEvent sets the disallow flag and onOverScrolled clears it, so the two work as a pair.
 */
package axis.android.sdk.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(final Context context) {
        super(context);
    }

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Both directions are checked, so a page with no vertical scroll range leaves the parent
        // free to intercept.
        if (canScrollVertically(-1) || canScrollVertically(1)) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY,
                                  final boolean clampedX, final boolean clampedY) {
        // Let parents (e.g. ScrollView) intercept touch again
        // once we are at the top or the bottom of our scrolling.
        requestDisallowInterceptTouchEvent(clampedY ? false : true);
        // clampedY is true only at the top or bottom edge, which is when interception is allowed
        // again.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
