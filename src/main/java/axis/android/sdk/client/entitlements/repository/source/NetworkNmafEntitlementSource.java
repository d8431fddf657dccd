/*
 * Thin network layer for entitlements. Each call hands straight to NmafOttCheckout.
 */
package axis.android.sdk.client.entitlements.repository.source;

import axis.android.sdk.nmaf.NmafOttCheckout;
import axis.android.sdk.nmaf.model.NmafEntitlement;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Network source for user's subscriptions/account packages
 */
public class NetworkNmafEntitlementSource {
    private final NmafOttCheckout nmafOttCheckout;

    public NetworkNmafEntitlementSource(NmafOttCheckout nmafOttCheckout) {
        this.nmafOttCheckout = nmafOttCheckout;
    }

    /**
     * @return Single of the network entitlement
     */
    public Single<NmafEntitlement> getNmafEntitlements() {
        return nmafOttCheckout.getNmafEntitlementLists();
    }

    /**
     * Items are untyped Objects, so callers must check each item's type before using it.
     */
    public Observable<Object> refreshNmafEntitlements() {
        return nmafOttCheckout.refreshEntitlementLists();
    }

}
