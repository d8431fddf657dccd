/*
 * Holds optional settings for a page request, adding a path plus list sizing, item detail, text
 * format, rating and entitlement options to the shared API parameter base. It is a plain mutable
 * holder: callers set what they need through setters and read it back through getters, and no
 * checks or defaults are applied here.
 */
package axis.android.sdk.client.page;

import axis.android.sdk.client.base.network.BaseApiParams;

public class PageParams extends BaseApiParams {

    private String path;

    /**
     * Every option below is a boxed Integer, a Boolean or a String, so it stays null until set,
     * which lets a reader tell an unset option apart from one set to zero or false.
     */
    private Integer listPageSize;
    private Integer listPageSizeLarge;
    private Integer maxListPrefetch;

    private String itemDetailExpand;
    private String itemDetailSelectSeason;

    private String textEntryFormat;

    private String maxRating;

    private Boolean filterByEntitlements;

    /**
     * Leaves every field null, including the path.
     */
    public PageParams() {}

    /**
     * Sets only the path; every other option stays null.
     */
    public PageParams(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getListPageSize() {
        return listPageSize;
    }

    public void setListPageSize(Integer listPageSize) {
        this.listPageSize = listPageSize;
    }

    public Integer getListPageSizeLarge() {
        return listPageSizeLarge;
    }

    public void setListPageSizeLarge(Integer listPageSizeLarge) {
        this.listPageSizeLarge = listPageSizeLarge;
    }

    public Integer getMaxListPrefetch() {
        return maxListPrefetch;
    }

    public void setMaxListPrefetch(Integer maxListPrefetch) {
        this.maxListPrefetch = maxListPrefetch;
    }

    public String getItemDetailExpand() {
        return itemDetailExpand;
    }

    public void setItemDetailExpand(String itemDetailExpand) {
        this.itemDetailExpand = itemDetailExpand;
    }

    public String getItemDetailSelectSeason() {
        return itemDetailSelectSeason;
    }

    public void setItemDetailSelectSeason(String itemDetailSelectSeason) {
        this.itemDetailSelectSeason = itemDetailSelectSeason;
    }

    public String getTextEntryFormat() {
        return textEntryFormat;
    }

    public void setTextEntryFormat(String textEntryFormat) {
        this.textEntryFormat = textEntryFormat;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }

    public Boolean getFilterByEntitlements() {
        return filterByEntitlements;
    }

    public void setFilterByEntitlements(Boolean filterByEntitlements) {
        this.filterByEntitlements = filterByEntitlements;
    }
}
