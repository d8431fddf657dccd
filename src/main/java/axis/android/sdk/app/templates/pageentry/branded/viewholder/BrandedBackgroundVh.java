/*
 * Renders a horizontal list row over a themed background panel that can carry a background image
 * with a gradient overlay. The constructor passes the nested list view model to the base holder.
 * setupLayout caches the views and, on tablets running API 23 or later, attaches a scroll listener
 * that fades and shifts the image layer as the list scrolls. populate runs the base population,
 * then applies theme colours, then either sizes and loads the background image or strips the
 * image-related spacing. Subclasses override populateImageContent and initScroller and reuse the
 * protected view fields.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedBackgroundViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.app.ui.CustomRvHorizontalScroller;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ThemeColor;

/**
 * View holder class for branded background layout
 */

public class BrandedBackgroundVh extends ListEntryViewHolder {
    /**
     * Passed to the scroller through setAlphaChangeOffset.
     */
    public static final float ALPHA_CHANGE_OFFSET = 0.01f;
    /**
     * Easing factor for the DecelerateInterpolator used when alpha or translation is animated to
     * an end value.
     */
    public static final float INTERPOLATOR_FACTOR = 0.5f;
    public static final float MAX_ALPHA = 1;
    /**
     * MIN_ALPHA and MAX_ALPHA bound the alpha the scroll callback accepts, so the image layer
     * never fades below half opacity.
     */
    public static final float MIN_ALPHA = 0.5f;
    private final BrandedBackgroundViewModel brandedBackgroundViewModel;
    protected View listEntryContainer;
    protected ImageView imgBrandedBackground;
    protected View gradientView;
    protected View backgroundImageLayout;
    protected View backgroundView;
    protected View rowLayout;

    /**
     * Stays null unless initScroller ran, which happens only on tablets with API 23 or later;
     * populateNoImage checks for null before detaching it.
     */
    protected RecyclerView.OnScrollListener scroller;

    public BrandedBackgroundVh(View itemView, BrandedBackgroundViewModel brandedBackgroundViewModel, @LayoutRes int layoutRes) {
        super(itemView, brandedBackgroundViewModel.getListEntryViewModel(), layoutRes);
        this.brandedBackgroundViewModel = brandedBackgroundViewModel;
    }

    /**
     * Phones keep the base snapping. Tablets skip it and use the scroll listener from setupLayout
     * instead.
     */
    @Override
    protected void addSnapping() {
        if(!UiUtils.isTablet(itemView.getContext())) {
            super.addSnapping();
        }
    }

