/*
 * Drives the alpha and horizontal translation of another view from a RecyclerView's horizontal
 * scroll offset, and can snap the list back to a start point when scrolling stops. Each scroll
 * callback (onScrolled as a RecyclerView listener, onScrollChange as a View listener) reads the
 * offset, derives translationX, steps alpha up or down by direction, clamps it, and passes both to
 * the OnScrollPropertyChangeListener through validatePropertyChanges. currentScrollOffset and
 * oldScrollOffset are shared by all these methods, and each callback must store the new offset
 * into oldScrollOffset last. onScrollStateChanged reuses the last stored offset for snapping.
 */
package axis.android.sdk.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom virtual horizontal scroller for handling scrolling alpha and x translation.
 * In case of snapping to edge, horizontal margin with raw value in pixels should be provided.
 */
@TargetApi(Build.VERSION_CODES.M)
public class CustomRvHorizontalScroller extends RecyclerView.OnScrollListener implements View.OnScrollChangeListener {

    /**
     * Defaults: alpha ranges from 0 to 1, translation magnitude is capped at 100, the offset is
     * divided by 10 for translation, alpha moves by 0.0175 per callback, and the snap animation
     * uses a decelerate factor of 0.5.
     */
    public static final float MAX_ALPHA_DEFAULT = 1.0f;
    public static final float MIN_ALPHA_DEFAULT = 0.0f;
    public static final float MAX_TRANSLATION_X_DEFAULT = 100f;
    public static final float TRANSLATION_X_CHANGE_OFFSET_DEFAULT = 10f;
    public static final float ALPHA_CHANGE_OFFSET_DEFAULT = .0175f;
    public static final float INTERPOLATOR_FACTOR_DEFAULT = .5f;

    /**
     * Current alpha, reported on every callback; it starts fully opaque.
     */
    private float alpha = MAX_ALPHA_DEFAULT;
    private float minAlpha = MIN_ALPHA_DEFAULT;

    private Interpolator interpolator = new DecelerateInterpolator(INTERPOLATOR_FACTOR_DEFAULT);
    /**
     * Offset where the snap target sits: startPosition minus horizontalMargin.
     */
    private int actualStartPosition;
    private int startPosition;
    private int currentScrollOffset;
    private int horizontalMargin;
    private float translationXMax = MAX_TRANSLATION_X_DEFAULT;
    private boolean isTranslationXChangeAvailable = true;
    private boolean isAlphaChangeAvailable = true;
    private boolean isSnapToEdgeAvailable = true;
    private float translationChangeOffset = TRANSLATION_X_CHANGE_OFFSET_DEFAULT;
    private float alphaChangeOffset = ALPHA_CHANGE_OFFSET_DEFAULT;
    private boolean isScrolledAvailable = true;
    private boolean isScrollChangeAvailable = true;
    private boolean isTranslationXMaxAvailable = true;
    /**
     * Receives every alpha and translation update; the constructor rejects null.
     */
    private final OnScrollPropertyChangeListener propertyChangeListener;
    private float translationX;
    /**
     * Offset seen in the previous callback, compared with currentScrollOffset to get the scroll
     * direction.
     */
    private int oldScrollOffset;

