package axis.android.sdk.app.ui.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages at or left of centre slide normally; a page to the right stays in place, fading and
 * shrinking toward minScale.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private float minScale = 0.75f;

    @Override
    public void transformPage(View view, float pageOffset) {
        int pageWidth = view.getWidth();

        if (pageOffset < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);

        } else if (pageOffset <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1f);
            // Resets translation and scale, since a reused view keeps the values last set in the
            // (0,1] branch.
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);

        } else if (pageOffset <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - pageOffset);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -pageOffset);
            // Example with minScale 0.75: offset 0.5 gives 0.75 + 0.25 * 0.5 = 0.875; offset 1
            // gives 0.75.
            float scale = minScale + (1 - minScale) * (1 - Math.abs(pageOffset));
            view.setScaleX(scale);
            view.setScaleY(scale);


        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

}
