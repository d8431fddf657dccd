package axis.android.sdk.client.base.network;

import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.service.CollectionFormats;

/**
 * Query values every content request sends: the device type the application chose at start-up and
 * the feature flags of ApiConstants.
 */
public class BaseApiParams {

    public String getDevice() {
        return AxisApplication.deviceType;
    }

    public CollectionFormats.CSVParams getFeaturedFlags() {
        return ApiConstants.featuredFlags;
    }
}
