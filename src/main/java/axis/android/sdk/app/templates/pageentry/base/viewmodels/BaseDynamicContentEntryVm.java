/*
 * Holds sizing state for dynamic-content page entries: height, width and a content margin, filled
 * by callers or by a subclass's initDimensions. It also offers getters that read the entry's
 * custom properties with fallbacks. getDynamicWidth turns the configured width mode into a width
 * derived from the screen width. The content and percentage modes subtract the margin on both
 * sides, so contentMargin should be set before calling it.
 */
package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

/**
 * The base class can be used as a base for components like images and videos
 * which hold dynamic properties like width, height and contentMargin.
 */
public abstract class BaseDynamicContentEntryVm extends BasePageEntryViewModel {

    private int height;
    private int width;
    /**
     * Defaults to 0 until setContentMargin runs, in which case the content and percentage widths
     * equal the full screen width scaled by the percentage.
     */
    private int contentMargin;

    public BaseDynamicContentEntryVm(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry);
    }

    /**
     * Missing properties fall back to defaults: CENTER alignment here, DEFAULT vertical spacing,
     * CONTENT_WIDTH as the width mode and 100 as the width percentage.
     */
    public PageEntryProperties.PropertyValue getContentHorizontalAlignment() {
        PageEntryProperties.PropertyValue horizontalAlignment = getPageEntryProperties().getImageHorizontalAlignment();

        return horizontalAlignment == null ? PageEntryProperties.PropertyValue.CENTER : horizontalAlignment;
    }

    public PageEntryProperties.PropertyValue getContentVerticalSpacing() {
        PageEntryProperties.PropertyValue verticalSpacing = getPageEntryProperties().getVerticalSpacing();
        return verticalSpacing == null ? PageEntryProperties.PropertyValue.DEFAULT : verticalSpacing;
    }

    public PageEntryProperties.PropertyValue getWidthProperty() {
        PageEntryProperties.PropertyValue widthValue = getPageEntryProperties().getImageWidth();

        return widthValue == null ? PageEntryProperties.PropertyValue.CONTENT_WIDTH : widthValue;
    }

    public double getWidthPercentage() {
        Double widthPercentage = getPageEntryProperties().getWidthPercentage();
        return widthPercentage != null ? widthPercentage : 100;
    }

    /**
     * Example with a screen width of 1080 and a margin of 16. CONTENT_WIDTH gives 1080 - 32 =
     * 1048. FULL_WIDTH gives 1080. WIDTH_PERCENTAGE at 50 gives (int) (1048 * 0.5) = 524.
     */
    public int getDynamicWidth(Context context) {
        int dynamicWidth;
        switch (getWidthProperty()) {
            case CONTENT_WIDTH:
                dynamicWidth = UiUtils.getScreenWidth(context) - (2 * contentMargin);
                break;
            case FULL_WIDTH:
                dynamicWidth = UiUtils.getScreenWidth(context);
                break;
            case WIDTH_PERCENTAGE:
                double percentage = getWidthPercentage();

                // A percentage of zero returns 0 directly instead of computing a width.
                if (percentage == 0) {
                    return 0;
                }

                // The percentage applies to the width inside the margins, not the full screen, and
                // the int cast truncates any fraction.
                dynamicWidth = (int) ((UiUtils.getScreenWidth(context) - (2 * contentMargin)) * (percentage / 100));
                break;
            default:
                dynamicWidth = UiUtils.getScreenWidth(context);
        }
        return dynamicWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getContentMargin() {
        return contentMargin;
    }

    public abstract void initDimensions(Context context);

    public void setContentMargin(int contentMargin) {
        this.contentMargin = contentMargin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
