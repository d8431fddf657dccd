/*
 * Displays one hero carousel item: a hero image, badge text, a tagline, either a branded title
 * image or a text title, and an optional badge image. Before the view is created, the shared
 * config helper's item width is set to the screen width. onPopulate sizes and loads every image
 * from that width, using the views, click handling and badge skin that setupLayout sets up, so
 * setupLayout must have run first. Row properties from the config helper decide text alignment and
 * where the metadata block sits. Image drawables are released when the view is destroyed.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemSummary;

import javax.inject.Inject;

public class H1Fragment extends BaseCarouselItemFragment {

    private static final String TAG = H1Fragment.class.getSimpleName();

    /**
     * Filled by the component injection in onCreate. setupLayout reads it for the theme colour
     * map, so injection must come before the view is built.
     */
    @Inject
    protected ConfigActions configActions;

    protected LinearLayout metaDataContentLayout;
    protected TextView txtAssetTitle;
    protected TextView txtBadge;
    protected ImageView imgBrandedTitleContainer;
    protected TextView txtTagLine;
    protected ImageContainer imgHeroContainer;
    protected View gradientLayout;

    protected ImageView imgBadgeContainer;


    @Override
    protected int getLayoutResId() {
        return R.layout.h1_carousel_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application is cast to MainApplication, so any other application class throws
        // ClassCastException here.
        super.onCreate(savedInstanceState);
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    public static H1Fragment newInstance() {
        return new H1Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The width written here is shared with everyone using the same helper, and every image
        // size in this class is derived from it.
        if (getListItemConfigHelper() != null) {
            getListItemConfigHelper().setCalculatedItemWidth(UiUtils.getScreenWidth(getContext()));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onPopulate() {
        if (getItemSummary() != null) {
            // The hero height follows the image type's aspect ratio at the full item width. It is
            // written into the existing layout params before the image loads.
            imgHeroContainer.getLayoutParams().height = ImageType.getAspectHeight(
                    getListItemConfigHelper().getImageType(),
                    getListItemConfigHelper().getCalculatedItemWidth()
            );

            imageLoader.loadImageWithPref(imgHeroContainer.getImageView(),
                    getItemSummary().getImages(),
                    getListItemConfigHelper().getImageType(),
                    getListItemConfigHelper().getCalculatedItemWidth(),
                    true,
                    null);

            UiUtils.setTextWithVisibility(txtBadge, getItemSummary().getBadge(), true);
            UiUtils.setTextWithVisibility(txtTagLine, getItemSummary().getTagline(), true);
            String itemTitle = getItemSummary().getTitle();
            UiUtils.setContentDescription(true, imgHeroContainer, R.string.img_dh_cd_image_suffix, itemTitle);

            // A branded title image, when present, replaces the text title: the text view is
            // hidden and the image carries the heading description.
            if (getItemSummary().getImages().containsKey("brand")) {
                populateImageType(imgBrandedTitleContainer, ImageType.fromString("brand"));
                txtAssetTitle.setVisibility(View.GONE);
                UiUtils.setContentDescription(true, imgBrandedTitleContainer, R.string.txt_dh_cd_title_heading, itemTitle);
            } else {
                // Without a brand image, link items get no title text and lose the gradient
                // overlay, while other item types show the title text.
                if (getItemSummary().getType() != ItemSummary.TypeEnum.LINK) {
                    UiUtils.setTextWithVisibility(txtAssetTitle, itemTitle, true);
                    UiUtils.setContentDescription(true, txtAssetTitle, R.string.txt_dh_cd_title_heading, itemTitle);
                } else {
                    gradientLayout.setVisibility(View.GONE);
                }
            }
            if (getItemSummary().getImages().containsKey("badge")) {
                populateImageType(imgBadgeContainer, ImageType.fromString("badge"));
            } else {
                // With no badge image, the title and tagline may each stretch to the full screen
                // width.
                imgBadgeContainer.setVisibility(View.GONE);
                txtAssetTitle.setMaxWidth(UiUtils.getScreenWidth(getContext()));
                txtTagLine.setMaxWidth(UiUtils.getScreenWidth(getContext()));
            }
            setupCustomProperties();
        }
    }

    @Override
    protected void setupLayout(View v) {
        if (getListItemConfigHelper() != null &&
                getListItemConfigHelper().getItemClickListener() != null) {
            // The listener reads getItemSummary when the click happens, not when the listener is
            // set.
            v.setOnClickListener(view -> getListItemConfigHelper()
                    .getItemClickListener().call(getItemSummary(), getContext()));
        } else {
            // Without a listener no click handler is set, and the gap is only logged.
            AxisLogger.instance().e(TAG, "Action1 itemClickListener is not implemented");
        }

        metaDataContentLayout = v.findViewById(R.id.meta_data_content);
        imgBrandedTitleContainer = v.findViewById(R.id.img_branded_title);
        txtBadge = v.findViewById(R.id.txt_badge);
        txtAssetTitle = v.findViewById(R.id.txt_asset_title);
        txtTagLine = v.findViewById(R.id.txt_tag_line);
        imgHeroContainer = v.findViewById(R.id.img_hero);
        imgHeroContainer.getImageView().setVisibility(View.VISIBLE);
        imgBadgeContainer = v.findViewById(R.id.img_badge);
        gradientLayout = v.findViewById(R.id.gradient_view_layout);
        // Applies the global theme colours to the badge text, which needs configActions to be
        // injected already.
        PccwThemingHelper.skinHeroCarouselBadge(ThemeColorUtils.getGlobalThemeColorMap(configActions), txtBadge);
    }

    @Override
    public void onDestroyView() {
        // Drops the drawables of the hero, badge and brand images so they are not kept after the
        // view is gone.
        clearImage(imgHeroContainer.getImageView());
        clearImage(imgBadgeContainer);
        clearImage(imgBrandedTitleContainer);
        super.onDestroyView();
    }

    @Override
    protected void setupCustomProperties() {
        PageEntryProperties rowProperties = getListItemConfigHelper().getRowProperties();
        if (rowProperties != null) {
            PageEntryProperties.PropertyValue textHorizontalAlignment = rowProperties.getTextHorizontalAlignment();
            if (textHorizontalAlignment != null) {
                UiUtils.setTextAlignment(textHorizontalAlignment, txtAssetTitle);
                UiUtils.setTextAlignment(textHorizontalAlignment, txtTagLine);

                UiUtils.setLinearLayoutGravity(textHorizontalAlignment, metaDataContentLayout);
                // Only right alignment moves the badge image: ALIGN_PARENT_END is added and
                // ALIGN_PARENT_START removed. Any other value keeps the layout's own badge rules.
                if (textHorizontalAlignment == PageEntryProperties.PropertyValue.RIGHT) {
                    UiUtils.setRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_END, imgBadgeContainer, true);
                    UiUtils.setRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_START, imgBadgeContainer, false);
                }
            }
            PageEntryProperties.PropertyValue textVerticalAlignment = rowProperties.getTextVerticalAlignment();
            if (textVerticalAlignment != null) {
                // Bottom alignment is added first, and then the rules for the configured vertical
                // value are applied on top of it.
                UiUtils.setRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM, metaDataContentLayout, true);
                UiUtils.setRelativeLayoutRules(textVerticalAlignment, metaDataContentLayout);
            }

        }


    }

    /**
     * Makes the view visible, then loads the image of the given type at half the item width. For
     * example, a 1080 px item width gives a 540 px target width, and Image computes the height
     * from that width.
     */
    protected void populateImageType(ImageView imageView, ImageType imageType) {
        imageView.setVisibility(View.VISIBLE);
        Image image = new Image(imageType, getItemSummary().getImages().get(imageType.toString()));
        Integer dstWidth = getListItemConfigHelper().getCalculatedItemWidth() / 2;
        Integer dstHeight = image.calculateHeight(dstWidth);

        imageLoader.loadImage(imageView,
                getItemSummary().getImages(),
                imageType,
                dstWidth,
                dstHeight,
                null);
    }

    /**
     * The null check lets this run for views that were never found.
     */
    private void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

}
