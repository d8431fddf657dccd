/*
 * Extends the background row with a second, custom image whose margins can inset into or break out
 * of the row's edges. The constructor lets the view model set up its custom properties.
 * setupLayout also resolves the custom image and, on tablets with API 23 or later, installs a
 * scroller that moves both the background layer and the custom image. populateImageContent either
 * sizes and loads both images, or hides the background image and gradient and falls back to the
 * parent's no-image layout.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedImageViewModel;
import axis.android.sdk.app.ui.CustomRvHorizontalScroller;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;

/**
 * View holder class for branded image layout
 */

public class BrandedImageVh extends BrandedBackgroundVh {
    private final BrandedImageViewModel brandedImageViewModel;
    private ImageView imgCustom;

    private static final String TAG = "BrandedImageVh";

    public BrandedImageVh(View itemView, BrandedImageViewModel brandedImageViewModel, @LayoutRes int layoutRes) {
        super(itemView, brandedImageViewModel, layoutRes);

        this.brandedImageViewModel = brandedImageViewModel;
        // Custom properties are prepared once, when the holder is built, before any populate call
        // reads the breakout values or image types.
        this.brandedImageViewModel.setupCustomProperties();
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        imgBrandedBackground = (ImageView) itemView.findViewById(R.id.img_branded_background);
        gradientView = itemView.findViewById(R.id.gradient_view_branded_background);
        // imgCustom is resolved only here. The scroll callbacks read the field when they fire, not
        // when they are created.
        imgCustom = (ImageView) itemView.findViewById(R.id.custom_image);
        backgroundImageLayout = itemView.findViewById(R.id.img_branded_background_layout);
        backgroundView = itemView.findViewById(R.id.background_view);
        if(UiUtils.isTablet(itemView.getContext()) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            initScroller();
        }
    }

    /**
     * Keeps the parent's alpha rules but changes the translation rules, so the custom image moves
     * faster than the background and the two layers separate while scrolling.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initScroller() {
        int initialPadding = listEntryView.getPaddingStart();

        int paddingOffset = (int) axis.android.sdk.client.util.UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset);
        scroller = new CustomRvHorizontalScroller(initialPadding, paddingOffset, new CustomRvHorizontalScroller.OnScrollPropertyChangeListener() {
            @Override
            public void onAlphaChange(float alpha) {
                if(alpha>=MIN_ALPHA&&alpha<=MAX_ALPHA) {
                    if (alpha>=MAX_ALPHA||alpha==MIN_ALPHA) {
                        backgroundImageLayout.animate().alpha(alpha).setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
                    }else{
                        backgroundImageLayout.setAlpha(alpha);
                    }
                }
            }

            @Override
            public void onTranslationXChange(float translationX, boolean reachedZeroPosition) {
                if (translationX == 0) {
                    backgroundImageLayout.animate().translationX(translationX).setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
                    // On the way back to zero, the custom image uses an overshoot interpolator, so
                    // it swings slightly past its rest position before settling.
                    imgCustom.animate().translationX(translationX).setInterpolator(new OvershootInterpolator(INTERPOLATOR_FACTOR));
                } else {
                    // The background follows only up to 100 pixels of offset, while the custom
                    // image moves five times as far. For example, -80 gives -80 and -400; -150
                    // leaves the background at its last value and moves the custom image to -750.
                    if(Math.abs(translationX) <= 100){
                        backgroundImageLayout.setTranslationX(translationX);
                    }
                    imgCustom.setTranslationX(5*translationX);
                }
            }
        });
        ((CustomRvHorizontalScroller) scroller).setMinAlpha(MIN_ALPHA);
        ((CustomRvHorizontalScroller) scroller).setAlphaChangeOffset(ALPHA_CHANGE_OFFSET);
        ((CustomRvHorizontalScroller) scroller).setScrolledAvailable(false);
        ((CustomRvHorizontalScroller) scroller).setTranslationXMaxAvailable(false);

        listEntryView.addOnScrollListener(scroller);
        listEntryView.setOnScrollChangeListener((CustomRvHorizontalScroller)scroller);
    }

    @Override
    protected void populateImageContent() {
        if (brandedImageViewModel.isImageContentAvailable()) {
            // Heights are updated in the view model before either image is sized from it.
            brandedImageViewModel.updateHeights(itemView.getContext());

            //Show branded background container
            populateBackgroundImage();
            //Show custom container
            populateCustomImage();
        } else {
            //Hide branded background container
            imgBrandedBackground.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);

            try {
                // Aligns the background view to the top of the horizontal list. A layout params
                // type mismatch is logged with the class tag instead of thrown.
                RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
                backgroundParams.addRule(RelativeLayout.ALIGN_TOP, R.id.list_view_horizontal);
            } catch (ClassCastException e) {
                AxisLogger.instance().e(TAG, "Wrong layout params defined for the background view", e);
            }
            // Then reuses the parent's no-image handling, which detaches the scroller and adjusts
            // margins and padding.
            populateNoImage();
        }
    }

    /**
     * Does nothing unless a custom image exists. The height comes from the view model using the
     * top margin dimension, and the width is derived from that height. Margins are set before the
     * image load is requested.
     */
    private void populateCustomImage() {
        if (brandedImageViewModel.isCustomImageAvailable()) {
            this.imgCustom.setVisibility(View.VISIBLE);
            int imageHeight = brandedImageViewModel.getCustomImageHeight(R.dimen.margin_top_rcv_branded_image, itemView.getContext());
            int imageWidth = brandedImageViewModel.getCustomImageWidth(imageHeight);

            this.imgCustom.getLayoutParams().height = imageHeight;
            this.imgCustom.getLayoutParams().width = imageWidth;
            this.moveCustomImagePosition();

            brandedImageViewModel.getImageLoader().loadImage(this.imgCustom, brandedImageViewModel.getItemListImages(), brandedImageViewModel.getImageTypeCustom(), imageWidth, imageHeight, null);
        }
    }

