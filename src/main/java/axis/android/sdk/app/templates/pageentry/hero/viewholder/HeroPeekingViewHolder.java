/*
 * A variant of the hero carousel that lets neighbouring pages peek in from both sides instead of
 * using the zoom-out page transformer.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import axis.android.sdk.app.templates.pageentry.hero.viewmodel.HeroPeekingViewModel;
import axis.android.sdk.client.util.image.ImageType;

public class HeroPeekingViewHolder extends HeroCarouselViewHolder {

    private HeroPeekingViewModel heroPeekingViewModel;

    public HeroPeekingViewHolder(View itemView, HeroPeekingViewModel viewModel) {
        super(itemView, viewModel.getListEntryViewModel());
        this.heroPeekingViewModel = viewModel;
        // Runs after the parent constructor, so the params set here replace any set earlier.
        updateViewPager();
    }

    @Override
    protected void decorateViewPager() {
        //nothing to do
    }

    /**
     * Applies only with more than one item. The width from updateItemWidth sets the pager height
     * through the aspect ratio, equal start and end padding with clipToPadding off keeps the side
     * pages drawn in the padding, and the page margin separates them. A single item keeps the
     * parent layout.
     */
    private void updateViewPager() {
        if (heroPeekingViewModel.getActualListSize() > 1) {
            viewPager.setClipToPadding(false);
            int imageWidth = heroPeekingViewModel.updateItemWidth(itemView.getContext());
            int imageHeight = ImageType.getAspectHeight(listEntryViewModel.getListItemImageType(), imageWidth);
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
            int padding = heroPeekingViewModel.getPadding(itemView.getContext());
            viewPager.setPaddingRelative(padding, 0, padding, 0);
            viewPager.setPageMargin(heroPeekingViewModel.getPageMargin(itemView.getContext()));
        }
    }

}
