/*
 * Builds SubscribePathRequestModel instances for each subscribe flow. On each call the token comes
 * from NmafOttId.getSecureCookie and the device id from NmafUuid. Fields a flow does not use are
 * set to empty strings, which OttUrls.appendQueryParam skips, so they never appear as query
 * parameters.
 */
package axis.android.sdk.nmaf.model;

import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.NmafUuid;

/**
 * A factory class for creating SubscribePathRequestModel instances for every User navigation flow
 */
public final class SubscribePathRequestFactory {


    private SubscribePathRequestFactory() {
        // Utilities class
    }

    /**
     * The planId goes in the seventh constructor slot, ahead of language; the content fields stay
     * empty.
     */
    public static SubscribePathRequestModel createRequestForPlans(String subscriptionWebUrl, String planId, String language) {
        return new SubscribePathRequestModel(
                subscriptionWebUrl,
                NmafOttId.getSecureCookie(),
                NmafUuid.getDeviceId(),
                "",
                "",
                "",
                planId,
                language
        );
    }

    /**
     * The token is empty here, so URLs built from this model carry no token parameter.
     */
    public static SubscribePathRequestModel createRequestForAnonymousUser(String subscriptionWebUrl, String language) {
        return new SubscribePathRequestModel(
                subscriptionWebUrl,
                "",
                NmafUuid.getDeviceId(),
                "",
                "",
                "",
                "",
                language);
    }

    /**
     * Identifies a single piece of content and leaves planId empty.
     */
    public static SubscribePathRequestModel createRequestForItem(String subscriptionWebUrl, String contentId, String contentType, String itemId, String language) {
        return new SubscribePathRequestModel(
                subscriptionWebUrl,
                NmafOttId.getSecureCookie(),
                NmafUuid.getDeviceId(),
                contentId,
                contentType,
                itemId,
                "",
                language
        );
    }

    /**
     * Carries only token, device id and language, so the purchase URL gets no content or plan
     * parameters.
     */
    public static SubscribePathRequestModel createRequestForAuthorizedUserWithNoPlan(String subscriptionWebUrl, String language) {
        return new SubscribePathRequestModel(
                subscriptionWebUrl,
                NmafOttId.getSecureCookie(),
                NmafUuid.getDeviceId(),
                "",
                "",
                "",
                "",
                language
        );
    }


}
