/*
 * Adapts an ImageEntryViewModel for an editorial image row, mostly by forwarding each call to it.
 * The link and caption come from the page entry properties. Image data, alignment, spacing, size
 * and margin come from the wrapped model, which also holds the content margin set through here.
 * Row padding is the only state kept in this class. The two openPage overloads differ. One takes a
 * Context and opens the properties link through the wrapped model. The other sends any given link
 * straight to the page actions' changePage with false. Account, language and payment checks read
 * the wrapped model's account and config actions.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewmodel;

import android.content.Context;

import axis.android.sdk.app.templates.pageentry.ImageEntryViewModel;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class Ed1ViewModel {


    private final ImageEntryViewModel imageEntryViewModel;
    /**
     * Stays 0 until setRowPadding is called; no other method here reads or derives it.
     */
    private int rowPadding;

    public Ed1ViewModel(ImageEntryViewModel imageEntryViewModel) {
        this.imageEntryViewModel = imageEntryViewModel;
    }

    public String getLink() {
        // Dereferences the page entry properties, so callers must only use this (and getCaption)
        // when properties exist.
        return getPageEntryProperties().getLink();
    }

    public PageEntryProperties getPageEntryProperties() {
        return imageEntryViewModel.getPageEntryProperties();
    }

    public void openPage(Context context) {
        // Goes through the wrapped model's openPage with the properties link, unlike
        // openPage(String), which calls page actions directly.
        imageEntryViewModel.openPage(context, getLink());
    }

    public Map<String, String> getImages() {
        return imageEntryViewModel.getImages();
    }

    public ImageType getImageType() {
        return imageEntryViewModel.getImageType();
    }

    public boolean isCustomPropertiesAvailable() {
        return imageEntryViewModel.isCustomPropertiesAvailable();
    }

    public PageEntryProperties.PropertyValue getImgHorizontalAlignment() {
        return imageEntryViewModel.getContentHorizontalAlignment();
    }

    public PageEntryProperties.PropertyValue getVerticalSpacing() {
        return imageEntryViewModel.getContentVerticalSpacing();
    }

    private Image getImage() {
        return imageEntryViewModel.getImage();
    }

    public String getRowTitle() {
        return imageEntryViewModel.getRowTitle();
    }

    public String getRowCustomTagLine() {
        return imageEntryViewModel.getRowCustomTagLine();
    }

    public String getCaption() {
        return getPageEntryProperties().getCaption();
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public void setRowPadding(int rowPadding) {
        this.rowPadding = rowPadding;
    }

    public void setContentMargin(int contentMargin) {
        imageEntryViewModel.setContentMargin(contentMargin);
    }

    public PageEntryProperties.PropertyValue getImageWidth() {
        return imageEntryViewModel.getWidthProperty();
    }

    public Double getWidthPercentage() {
        return imageEntryViewModel.getWidthPercentage();
    }

    public int getContentMargin() {
        return imageEntryViewModel.getContentMargin();
    }

    public void initDimensions(Context context) {
        // Delegates dimension setup to the wrapped model, whose getWidth and getHeight back
        // getImgWidth and getImgHeight.
        imageEntryViewModel.initDimensions(context);
    }

    public Integer getImgWidth() {
        return imageEntryViewModel.getWidth();
    }

    public Integer getImgHeight() {
        return imageEntryViewModel.getHeight();
    }

    public ThemeColor getGlobalTextThemeColor() {
        // Looks up the "Text Primary" key; gives null when the global theme map has no such entry.
        return imageEntryViewModel.getGlobalThemeColorMap().get("Text Primary");
    }

    public String getCurrentLanguageCode() {
        return imageEntryViewModel.getConfigActions().getCurrentLanguageCode();
    }

    public boolean isAuthorized() {
        return imageEntryViewModel.getAccountActions().isAuthorized();
    }

    public Object getGeneralCustomFields() {
        return imageEntryViewModel.getConfigActions().getConfigModel().getGeneralCustomFields();
    }


    public void openPage(String link) {
        // The link is passed as given, with false as the second changePage argument; no properties
        // are consulted.
        imageEntryViewModel.getPageActions().changePage(link, false);
    }

    public boolean isPaymentEnabled() {
        // The payment flag is derived from the config's general custom fields by
        // PccwCustomPropertiesUtils.
        return PccwCustomPropertiesUtils.isAndroidPaymentEnabled(getGeneralCustomFields());
    }
}