    private void moveCustomImagePosition() {
        // Assumes the custom image sits in a RelativeLayout, since margins are written through
        // RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgCustom.getLayoutParams();
        setRelevantPadding(layoutParams);
    }

    /**
     * Derives the custom image margins from the top, left and bottom breakout values and a single
     * inset. A negative margin lets the image extend past the row edge, and the end margin is
     * always 0.
     */
    private void setRelevantPadding(RelativeLayout.LayoutParams layoutParams) {
        int inset = brandedImageViewModel.getBreakOutPadding(itemView.getContext());

        PageEntryProperties.PropertyValue breakoutTop = brandedImageViewModel.getBreakoutTop();
        PageEntryProperties.PropertyValue breakoutBottom = brandedImageViewModel.getBreakoutBottom();
        PageEntryProperties.PropertyValue breakoutLeft = brandedImageViewModel.getBreakoutLeft();

        int topMargin;
        int bottomMargin;

        // INSET pushes the image down by the inset. OUTSET pulls both edges out by the inset and,
        // when the row has no metadata, adds breakout padding to the top of the row layout.
        switch (breakoutTop) {
            case INSET:
                topMargin = inset;
                bottomMargin = 0;
                break;
            case OUTSET:
                if (!brandedImageViewModel.isRowMetadataAvailable()) {
                    rowLayout.setPadding(rowLayout.getPaddingLeft(), (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_view_breakout_branded_image), rowLayout.getPaddingRight(), rowLayout.getPaddingBottom());
                }
                topMargin = -inset;
                bottomMargin = -inset;
                break;
            default:
                topMargin = 0;
                bottomMargin = 0;
                break;
        }

        //left margin
        int leftMargin = 0;
        // Inset and outset both shift the image in from the left by the inset, because a negative
        // left margin is never used.
        switch (breakoutLeft) {
            case INSET:
            case OUTSET:
                leftMargin = inset;
                break;
            default:
                leftMargin = 0;
                break;
        }

        //bottom margin
        switch (breakoutBottom) {
            // The bottom setting overrides the bottom margin from the top step only for INSET or
            // OUTSET.
            case INSET:
                bottomMargin = inset;
                break;
            case OUTSET:
                // For OUTSET, the dummy bottom view is shown alongside the negative bottom margin.
                View displaceHelperPadding = itemView.findViewById(R.id.dummy_view_bottom);
                displaceHelperPadding.setVisibility(View.VISIBLE);
                bottomMargin = -inset;
                break;
            default:
                //keep the value derived from the top breakout
                break;
        }
        // Example with an inset of 20, top OUTSET, left INSET and bottom unset gives margins of
        // 20, -20, 0, -20. Changing bottom to INSET gives 20, -20, 0, 20.
        layoutParams.setMargins(leftMargin, topMargin, 0, bottomMargin);
    }
}
