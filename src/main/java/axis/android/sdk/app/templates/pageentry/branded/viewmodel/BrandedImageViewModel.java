/*
 * Extends the background model for rows with a wallpaper background and an optional custom image,
 * whose height depends on how the row breaks out at its top and bottom. setupCustomProperties must
 * run before getCustomImageHeight, because the breakout fields start null and are compared there.
 * updateHeights fills backgroundImageHeight, and on tablets the container height, before those
 * heights are read.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewmodel;

import android.content.Context;

import androidx.annotation.DimenRes;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.ui.image.AppImageType;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import static axis.android.sdk.client.ui.pageentry.PageEntryProperties.PropertyValue.EDGE;
import static axis.android.sdk.client.ui.pageentry.PageEntryProperties.PropertyValue.INSET;
import static axis.android.sdk.client.ui.pageentry.PageEntryProperties.PropertyValue.OUTSET;

public class BrandedImageViewModel extends BrandedBackgroundViewModel {

    /**
     * Set to the "custom" type at construction. Its string is the key looked up in the item-list
     * image map.
     */
    private ImageType imageTypeCustom;
    private int backgroundImageHeight;

    private PageEntryProperties.PropertyValue breakoutTop;
    private PageEntryProperties.PropertyValue breakoutBottom;
    private PageEntryProperties.PropertyValue breakoutLeft;


    /**
     * Public copies of the enum constants, which getCustomImageHeight compares against the
     * breakout fields.
     */
    public final PageEntryProperties.PropertyValue outset = OUTSET;
    public final PageEntryProperties.PropertyValue inset = INSET;
    public final PageEntryProperties.PropertyValue edge = EDGE;

    public BrandedImageViewModel(ListEntryViewModel listEntryViewModel) {
        super(listEntryViewModel);
        imageTypeCustom = AppImageType.fromString("custom");
    }

    @Override
    public ImageType getImageTypeBackground() {
        return ImageType.fromString("wallpaper");
    }

    /**
     * Missing breakout values default to INSET, so each field is non-null after this call.
     */
    public void setupCustomProperties() {

        breakoutTop = getPageEntryProperties().getBreakoutTop();
        if (breakoutTop == null) breakoutTop = INSET;

        breakoutBottom = getPageEntryProperties().getBreakoutBottom();
        if (breakoutBottom == null) breakoutBottom = INSET;

        breakoutLeft = getPageEntryProperties().getBreakoutLeft();
        if (breakoutLeft == null) breakoutLeft = INSET;
    }

    /**
     * The base height is the background height plus 1 plus the given dimension. Since && binds
     * before ||, each branch tests one top/bottom pair in either order. Example with background
     * 400, dimension 56 and breakout padding 16: the base is 457, outset/outset gives 489,
     * outset/edge 473 and inset/edge 441. Inset/inset, or any other pair, reaches the last branch
     * and gives 425.
     */
    public int getCustomImageHeight(@DimenRes int paddingId, Context context) {

        int toolbarHeight = (int) UiUtils.getDimensionRes(context, paddingId);
        int height = this.backgroundImageHeight + 1 + toolbarHeight;

        if (breakoutTop.equals(outset) && breakoutBottom.equals(outset))
            return height + (getBreakOutPadding(context) * 2);

        else if (breakoutTop.equals(outset) && breakoutBottom.equals(inset) || breakoutBottom.equals(outset) && breakoutTop.equals(inset))
            return height;

        else if (breakoutTop.equals(outset) && breakoutBottom.equals(edge) || breakoutBottom.equals(outset) && breakoutTop.equals(edge))
            return height + getBreakOutPadding(context);

        else if (breakoutTop.equals(inset) && breakoutBottom.equals(edge) || breakoutBottom.equals(inset) && breakoutTop.equals(edge))
            return height - getInsetHeight(1, context);

        else if (breakoutTop.equals(edge) && breakoutBottom.equals(edge))
            return height;

        else
            return height - getInsetHeight(2, context);


    }

    public boolean doHeightCalculation() {
        return getListContainerHeight() == 0 || backgroundImageHeight == 0;
    }

    /**
     * Tablets compute only while a height is still 0. The container height is set first because
     * getBackgroundImageHeight returns it on tablets. Phones recompute on every call.
     */
    public void updateHeights(Context context) {
        if (UiUtils.isTablet(context)) {
            if (doHeightCalculation()) {
                setListContainerHeight(calculateBackgroundImageHeight(context));
                backgroundImageHeight = getBackgroundImageHeight(context);
            }
        } else {
            backgroundImageHeight = getBackgroundImageHeight(context);
        }
    }

    /**
     * Looks up the custom image URL by its type key and passes the given width to
     * Image.calculateWidth. Map.get yields null when no custom entry exists.
     */
    public int getCustomImageWidth(int width) {
        return new Image(getImageTypeCustom(), getItemListImages()
                .get(getImageTypeCustom().toString())).calculateWidth(width);
    }

    /**
     * True if either the custom key or the wallpaper background key is present.
     */
    public boolean isImageContentAvailable() {
        return isCustomImageAvailable() || isBackgroundImageAvailable();
    }

    /**
     * Multiplies the breakout padding by a count, so 2 gives twice the padding.
     */
    public int getInsetHeight(int height, Context context) {
        return height * getBreakOutPadding(context);
    }

    public int getBreakOutPadding(Context context) {
        return (int) UiUtils.getDimensionRes(context,
                R.dimen.padding_view_breakout_branded_image);
    }

    public boolean isCustomImageAvailable() {
        return getItemListImages() != null && getItemListImages()
                .containsKey(imageTypeCustom.toString());
    }

    public ImageType getImageTypeCustom() {
        return imageTypeCustom;
    }

    public void setImageTypeCustom(ImageType imageTypeCustom) {
        this.imageTypeCustom = imageTypeCustom;
    }

    public PageEntryProperties.PropertyValue getBreakoutTop() {
        return breakoutTop;
    }

    public void setBreakoutTop(PageEntryProperties.PropertyValue breakoutTop) {
        this.breakoutTop = breakoutTop;
    }

    public PageEntryProperties.PropertyValue getBreakoutBottom() {
        return breakoutBottom;
    }

    public void setBreakoutBottom(PageEntryProperties.PropertyValue breakoutBottom) {
        this.breakoutBottom = breakoutBottom;
    }

    public PageEntryProperties.PropertyValue getBreakoutLeft() {
        return breakoutLeft;
    }

    public void setBreakoutLeft(PageEntryProperties.PropertyValue breakoutLeft) {
        this.breakoutLeft = breakoutLeft;
    }
}