    /**
     * Acts only when the row has no metadata. It zeros the container padding and hides the row
     * layout.
     */
    protected void removeRowPadding() {
        if (!brandedBackgroundViewModel.isRowMetadataAvailable()) {
            listEntryContainer.setPadding(0, 0, 0, 0);

            //remove row layout margin
            rowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        imgBrandedBackground = (ImageView) itemView.findViewById(R.id.img_branded_background);
        gradientView = itemView.findViewById(R.id.gradient_view_branded_background);
        backgroundImageLayout = itemView.findViewById(R.id.img_branded_background_layout);
        backgroundView = itemView.findViewById(R.id.background_view);
        listEntryContainer = itemView.findViewById(R.id.list_entry_container);
        rowLayout = itemView.findViewById(R.id.row_layout);
        // initScroller requires API 23 because it calls View.setOnScrollChangeListener, so this
        // gate must be kept when the call is moved.
        if(UiUtils.isTablet(itemView.getContext()) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            initScroller();
        }
    }

    /**
     * Builds a CustomRvHorizontalScroller from the list's current start padding and the grid
     * offset dimension. Its callbacks drive the opacity and horizontal offset of
     * backgroundImageLayout.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initScroller() {
        int initialPadding = listEntryView.getPaddingStart();
        int paddingOffset = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset);
        scroller = new CustomRvHorizontalScroller(initialPadding, paddingOffset, new CustomRvHorizontalScroller.OnScrollPropertyChangeListener() {
            @Override
            public void onAlphaChange(float alpha) {
                // Alpha outside 0.5..1 is ignored. For example, 0.3 leaves the layer at its last
                // value.
                if(alpha>=MIN_ALPHA&&alpha<=MAX_ALPHA) {
                    // End values (1, or exactly 0.5) are animated with deceleration. A value in
                    // between, such as 0.75, is set directly so the layer tracks the finger.
                    if (alpha>=MAX_ALPHA||alpha==MIN_ALPHA) {
                        backgroundImageLayout.animate().alpha(alpha).setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
                    }else{
                        backgroundImageLayout.setAlpha(alpha);
                    }
                }
            }

            @Override
            public void onTranslationXChange(float translationX, boolean reachedZeroPosition) {
                // A return to zero animates the layer back into place, while any other offset is
                // applied at once to follow the scroll.
                if (translationX == 0) {
                    backgroundImageLayout.animate().translationX(translationX).setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
                } else {
                    backgroundImageLayout.setTranslationX(translationX);
                }
            }
        });
        ((CustomRvHorizontalScroller) scroller).setMinAlpha(MIN_ALPHA);
        ((CustomRvHorizontalScroller) scroller).setAlphaChangeOffset(ALPHA_CHANGE_OFFSET);
        ((CustomRvHorizontalScroller) scroller).setScrolledAvailable(false);
        // The same object is registered both as a RecyclerView scroll listener and as the view's
        // scroll change listener, which is why it is cast to its concrete type.
        listEntryView.addOnScrollListener(scroller);
        listEntryView.setOnScrollChangeListener((CustomRvHorizontalScroller) scroller);
    }

    /**
     * Order matters here. Theme colours are set after the base population, and image content is
     * handled last.
     */
    @Override
    public void populate() {
        super.populate();
        setListTheme();

        populateImageContent();
    }

    /**
     * If an image exists, the image layer is made visible and sized. Otherwise the no-image layout
     * is applied.
     */
    protected void populateImageContent() {
        if (this.brandedBackgroundViewModel.isBackgroundImageAvailable()) {
            backgroundImageLayout.setVisibility(View.VISIBLE);
            // On tablets the list container height is computed once, while it is still 0, and
            // stored in the view model so later binds reuse it.
            if (UiUtils.isTablet(itemView.getContext()) && brandedBackgroundViewModel.getListContainerHeight() == 0) {
                brandedBackgroundViewModel.setListContainerHeight(brandedBackgroundViewModel.calculateBackgroundImageHeight(itemView.getContext()));
            }
            populateBackgroundImage();
        } else {
            populateNoImage();
        }
    }

    /**
     * Detaches the scroll listener so rows without an image get no fade or shift. It then removes
     * the top spacing and sets plain list padding.
     */
    protected void populateNoImage() {
        if (scroller != null) {
            listEntryView.removeOnScrollListener(scroller);
        }
        if (!UiUtils.isTablet(itemView.getContext())) {
            try {
                // Only the top margin is cleared and the other margins are kept. If the params are
                // not RelativeLayout params, the error is logged and the margin is left as is.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listEntryView.getLayoutParams();
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            } catch (ClassCastException e) {
                AxisLogger.instance().e("List entry view layout params are not from a RelativeLayout");
            }
        }
        if(!brandedBackgroundViewModel.isRowMetadataAvailable()){
            listEntryContainer.setPadding(0, 0, 0, 0);
        }

        // The row layout is shown only when metadata exists. This also restores it on a row where
        // it was hidden before.
        rowLayout.setVisibility(brandedBackgroundViewModel.isRowMetadataAvailable() ? View.VISIBLE : View.GONE);
        // Start, top and bottom padding use the same no-image dimension, and end padding is 0.
        listEntryView.setPaddingRelative((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_rcv_branded_background_no_image), (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_rcv_branded_background_no_image), 0, (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_rcv_branded_background_no_image));
    }

    /**
     * The width follows the background image type's aspect ratio at the height the view model
     * gives.
     */
    protected void populateBackgroundImage() {
        int imageHeight = brandedBackgroundViewModel.getBackgroundImageHeight(itemView.getContext());
        int imageWidth = UiUtils.getAspectWidth(brandedBackgroundViewModel.getImageTypeBackground(), imageHeight);

        // On phones the gradient covers the bottom third at full width. On tablets it covers the
        // full height and three fifths of the width. For example, an image of 300x500 gives a
        // phone gradient of 100 tall by 500 wide and a tablet gradient of 300 by 300.
        gradientView.getLayoutParams().height = UiUtils.isTablet(itemView.getContext()) ? imageHeight : imageHeight / 3;
        gradientView.getLayoutParams().width = UiUtils.isTablet(itemView.getContext()) ? imageWidth * 3 / 5 : imageWidth;

        imgBrandedBackground.getLayoutParams().height = imageHeight;
        imgBrandedBackground.getLayoutParams().width = imageWidth;
        // The image is requested at exactly the size set on its layout params.
        this.brandedBackgroundViewModel.getImageLoader().loadImage(imgBrandedBackground,  this.brandedBackgroundViewModel.getItemListImages(),  this.brandedBackgroundViewModel.getImageTypeBackground(), imageWidth, imageHeight, null);
    }

    /**
     * Does nothing when the view model has no themes.
     */
    protected void setListTheme() {
        if (this.brandedBackgroundViewModel.getThemes() != null) {
            ThemeColor color = this.brandedBackgroundViewModel.getBackgroundThemeColor();
            if (color != null) {
                UiUtils.setBackgroundThemeColor(backgroundView, color, false);
                // The gradient runs right-to-left on tablets and bottom-to-top on phones, matching
                // the side and bottom gradient sizes chosen in populateBackgroundImage.
                UiUtils.setGradientDrawable(gradientView, color, UiUtils.isTablet(itemView.getContext()) ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.BOTTOM_TOP);
            } else if(this instanceof BrandedImageVh) {
                    backgroundView.setBackgroundColor(pageFragment.getResources().getColor(R.color.black, null));
            }
        }
    }
}
