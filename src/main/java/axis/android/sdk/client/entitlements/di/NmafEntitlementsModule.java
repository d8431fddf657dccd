/*
 * Dagger module that wires the entitlements stack. NmafOttCheckout feeds
 * NetworkNmafEntitlementSource, and CacheHelper feeds CachedNmafEntitlementSource. Both sources
 * build NmafEntitlementRepository, and the repository plus AccountActions build
 * NmafEntitlementsService. Each binding here is @Singleton, so every consumer in the component
 * shares one instance. That matters because the service registers itself with the repository it is
 * given.
 */
package axis.android.sdk.client.entitlements.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.entitlements.repository.NmafEntitlementRepository;
import axis.android.sdk.client.entitlements.repository.source.CachedNmafEntitlementSource;
import axis.android.sdk.client.entitlements.repository.source.NetworkNmafEntitlementSource;
import axis.android.sdk.client.entitlements.utils.CacheHelper;
import axis.android.sdk.nmaf.NmafOttCheckout;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NmafEntitlementsModule {

    @Provides
    @Singleton
    @NonNull
    NmafEntitlementsService provideNmafEntitlementsService(NmafEntitlementRepository nmafEntitlementRepository, AccountActions accountActions) {
        // Constructing the service also calls into the repository to register the service, so this
        // provider has a side effect on the repository singleton.
        return new NmafEntitlementsService(nmafEntitlementRepository, accountActions);
    }

    @Provides
    @Singleton
    @NonNull
    NmafEntitlementRepository provideNmafEntitlementRepository(CachedNmafEntitlementSource cachedNmafEntitlementSource,
                                                               NetworkNmafEntitlementSource networkNmafEntitlementSource) {
        // The cached source comes first and the network source second, the same order the
        // repository constructor takes.
        return new NmafEntitlementRepository(cachedNmafEntitlementSource, networkNmafEntitlementSource);
    }

    @Provides
    @Singleton
    @NonNull
    CachedNmafEntitlementSource provideCachedNmafEntitlementSource(CacheHelper cacheHelper) {
        return new CachedNmafEntitlementSource(cacheHelper);
    }

    @Provides
    @Singleton
    @NonNull
    NetworkNmafEntitlementSource provideNetworkNmafEntitlementSource(NmafOttCheckout nmafOttCheckout) {
        return new NetworkNmafEntitlementSource(nmafOttCheckout);
    }

    @Provides
    @Singleton
    @NonNull
    NmafOttCheckout proviceNmafOttCheckout() {
        return new NmafOttCheckout();
    }

    @Provides
    @Singleton
    @NonNull
    CacheHelper provideCacheHelper() {
        return new CacheHelper();
    }
}
