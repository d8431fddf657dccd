package axis.android.sdk.client.analytics.event;

import axis.android.sdk.analytics.model.PayloadEventsItem;

/**
 * One analytics event: its payload type, the time it happened and an optional detail (for example
 * the search term).
 */
public class AnalyticsEvent {

    private PayloadEventsItem.TypeEnum type;
    private long timestamp;
    private Object detail;

    public AnalyticsEvent() {
        this.timestamp = System.currentTimeMillis();
    }

    public PayloadEventsItem.TypeEnum getType() {
        return type;
    }

    public void setType(PayloadEventsItem.TypeEnum type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }
}
