/*
 * Extends ViewPager with three additions: a switch under which touch handling returns false,
 * optional timed auto-advance, and a height taken from one chosen page. The auto-scroll task
 * re-posts itself after each run, and every path that posts it first removes any pending copy, so
 * at most one is queued. Attaching resumes it, detaching cancels it, and touches delay it.
 */
package axis.android.sdk.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off and whose height, when not fixed, follows the page
 * currently shown (set through setCurrentView) rather than the tallest page.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private View currentView;
    private int autoScrollIntervalMs;
    /**
     * Wraps to page 0 after the last: with 3 pages at index 2, next is 3, which is not below 3, so
     * the pager goes to 0. With no adapter or only one page it does not move but still re-posts,
     * so it resumes if pages are added.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
            }
            scheduleAutoScroll();
        }
    };

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * The page whose height the pager takes from now on.
     */
    public void setCurrentView(View currentView) {
        this.currentView = currentView;
        requestLayout();
    }

    /**
     * Moves to the next page (back to the first after the last) every intervalMs milliseconds
     * while the pager is attached; a touch restarts the wait.
     */
    public void startAutoScroll(int intervalMs) {
        autoScrollIntervalMs = intervalMs;
        scheduleAutoScroll();
    }

    public void stopAutoScroll() {
        // Zeroing the interval, not only removing the callback, stops onAttachedToWindow and
        // touches from starting it again.
        autoScrollIntervalMs = 0;
        removeCallbacks(autoScrollTask);
    }

    private void scheduleAutoScroll() {
        removeCallbacks(autoScrollTask);
        // An interval of zero or less means auto-scroll is off.
        if (autoScrollIntervalMs > 0) {
            postDelayed(autoScrollTask, autoScrollIntervalMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Restarting the wait on finger down and on finger up means the next move comes one full
        // interval after the user lets go.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, this and onInterceptTouchEvent return false, so the pager neither takes
        // drags from its pages nor handles them itself.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only when the parent does not fix the height. The chosen page is measured with
        // no height limit, and its height, e.g. 300 px, becomes an exact 300 px spec for the
        // normal ViewPager measure.
        if (currentView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, currentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
