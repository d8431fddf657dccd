/*
 * Reuses the whole H1 carousel item and only changes it on phones, after the H1 populate step.
 * There it limits the badge and branded title images and sets the title text size from dimension
 * resources.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.util.TypedValue;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

/**
 * H5 Hero carousel item
 */

public class H5Fragment extends H1Fragment {

    public H5Fragment() {
        // Empty constructor required for fragments
    }

    public static H5Fragment newInstance() {
        return new H5Fragment();
    }

    /**
     * Runs after super.onPopulate so these phone-only limits override what it set. Tablets keep
     * the layout values.
     */
    @Override
    public void onPopulate() {
        super.onPopulate();
        if (!UiUtils.isTablet(getContext())) {
            // Each dimension is cast to int, so any fraction of a pixel is dropped before it is
            // applied.
            imgBadgeContainer.setMaxWidth((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_badge_max_width));
            imgBadgeContainer.setMaxHeight((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_badge_max_height));
            // COMPLEX_UNIT_PX applies the value as raw pixels, so it is not scaled again by screen
            // density or font scale.
            txtAssetTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_txt_size_asset_title));
            imgBrandedTitleContainer.setMaxWidth((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_branded_title_max_width));
            imgBrandedTitleContainer.setMaxHeight((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_branded_title_max_height));
        }
    }
}
