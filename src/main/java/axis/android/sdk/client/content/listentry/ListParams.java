/*
 * Mutable bean for one list request. It adds list-specific options to the device, feature flag and
 * segment values inherited from BaseApiParams. A caller builds it with the list id and sets only
 * the options it needs. No setter validates or converts, so each getter returns exactly what was
 * last set.
 */
package axis.android.sdk.client.content.listentry;

import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.service.CollectionFormats;

import org.joda.time.LocalDate;

/**
 * Options of a list request. Every field is a boxed type, a String or an enum, so each one stays
 * null (left out of the request) until set. The enums' toString gives the wire value.
 */
public class ListParams extends BaseApiParams {

    /**
     * Sort direction. name() gives "DESC" while toString gives "desc", so the wire form comes from
     * toString.
     */
    public enum Order {
        ASC("asc"),
        DESC("desc");

        private final String value;

        Order(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The field keeps the wire value apart from the constant name. This matters for A_TO_Z, since
     * "a-z" is not a valid Java identifier.
     */
    public enum OrderBy {
        DATE_ADDED("date-added"),
        DATE_MODIFIED("date-modified"),
        DATE_RELEASED("date-released"),
        A_TO_Z("a-z");

        private final String value;

        OrderBy(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ItemType {
        MOVIE("movie"),
        SHOW("show"),
        SEASON("season"),
        EPISODE("episode"),
        PROGRAM("program");

        private final String value;

        ItemType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The only value the constructor sets; setId can later point the same params at another list.
     */
    private String id;
    /**
     * There is no range check: zero or negative page numbers and sizes are stored as given.
     */
    private Integer page;
    private Integer pageSize;
    private String maxRating;
    private Order order;
    private OrderBy orderBy;
    private String param;
    private ItemType itemType;
    /**
     * Boolean rather than boolean, so an explicit FALSE stays distinct from an unset option.
     */
    private Boolean filterByEntitlements;
    private Boolean completed;

    /**
     * Held in the same CSV collection format as the inherited segments and feature flags.
     */
    private CollectionFormats.CSVParams channels;
    private Integer duration;
    /**
     * Joda LocalDate: a calendar date with no time of day or time zone attached.
     */
    private LocalDate date;
    /**
     * Plain Integer; nothing restricts it to 0 through 23.
     */
    private Integer hour;
    private Boolean intersect;

    /**
     * A null id is accepted; nothing here checks it.
     */
    public ListParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Boolean getFilterByEntitlements() {
        return filterByEntitlements;
    }

    public void setFilterByEntitlements(Boolean filterByEntitlements) {
        this.filterByEntitlements = filterByEntitlements;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public CollectionFormats.CSVParams getChannels() {
        return channels;
    }

    public void setChannels(CollectionFormats.CSVParams channels) {
        this.channels = channels;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Boolean getIntersect() {
        return intersect;
    }

    public void setIntersect(Boolean intersect) {
        this.intersect = intersect;
    }
}
