/*
 * View model for a single-button editorial row, built on a page and page entry, that reads
 * everything from the entry's page entry properties. These give the button title, the more-link
 * URL, the colours and the text alignment. Button clicks navigate through the page actions of the
 * given ContentActions, and only when a link URL is present. Every entry is reported as valid, and
 * init does nothing.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePageEntryViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class Ed5ViewModel extends BasePageEntryViewModel {

    private final ContentActions contentActions;

    //region constructor
    public Ed5ViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
    }


    //endregion


    @Override
    public boolean isRowEntryValid() {
        // Always true, whatever the properties contain.
        return true;
    }

    public String getButtonTitle() {
        return getPageEntryProperties().getTitle();
    }

    public String getButtonLinkUrl() {
        return getPageEntryProperties().getMoreLinkUrl();
    }

    public boolean isLinkValid() {
        // A null or empty more-link URL gives false; the view holder hides its caret in that case.
        return !TextUtils.isEmpty(getPageEntryProperties().getMoreLinkUrl());
    }

    @Override
    public void init() {

    }

    public ColorProperty getBackgroundColorProperty(Context context, @ColorRes int defaultColorRes) {
        ColorProperty colorProperty = getPageEntryProperties().getColorProperty("backgroundColor");

        // When "backgroundColor" has no colour, the default resource is converted to a hex string
        // and set on the returned property object, so callers always get a colour.
        if (StringUtils.isNull(colorProperty.getColor())) {
            colorProperty.setColor(UiUtils.getHexFromColorResource(context, defaultColorRes));
        }
        return colorProperty;
    }

    public ColorProperty getTextColorProperty(Context context, @ColorRes int defaultColorRes) {
        ColorProperty colorProperty = getPageEntryProperties().getColorProperty("textColor");

        // The same fallback as the background: a missing "textColor" is filled from the default
        // colour resource as hex.
        if (StringUtils.isNull(colorProperty.getColor())) {
            colorProperty.setColor(UiUtils.getHexFromColorResource(context, defaultColorRes));
        }
        return colorProperty;
    }

    public PageEntryProperties.PropertyValue getTextHorizontalAlignment() {
        // CENTER is the default when properties or their alignment are missing, unlike the LEFT
        // default in Ed2ViewModel and Ed4ViewModel.
        return getPageEntryProperties() != null && getPageEntryProperties().getTextHorizontalAlignment() != null ?
                getPageEntryProperties().getTextHorizontalAlignment() : PageEntryProperties.PropertyValue.CENTER;
    }

    public void onButtonClick(Context context) {
        if (!StringUtils.isNull(getButtonLinkUrl())) {
            // Navigates via changePageWithExternal with false; nothing happens when there is no
            // link URL.
            getPageActions().changePageWithExternal(context, getButtonLinkUrl(), false);
        }
    }

    private PageActions getPageActions() {
        return contentActions.getPageActions();
    }
}
