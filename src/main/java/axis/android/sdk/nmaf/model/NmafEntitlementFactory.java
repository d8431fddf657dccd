package axis.android.sdk.nmaf.model;

import com.obmemex.nowtv.nmaf.ott.DataModels;

/**
 * Factory class to create NmafEntitlement object
 */
public final class NmafEntitlementFactory {

    private NmafEntitlementFactory() {
        // Utils class
    }

    /**
     * Creates NmafEntitlement object.
     *
     * @param subscriptionModel subscriptionModel object
     *
     * @return NmafEntitlement
     */
    public static NmafEntitlement createNmafEntitlement(DataModels.OTTGetSubscriptionMaskSubscriptionModel subscriptionModel) {
        // Copies the array references field by field, so a null subscriptionModel throws
        // NullPointerException. The order must match the NmafEntitlement constructor.
        return new NmafEntitlement(
                subscriptionModel.Channel,
                subscriptionModel.VODLibrary,
                subscriptionModel.Npvr,
                subscriptionModel.PPV,
                subscriptionModel.PPS);
    }
}
