/*
 * Shows a PR1 row as one banner image, and tapping it opens the entry's item. The constructor
 * inflates the row layout and wires up the views. bindPageEntry then stores the fragment through
 * the base class and populates the row. The banner is loaded at screen width, with its height
 * taken from the fixed image type's aspect ratio, and the whole row is hidden when the entry has
 * no item. unbind clears the image.
 */
package axis.android.sdk.app.templates.pageentry.item.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.item.viewmodel.Pr1EntryViewModel;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;

public class Pr1EntryViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<Pr1EntryViewModel> {

    @LayoutRes
    private final int rowResourceId;
    private Pr1EntryViewModel pr1EntryViewModel;

    private ImageView imgHeroView;
    private View rowContainer;

    /**
     * registerViewItems runs here, so the views exist before any bind; initialise does nothing in
     * this class.
     */
    public Pr1EntryViewHolder(View itemView, Pr1EntryViewModel pr1EntryViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.pr1EntryViewModel = pr1EntryViewModel;
        this.initialise(pr1EntryViewModel);
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        setupLayout();
    }

    protected void setupLayout() {
        imgHeroView = itemView.findViewById(R.id.img_hero);
        rowContainer = itemView.findViewById(R.id.row_entry_container);
        // A tap navigates first and then logs a banner-click event. The clicked view is the
        // ImageView, which is not a TextView, so the event label passed is null.
        imgHeroView.setOnClickListener(view -> {
            pr1EntryViewModel.onItemClick(itemView.getContext());
            AnalyticsUtils.trackPccwEvent(view.getContext(), pr1EntryViewModel.getAnalyticsService(),
                    PccwEvent.Type.CLICK_ACTION_CLICK_BANNER,
                    (view instanceof TextView) ? ((TextView) view).getText().toString() : null);
        });
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populate();
    }

    @Override
    public void populate() {
        // An entry without an item collapses the row container, and no image is requested.
        if (pr1EntryViewModel.isRowEntryValid()) {
            // The loader is built from pageFragment, which the base bindPageEntry sets just before
            // populate runs, so populate depends on that order.
            ImageLoader imageLoader = new ImageLoader(pageFragment);
            int itemWidth = UiUtils.getScreenWidth(itemView.getContext());
            // The height keeps the banner type's aspect ratio for the full screen width.
            int itemHeight = UiUtils.getAspectHeight(pr1EntryViewModel.getImageType(), itemWidth);

            imageLoader.loadImage(imgHeroView, pr1EntryViewModel.getImages(), pr1EntryViewModel.getImageType(),
                    itemWidth, itemHeight, null);
            updateHeroContainerSize(itemWidth, itemHeight);
        } else {
            rowContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The size is written into the image's existing layout params object. When the images have no
     * key for the banner type, the default PR1 colour resource is also set on the image.
     */
    private void updateHeroContainerSize(int width, int height) {
        ViewGroup.LayoutParams params = imgHeroView.getLayoutParams();
        params.width = width;
        params.height = height;
        if (!pr1EntryViewModel.containsBannerImageType()) {
            imgHeroView.setImageResource(R.color.pr1_img_color_default);
        }
    }

    @Override
    public void unbind() {
        // Dropping the drawable lets a recycled holder start without the previous banner.
        imgHeroView.setImageDrawable(null);
    }

    @Override
    public void initialise(Pr1EntryViewModel entryViewModel) {

    }
}
