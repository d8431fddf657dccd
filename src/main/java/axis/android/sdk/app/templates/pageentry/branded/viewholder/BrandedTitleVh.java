/*
 * Binds a row in the branded title layout: a header with a tag line and either a branded title
 * image or a text title, over a themed background. The constructor wraps the given list view model
 * in a BrandedTitleViewModel used for all header data. setupLayout resolves the header views and,
 * on tablets with API 23 or later, attaches a scroll listener that fades and slides the metadata
 * block. populate runs the base population, applies theme colours, then shows the image or the
 * title text.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedTitleViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.ui.CustomRvHorizontalScroller;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.service.model.ThemeColor;

/**
 * View holder class for branded title layout
 */

public class BrandedTitleVh extends ListEntryViewHolder {
    private TextView txtItemListTagLine;
    private TextView txtItemListTitle;
    private BrandedTitleViewModel brandedTitleViewModel;
    private ImageView imgBrandedCover;
    private View metadataLayout;
    private View backgroundView;

    public BrandedTitleVh(View itemView, ListEntryViewModel listEntryViewModel, @LayoutRes int layoutRes) {
        super(itemView, listEntryViewModel, layoutRes);

        brandedTitleViewModel = new BrandedTitleViewModel(listEntryViewModel);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        imgBrandedCover = (ImageView) itemView.findViewById(R.id.img_branded_cover);
        metadataLayout = itemView.findViewById(R.id.branded_title_list_metadata_layout);
        txtItemListTagLine = (TextView) itemView.findViewById(R.id.txt_item_list_tag_line);
        txtItemListTitle = (TextView) itemView.findViewById(R.id.txt_item_list_title);
        backgroundView = itemView.findViewById(R.id.background_view);

        // Only the RecyclerView scroll listener is registered here, and the scroller is kept in a
        // local variable rather than a field.
        if(UiUtils.isTablet(itemView.getContext()) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

            int initialPadding = listEntryView.getPaddingStart();

            int paddingOffset = (int) axis.android.sdk.client.util.UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset);
            CustomRvHorizontalScroller scroller = new CustomRvHorizontalScroller(initialPadding, paddingOffset, new CustomRvHorizontalScroller.OnScrollPropertyChangeListener() {
                @Override
                public void onAlphaChange(float alpha) {
                    // Alpha is applied as received, with no range check, unlike the background
                    // holders.
                    metadataLayout.setAlpha(alpha);
                }

                @Override
                public void onTranslationXChange(float translationX, boolean reachedZeroPosition) {
                    // Non-zero offsets follow the scroll directly, and a return to zero is
                    // animated with deceleration.
                    if (translationX != 0) {
                        metadataLayout.setTranslationX(translationX);
                    } else {
                        metadataLayout.animate().setInterpolator(new DecelerateInterpolator(0.5f)).translationX(translationX);
                    }
                }
            });
            listEntryView.addOnScrollListener(scroller);
        }
    }

    /**
     * Snapping applies on phones only, as in the background holder.
     */
    @Override
    protected void addSnapping() {
        if(!UiUtils.isTablet(itemView.getContext())) {
            super.addSnapping();
        }
    }

    @Override
    public void populate() {
        super.populate();

        setTheme();
        // The tag line is set in both branches, and its visibility follows the text the view model
        // returns.
        UiUtils.setTextWithVisibility(txtItemListTagLine, brandedTitleViewModel.getTagLine());
        // A branded image replaces the text title. Its width is computed from the image's own
        // proportions at the fixed title image height.
        if (brandedTitleViewModel.isBrandedImageAvailable()) {
            txtItemListTitle.setVisibility(View.GONE);
            imgBrandedCover.setVisibility(View.VISIBLE);

            Image brandedImage = brandedTitleViewModel.getBrandedImage();
            int imageHeight = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.height_img_branded_title);
            int imageWidth = brandedImage.calculateWidth(imageHeight);

            brandedTitleViewModel.getImageLoader().loadImage(imgBrandedCover, brandedTitleViewModel.getItemListImages(), brandedTitleViewModel.getBrandedTitleImageType(), imageWidth, imageHeight, null);
        } else {
            // Without an image, the cover is hidden and the text title is shown through
            // setTextWithVisibility.
            imgBrandedCover.setVisibility(View.GONE);
            UiUtils.setTextWithVisibility(txtItemListTitle, brandedTitleViewModel.getTitle());
        }
    }

    /**
     * Each colour is applied only when the view model supplies it, so a missing colour leaves the
     * current styling. The text colour goes to both the title and the tag line.
     */
    protected void setTheme() {
        ThemeColor themeTextColor = brandedTitleViewModel.getTextThemeColor();
        ThemeColor themeBackgroundColor = brandedTitleViewModel.getBackgroundThemeColor();
        if (themeTextColor != null) {
            UiUtils.setTextThemeColor(txtItemListTitle, themeTextColor);
            UiUtils.setTextThemeColor(txtItemListTagLine, themeTextColor);
        }
        if (themeBackgroundColor != null) {
            UiUtils.setBackgroundThemeColor(backgroundView, themeBackgroundColor);
        }
    }
}
