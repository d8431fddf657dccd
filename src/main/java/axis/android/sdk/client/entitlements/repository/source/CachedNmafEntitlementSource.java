package axis.android.sdk.client.entitlements.repository.source;

import androidx.annotation.Nullable;

import axis.android.sdk.client.entitlements.utils.CacheHelper;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.Optional;
import axis.android.sdk.nmaf.model.NmafEntitlement;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

/**
 * Cached source for user's subscriptions/account packages
 */
public class CachedNmafEntitlementSource {
    private static final String TAG = CachedNmafEntitlementSource.class.getSimpleName();
    /**
     * 3 hours, or 10,800,000 ms. Used until setCacheValiditySeconds gives another value, and
     * restored when it is passed null.
     */
    private static final long DEFAULT_CACHE_VALIDITY = TimeUnit.HOURS.toMillis(3);
    private final CacheHelper cacheHelper;
    private NmafEntitlement cachedNmafEntitlement;
    private long timeStampMs;
    private long cacheValidityMs;

    public CachedNmafEntitlementSource(CacheHelper cacheHelper) {
        this.cacheHelper = cacheHelper;
        // Must follow the cacheHelper assignment, because invalidating stamps the time through it.
        invalidateCache();
        cacheValidityMs = DEFAULT_CACHE_VALIDITY;
    }

    /**
     * @return a Single of the cached user's nmaf entitlement, empty if the cache is not valid
     */
    public Single<Optional<NmafEntitlement>> getNmafEntitlements() {
        AxisLogger.instance().d(TAG, "NmafEntitlement cache requested - " + cacheToLogString());
        return Single.just(isCacheValid() ? Optional.of(cachedNmafEntitlement) : Optional.empty());
    }

    /**
     * Sets the new cached value
     *
     * @param nmafEntitlement the NmafEntitlements value to be cached
     */
    public void updateNmafEntitlements(NmafEntitlement nmafEntitlement) {
        updateCache(nmafEntitlement);
    }

    /**
     * Sets the cache validity duration
     *
     * @param validitySeconds number of seconds (positive number) or null to set default cache validity
     */
    public void setCacheValiditySeconds(@Nullable Integer validitySeconds) {
        // Example: 60 seconds becomes 60,000 ms.
        cacheValidityMs = validitySeconds != null ? TimeUnit.SECONDS.toMillis(validitySeconds) : DEFAULT_CACHE_VALIDITY;
    }

    /**
     * Invalidates the current cache
     */
    public void invalidateCache() {
        updateCache(null);
    }

    /**
     * @return cached NmafEntitlements regardless of cache validity, NULL if nothing is cached
     */
    @Nullable
    public NmafEntitlement getCachedNmafEntitlement() {
        return cachedNmafEntitlement;
    }

    /**
     * Every write, including a null, resets the timestamp, so validity always counts from the last
     * update.
     */
    private void updateCache(NmafEntitlement nmafEntitlement) {
        cachedNmafEntitlement = nmafEntitlement;
        timeStampMs = cacheHelper.getCurrentTimeStamp();
        AxisLogger.instance().d(TAG, "NmafEntitlement cache updated - " + cacheToLogString());
    }

    /**
     * @return true in case the cache is within the specified validity, false otherwise
     */
    public boolean isCacheValid() {
        // A null value is never valid, whatever its timestamp. The bound is inclusive: an entry
        // exactly cacheValidityMs old still counts as valid.
        return cachedNmafEntitlement != null && cacheHelper.isTimeStampValid(timeStampMs, cacheValidityMs);
    }

    private String cacheToLogString() {
        // Three forms: the valid value, NULL with its timestamp, or INVALID with its timestamp and
        // the expired value.
        return isCacheValid() ? cachedNmafEntitlement.toString() :
                (cachedNmafEntitlement == null ? "NULL (@" + timeStampMs + ")" : "INVALID (@" + timeStampMs + " " + cachedNmafEntitlement.toString() + ")");
    }

}
