/*
 * Defines the fifteen string fields of an analytics event, such as category, label, action, screen
 * and language, that each screen-specific parameter class supplies.
 */
package axis.android.sdk.app.analytics;

public interface Parameters {
    String getEventCategory();
    String getEventLabel();
    String getEventValue();
    String getLogin();
    String getContentType();
    String getItemType();
    String getVideoType();
    String getProductId();
    String getLanguage();
    String getScreen();
    String getAction();
    String getOfferType();
    String getRail();
    String getOther();
    String getReferer();
}
