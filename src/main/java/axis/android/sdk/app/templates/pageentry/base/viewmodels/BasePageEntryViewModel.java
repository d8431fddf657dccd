package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

/**
 * Base class from which all PageEntry view models must extend
 * Important behaviours and properties of the page entry
 * are defined in this viewmodel.
 * <p>
 * Custom configurations of individual page entry components are provided
 * through {@link PageEntryProperties}.
 */
public abstract class BasePageEntryViewModel {
    private Page page;
    private PageEntry pageEntry;

    public BasePageEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        this.page = page;
        this.pageEntry = pageEntry;
    }

    /**
     * Retrieves page entry model for an individual entry.
     *
     * @return {@link PageEntry}
     */
    public PageEntry getPageEntry() {
        return pageEntry;
    }

    public void setPageEntry(PageEntry pageEntry) {
        this.pageEntry = pageEntry;
    }

    /**
     * Check to see if the {@link PageEntry} is valid.
     *
     * @return boolean
     */
    public abstract boolean isRowEntryValid();

    /**
     * Retrieves custom properties defined in the page entry's custom fields
     *
     * @return {@link PageEntryProperties}
     */
    public PageEntryProperties getPageEntryProperties() {
        // Looked up through ListUtils on every call; the result may be null, which
        // isCustomPropertiesAvailable checks.
        return ListUtils.getCustomProperties(pageEntry.getCustomFields());
    }

    /**
     * Verify whether row property custom fields are available.
     *
     * @return boolean
     */
    public boolean isCustomPropertiesAvailable() {
        return getPageEntryProperties() != null;
    }

    public boolean isRowMetadataAvailable() {
        // Either a non-empty custom tagline or a title is enough. The title is checked with
        // isNull, not isNullOrEmpty.
        return !StringUtils.isNullOrEmpty(getRowCustomTagLine()) || !StringUtils.isNull(getRowTitle());
    }

    public Page getPage() {
        return page;
    }

    /**
     * setRefreshedPage in BaseItemDetailViewModel replaces the page and the entry through these
     * setters.
     */
    public void setPage(Page page) {
        this.page = page;
    }

    public abstract void init();

    /**
     * A descriptive title for a page entry
     *
     * @return String
     */
    public String getRowTitle() {
        return pageEntry.getTitle();
    }

    /**
     * Custom tagline defined page entry custom properties
     *
     * @return String
     */
    public String getRowCustomTagLine() {
        // Null when the entry has no custom properties.
        return getPageEntryProperties() != null ? getPageEntryProperties().getCustomTagLine() : null;
    }

    public String getTemplate() {
        return pageEntry.getTemplate();
    }

    public Map<String, ThemeColor> getPageThemeColorMap() {
        // Colours come from the whole page, not from this entry.
        return ThemeColorUtils.getPageThemeColor(page);
    }

}
