/*
 * Carries the parameters of item detail and media file requests. The three constructors chain, so
 * id is always set first and expand type and season are layered on top. ItemActions reads these
 * fields to build its request, turning the nested enums into strings through toString.
 * VideoActions.getVideos overwrites delivery and resolution before it sends a media file request.
 */
package axis.android.sdk.client.content.itementry;

import axis.android.sdk.client.base.network.BaseApiParams;

import java.util.List;

public class ItemParams extends BaseApiParams {

    /**
     * toString yields the lower-case wire value, for example LATEST gives "latest". ItemActions
     * sends that string as the season selector.
     */
    public enum SelectSeason {
        FIRST("first"), LATEST("latest");

        private String value;

        SelectSeason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Each constant's toString gives its wire value, for example ANCESTORS gives "ancestors".
     * ItemActions sends that string as the expand parameter.
     */
    public enum ExpandType {
        ALL("all"),
        CHILDREN("children"),
        PARENT("parent"),
        ANCESTORS("ancestors");

        private String value;

        ExpandType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Only id is set by every constructor. The other fields stay null, or false for useCustomId,
     * until a setter runs, and a null enum is sent as null.
     */
    private String id;
    private String maxRating;
    private ExpandType expandType;
    private SelectSeason selectSeason;
    /**
     * Resolution and delivery are read only by the media file requests in VideoActions, not by the
     * item detail requests.
     */
    private String resolution;
    private List<String> delivery;
    private boolean useCustomId;

    public ItemParams(String id) {
        this.id = id;
    }

    public ItemParams(String id, ExpandType expandType) {
        this(id);
        this.expandType = expandType;
    }

    public ItemParams(String id, ExpandType expandType, SelectSeason selectSeason) {
        this(id, expandType);
        this.selectSeason = selectSeason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }

    public ExpandType getExpandType() {
        return expandType;
    }

    public void setExpandType(ExpandType expandType) {
        this.expandType = expandType;
    }

    public SelectSeason getSelectSeason() {
        return selectSeason;
    }

    public void setSelectSeason(SelectSeason selectSeason) {
        this.selectSeason = selectSeason;
    }

    public boolean isUseCustomId() {
        return useCustomId;
    }

    public void setUseCustomId(boolean useCustomId) {
        this.useCustomId = useCustomId;
    }

    public List<String> getDelivery() {
        return delivery;
    }

    public void setDelivery(List<String> delivery) {
        this.delivery = delivery;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
