package axis.android.sdk.client.base.network;

import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.service.CollectionFormats;

/**
 * Query values every content request sends: the device type the application chose at start-up and
 * the feature flags of ApiConstants. Segments stay null unless a caller sets them; requests that
 * take them from here (instead of AccountModel) then send none.
 */
public class BaseApiParams {

    private CollectionFormats.CSVParams segments;

    public String getDevice() {
        return AxisApplication.deviceType;
    }

    public CollectionFormats.CSVParams getFeaturedFlags() {
        return ApiConstants.featuredFlags;
    }

    public CollectionFormats.CSVParams getSegments() {
        return segments;
    }

    public void setSegments(CollectionFormats.CSVParams segments) {
        this.segments = segments;
    }
}
