/*
 * Fetches entitlements through NmafEntitlementRepository and, on each successful fetch, rewrites
 * the account's subscription code from the returned VOD library list. A second path pushes
 * entitlements into a PublishSubject: refreshEntitlements either asks the repository to load from
 * the network into that subject or emits the cached copy directly. The constructor registers the
 * service back with the repository, so the two hold references to each other.
 */
package axis.android.sdk.client.entitlements;

import androidx.annotation.Nullable;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.entitlements.repository.NmafEntitlementRepository;
import axis.android.sdk.nmaf.model.NmafEntitlement;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class NmafEntitlementsService {
    public static final String NOT_LOGIN = "NOT_LOGIN";
    private final NmafEntitlementRepository nmafEntitlementRepository;
    private final AccountActions accountActions;
    /**
     * Listeners must subscribe before refreshEntitlements emits, because a PublishSubject does not
     * replay. renewPublicNmafEntitlements swaps in a new subject that earlier subscribers never
     * see.
     */
    private PublishSubject<NmafEntitlement> refreshEntitlements = PublishSubject.create();

    public NmafEntitlementsService(NmafEntitlementRepository nmafEntitlementRepository,
                                   AccountActions accountActions) {
        this.nmafEntitlementRepository = nmafEntitlementRepository;
        this.accountActions = accountActions;
        nmafEntitlementRepository.setNmafEntitlementService(this);
    }

    public Single<NmafEntitlement> getNmafEntitlements(boolean isForceUpdate) {
        Single<NmafEntitlement> nmafEntitlement = isForceUpdate ?
                nmafEntitlementRepository.getLatestNmafEntitlements() :
                nmafEntitlementRepository.getNmafEntitlements();
        // The subscription code update runs as a side effect only on success; errors pass through
        // unchanged.
        return nmafEntitlement.doOnSuccess(this::updateAccountSubscriptionCode);
    }

    public Single<NmafEntitlement> getNmafEntitlements() {
        return getNmafEntitlements(false);
    }

    public void refreshEntitlements(boolean forceRefresh) {
        // A network load happens when forced or when the cache is no longer valid; otherwise the
        // cached value is emitted at once on the current subject.
        if (forceRefresh || !nmafEntitlementRepository.isCacheValid()) {
            nmafEntitlementRepository.refreshFromNetwork(refreshEntitlements);
        } else {
            NmafEntitlement entitlements = nmafEntitlementRepository.getCachedEntitlements();
            refreshEntitlements.onNext(entitlements);
        }
    }

    public PublishSubject<NmafEntitlement> getPublicNmafEntitlements() {
        return refreshEntitlements;
    }

    public void renewPublicNmafEntitlements() {
        refreshEntitlements = PublishSubject.create();
    }

    public Single<NmafEntitlement> getLatestNmafEntitlements() {
        return getNmafEntitlements(true);
    }

    private void updateAccountSubscriptionCode(NmafEntitlement nmafEntitlement) {
        accountActions.getAccountModel().getAccount().setSubscriptionCode(getSubscription(nmafEntitlement));
    }

    /**
     * Keeps only the first comma-separated part of the current subscription and appends each VOD
     * library. For example, "base,old" with libraries [a, b] gives "base,a,b". With a null
     * entitlement, library list or subscription, the original string is returned unchanged.
     */
    private String getSubscription(NmafEntitlement nmafEntitlement) {
        String subscriptionOrigin = accountActions.getAccountModel().getSubscription();
        if (nmafEntitlement == null || nmafEntitlement.getVodLibraryList() == null || subscriptionOrigin == null) {
            return subscriptionOrigin;
        }
        String[] subscriptionSplits = subscriptionOrigin.split(",");
        StringBuilder result = new StringBuilder(subscriptionSplits[0]);
        for (String vodLibrary : nmafEntitlement.getVodLibraryList()) {
            result.append(",").append(vodLibrary);
        }
        return result.toString();
    }

    public void setCacheValiditySeconds(Integer cacheValiditySeconds) {
        nmafEntitlementRepository.setCacheValiditySeconds(cacheValiditySeconds);
    }

    public void invalidateCache() {
        nmafEntitlementRepository.invalidateCache();
    }

    @Nullable
    public NmafEntitlement getCachedEntitlements() {
        return nmafEntitlementRepository.getCachedEntitlements();
    }
}
