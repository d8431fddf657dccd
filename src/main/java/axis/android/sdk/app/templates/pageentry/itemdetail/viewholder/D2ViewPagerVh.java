package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;

/**
 * Class to Wrap D2 View pager in a ViewHolder presenter
 */

public class D2ViewPagerVh extends EpisodesViewPagerVh {

    public D2ViewPagerVh(View v, ItemDetailViewModel episodesViewModel) {
        super(v, episodesViewModel);
    }

    /**
     * Always true, so the D2 pager always takes the spinner-selection path.
     */
    @Override
    protected boolean isSpinnerSelect() {
        return true;
    }
}
