/*
 * Response of the getTvodEndDate call; NmafTvodEndDate emits the subscription map to subscribers
 * only when responseCode equals SUCCESS.
 */
package axis.android.sdk.nmaf.model.enddate;

import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.util.Map;

/**
 * Data model representing output model for NMAF getTvodEndDate request
 */
public class NmafTvodEndDateOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {

    /**
     * Stays null unless it is set.
     */
    private Map<String, NmafTvodEndDateItem> subscription;

    public Map<String, NmafTvodEndDateItem> getSubscription() {
        return subscription;
    }

    public void setSubscription(Map<String, NmafTvodEndDateItem> subscription) {
        this.subscription = subscription;
    }
}
