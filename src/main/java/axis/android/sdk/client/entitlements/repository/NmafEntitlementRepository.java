/*
 * Serves entitlements cache-first: getNmafEntitlements returns the cached value while it is valid,
 * or falls back to the network and writes the result back into the cache.
 * getLatestNmafEntitlements always goes to the network but still refreshes the cache.
 * refreshFromNetwork is fire-and-forget: it caches each refreshed entitlement and pushes it to the
 * caller's subject. On failure it logs, asks the injected service to renew public entitlements,
 * and forwards the error to the subject.
 */
package axis.android.sdk.client.entitlements.repository;

import androidx.annotation.Nullable;

import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.entitlements.repository.source.CachedNmafEntitlementSource;
import axis.android.sdk.client.entitlements.repository.source.NetworkNmafEntitlementSource;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.model.NmafEntitlement;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class NmafEntitlementRepository {
    private final CachedNmafEntitlementSource cachedNmafEntitlementSource;
    private final NetworkNmafEntitlementSource networkNmafEntitlementSource;
    /**
     * Set only through setNmafEntitlementService and used only on the refresh error path, so it
     * must be set before a refresh can fail.
     */
    private NmafEntitlementsService nmafEntitlementService;

    public NmafEntitlementRepository(CachedNmafEntitlementSource cachedNmafEntitlementSource,
                                     NetworkNmafEntitlementSource networkNmafEntitlementSource) {
        this.cachedNmafEntitlementSource = cachedNmafEntitlementSource;
        this.networkNmafEntitlementSource = networkNmafEntitlementSource;
    }

    public Single<NmafEntitlement> getNmafEntitlements() {
        return cachedNmafEntitlementSource.getNmafEntitlements()
                .flatMap(optional -> optional.isPresent() ? Single.just(optional.get()) : fetchFromNetwork());
    }

    public Single<NmafEntitlement> getLatestNmafEntitlements() {
        return fetchFromNetwork();
    }

    private Single<NmafEntitlement> fetchFromNetwork() {
        return networkNmafEntitlementSource.getNmafEntitlements()
                .doOnSuccess(cachedNmafEntitlementSource::updateNmafEntitlements);
    }

    public void refreshFromNetwork(PublishSubject<NmafEntitlement> entitlementPublishSubject) {

        networkNmafEntitlementSource.refreshNmafEntitlements()
                .compose(AppTransformersRx2.setSchedulers())
                .doOnError(throwable -> {
                    AxisLogger.instance().w(NmafEntitlementRepository.class.getSimpleName(), "doOnError():" + throwable.getMessage());
                    nmafEntitlementService.renewPublicNmafEntitlements();
                })
                .subscribe(response -> {
                    // The refresh stream is typed as Object, so any item that is not an
                    // NmafEntitlement is dropped without touching the cache or the subject.
                    if (response != null && response instanceof NmafEntitlement) {
                        cachedNmafEntitlementSource.updateNmafEntitlements((NmafEntitlement) response);
                        entitlementPublishSubject.onNext((NmafEntitlement) response);
                    }
                }, throwable -> entitlementPublishSubject.onError(throwable));
    }

    public void setCacheValiditySeconds(Integer validitySeconds) {
        cachedNmafEntitlementSource.setCacheValiditySeconds(validitySeconds);
    }

    public void invalidateCache() {
        cachedNmafEntitlementSource.invalidateCache();
    }

    public boolean isCacheValid() {
        return cachedNmafEntitlementSource.isCacheValid();
    }

    @Nullable
    public NmafEntitlement getCachedEntitlements() {
        return cachedNmafEntitlementSource.getCachedNmafEntitlement();
    }

    public void setNmafEntitlementService(NmafEntitlementsService nmafEntitlementService) {
        this.nmafEntitlementService = nmafEntitlementService;
    }
}