    public CustomRvHorizontalScroller(int startPosition, int horizontalMargin,
                                      OnScrollPropertyChangeListener onAlphaChangeListener) {
        this.startPosition = startPosition;
        this.horizontalMargin = horizontalMargin;
        this.propertyChangeListener = onAlphaChangeListener;

        // For example, startPosition 300 and horizontalMargin 40 give 260. It is computed only
        // here, so a later setHorizontalMargin call does not move it.
        this.actualStartPosition = this.startPosition - this.horizontalMargin;
        // The fields are assigned before this check, but a null listener still fails construction
        // with IllegalStateException rather than failing later in validatePropertyChanges.
        if (onAlphaChangeListener == null) {
            throw new IllegalStateException("OnScrollPropertyChangeListener is not implemented");
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

        // Snapping runs only when the list comes to rest, using the offset stored by the last
        // scroll callback.
        if (isSnapToEdgeAvailable) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int scrollBy = 0;

                // Slightly past the target, within one margin, the list scrolls back onto it. With
                // target 260 and margin 40, offset 280 gives scrollBy -20, while offset 320 is
                // beyond the margin and is left alone.
                if (currentScrollOffset > actualStartPosition
                        && currentScrollOffset - actualStartPosition <= horizontalMargin) {
                    int diff = currentScrollOffset - actualStartPosition;
                    scrollBy = -diff;
                } else if (actualStartPosition > currentScrollOffset && currentScrollOffset != 0) {
                    int diff = actualStartPosition - currentScrollOffset;
                    if (diff <= actualStartPosition / 2) {
                        scrollBy = diff;
                    } else {
                        scrollBy = -diff;
                    }

                }

                // No animation starts when no branch matched.
                if (scrollBy != 0) {
                    recyclerView.smoothScrollBy(scrollBy, 0, interpolator);
                }
            } else {
                super.onScrollStateChanged(recyclerView, newState);
            }
        }

        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isScrolledAvailable) {
            return;
        }
        // This is the absolute offset rather than dx, so the values depend on position, not on how
        // a scroll is split across callbacks.
        this.currentScrollOffset = recyclerView.computeHorizontalScrollOffset();
        // A negated int divided by a float gives a fractional result: offset 500 with the default
        // divisor 10 gives -50.
        translationX = -currentScrollOffset / translationChangeOffset;
        // Before the start point alpha steps per callback and is clamped into [minAlpha, 1]. At or
        // past it alpha drops straight to minAlpha.
        if (actualStartPosition > currentScrollOffset) {
            updateAlpha();
            validateAlpha();
        } else {
            alpha = minAlpha;
        }

        // Forward means the offset grew since the last callback.
        validatePropertyChanges(currentScrollOffset > oldScrollOffset);

        // This must stay last, because the next callback's direction and alpha step compare
        // against it.
        oldScrollOffset = currentScrollOffset;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (!isScrollChangeAvailable) {
            return;
        }

        // The cast assumes this listener is registered only on a RecyclerView; any other view
        // throws ClassCastException.
        this.currentScrollOffset = ((RecyclerView) v).computeHorizontalScrollOffset();
        translationX = -currentScrollOffset / translationChangeOffset;
        // Unlike onScrolled, alpha keeps its last value at or past the start point instead of
        // dropping to minAlpha, and clamping runs on every call.
        if (actualStartPosition > currentScrollOffset) {
            updateAlpha();
        }
        validateAlpha();
        validatePropertyChanges(currentScrollOffset > oldScrollOffset);

        oldScrollOffset = currentScrollOffset;
    }

    /**
     * Alpha is stepped by alphaChangeOffset per callback rather than mapped from the offset, so
     * the result depends on how many callbacks arrive. Scrolling back (old offset larger) raises
     * it, scrolling forward lowers it, and offset 0 resets it to 1. Callers clamp afterwards.
     */
    protected void updateAlpha() {
        if (currentScrollOffset == 0) {
            alpha = MAX_ALPHA_DEFAULT;
        } else if (oldScrollOffset > currentScrollOffset) {
            alpha += alphaChangeOffset;
        } else {
            alpha -= alphaChangeOffset;
        }
    }

    /**
     * Keeps alpha inside [minAlpha, 1]. If minAlpha is set above 1, the first branch wins and
     * alpha becomes minAlpha.
     */
    protected void validateAlpha() {
        if (alpha < minAlpha) {
            alpha = minAlpha;
        } else if (alpha > MAX_ALPHA_DEFAULT) {
            alpha = MAX_ALPHA_DEFAULT;
        }
    }

    /**
     * Alpha is always reported. Translation is reported only when non-positive, which any
     * non-negative offset gives, and, while the cap is on, only up to translationXMax in
     * magnitude. With cap 100 and divisor 10, offsets up to 1000 are reported and larger ones are
     * skipped.
     */
    protected void validatePropertyChanges(boolean isForwardDirection) {
        propertyChangeListener.onAlphaChange(alpha);

        if (translationX <= 0) {

            if (isTranslationXMaxAvailable) {
                if (Math.abs(translationX) <= translationXMax) {
                    propertyChangeListener.onTranslationXChange(translationX, isForwardDirection);
                }
            } else {
                propertyChangeListener.onTranslationXChange(translationX, isForwardDirection);
            }

        }
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    /**
     * Also the value alpha jumps to in onScrolled at or past the start point.
     */
    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getCurrentScrollOffset() {
        return currentScrollOffset;
    }

    /**
     * Affects only the next snap, since each scroll callback overwrites it.
     */
    public void setCurrentScrollOffset(int currentScrollOffset) {
        this.currentScrollOffset = currentScrollOffset;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public float getTranslationXMax() {
        return translationXMax;
    }

    public void setTranslationXMax(float translationXMax) {
        this.translationXMax = translationXMax;
    }

    public boolean isTranslationXChangeAvailable() {
        return isTranslationXChangeAvailable;
    }

    public void setTranslationXChangeAvailable(boolean translationXChangeAvailable) {
        isTranslationXChangeAvailable = translationXChangeAvailable;
    }

    public boolean isAlphaChangeAvailable() {
        return isAlphaChangeAvailable;
    }

    public void setAlphaChangeAvailable(boolean alphaChangeAvailable) {
        isAlphaChangeAvailable = alphaChangeAvailable;
    }

    public boolean isSnapToEdgeAvailable() {
        return isSnapToEdgeAvailable;
    }

    public void setSnapToEdgeAvailable(boolean snapToEdgeAvailable) {
        isSnapToEdgeAvailable = snapToEdgeAvailable;
    }

    public float getTranslationChangeOffset() {
        return translationChangeOffset;
    }

    /**
     * Divisor for translationX; a larger value makes the translation follow the scroll more
     * slowly.
     */
    public void setTranslationChangeOffset(float translationChangeOffset) {
        this.translationChangeOffset = translationChangeOffset;
    }

    public float getAlphaChangeOffset() {
        return alphaChangeOffset;
    }

    public void setAlphaChangeOffset(float alphaChangeOffset) {
        this.alphaChangeOffset = alphaChangeOffset;
    }

    public boolean isScrolledAvailable() {
        return isScrolledAvailable;
    }

    public void setScrolledAvailable(boolean scrolledAvailable) {
        isScrolledAvailable = scrolledAvailable;
    }

    public boolean isScrollChangeAvailable() {
        return isScrollChangeAvailable;
    }

    public void setScrollChangeAvailable(boolean scrollChangeAvailable) {
        isScrollChangeAvailable = scrollChangeAvailable;
    }

    public boolean isTranslationXMaxAvailable() {
        return isTranslationXMaxAvailable;
    }

    public void setTranslationXMaxAvailable(boolean translationXMaxAvailable) {
        isTranslationXMaxAvailable = translationXMaxAvailable;
    }

    /**
     * Listener holding all callback that can be used for handling alpha and translation x change.
     */
    public interface OnScrollPropertyChangeListener {
        void onAlphaChange(float alpha);

        /**
         * isScrollingToRight receives the forward flag, which is true when the offset grew.
         */
        void onTranslationXChange(float translationX, boolean isScrollingToRight);
    }
}
