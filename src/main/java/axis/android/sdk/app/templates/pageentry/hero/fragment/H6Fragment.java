/*
 * Variant of the H1 carousel item that, on phones and after the H1 populate step, applies the same
 * limits as the H5 item. These limits come from the h5 dimension resources and cover the badge
 * image, the branded title image and the title text size.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.util.TypedValue;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

public class H6Fragment extends H1Fragment {

    public H6Fragment() {
        // Empty constructor required for fragments
    }

    public static H6Fragment newInstance() {
        return new H6Fragment();
    }

    @Override
    public void onPopulate() {
        // The base step runs first so the values below replace the ones it set, and tablets keep
        // the base values.
        super.onPopulate();
        if (!UiUtils.isTablet(getContext())) {
            imgBadgeContainer.setMaxWidth((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_badge_max_width));
            imgBadgeContainer.setMaxHeight((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_badge_max_height));
            // The size is given in raw pixels, so the resource value is not scaled again.
            txtAssetTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_txt_size_asset_title));
            imgBrandedTitleContainer.setMaxWidth((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_branded_title_max_width));
            imgBrandedTitleContainer.setMaxHeight((int) UiUtils.getDimensionRes(getContext(),
                    R.dimen.h5_img_branded_title_max_height));
        }
    }
}
